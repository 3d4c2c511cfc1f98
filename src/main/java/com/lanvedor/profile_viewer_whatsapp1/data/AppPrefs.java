/*
 * Stores boolean flags in one private shared-preferences file that is opened when the object is
 * built. Each setter opens a new editor, writes one key and commits before it returns. Each getter
 * reads straight from the preferences and returns false when the key was never written. The keys
 * "visited", "visitor" and "admire" are written here but have no getter in this class.
 */
package com.lanvedor.profile_viewer_whatsapp1.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    /**
     * Reassigned by openEditor before every write, so no edits are carried from one setter to the
     * next.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Context context;

    public AppPrefs(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences("Live_Streming_App_pref", 0);
    }

    public void openEditor() {
        this.editor = this.prefs.edit();
    }

    public void setRated( Boolean mobile) {
        openEditor();
        this.editor.putBoolean("israted", mobile);
        // commit writes to disk on the calling thread and returns a success flag that is not read
        // here.
        this.editor.commit();
    }

    public Boolean isRated() {
        return prefs.getBoolean("israted", false);
    }


    public void setAdsEnabled( Boolean mobile) {
        openEditor();
        this.editor.putBoolean("ads", mobile);
        this.editor.commit();

    }
    public Boolean isAdsEnabled() {
        return prefs.getBoolean("ads", false);
    }



    public void setVisited( Boolean mobile) {
        openEditor();
        this.editor.putBoolean("visited", mobile);
        this.editor.commit();

    }


    public Boolean isFbShared() {
        return prefs.getBoolean("isfbshare", false);
    }

    public void setVisitor( Boolean mobile) {
        openEditor();
        this.editor.putBoolean("visitor", mobile);
        this.editor.commit();

    }
    public void setAdmire( Boolean mobile) {
        openEditor();
        this.editor.putBoolean("admire", mobile);
        this.editor.commit();

    }

    public void setFbShared( Boolean mobile) {
        openEditor();
        this.editor.putBoolean("isfbshare", mobile);
        this.editor.commit();

    }
}

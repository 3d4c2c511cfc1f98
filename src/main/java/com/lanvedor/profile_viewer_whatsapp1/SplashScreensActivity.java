/*
 * Shows a splash layout, makes sure contacts may be read, and then runs two things side by side: a
 * contact load and a timer thread that, after splashTime milliseconds (4000 by default), closes
 * this screen and opens the tabbed home screen. Below API 23, or with READ_CONTACTS already
 * granted, both begin inside onCreate. Otherwise they wait for the permission callback. A denial
 * instead shows a dialog whose only button closes the splash, so home is never opened.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

public class SplashScreensActivity extends Activity {

    // Splash screen timer
    protected int splashTime = 4000;
    /**
     * Built in onCreate and started only once the contacts permission is known to be held;
     * onDestroy interrupts it.
     */
    private Thread splashThread;

    public SplashScreensActivity() {
        super();
    }


    /**
     * Tags the permission request; onRequestPermissionsResult matches it as the literal 100, so
     * the two must change together.
     */
    final int requestCode = 100;

    /**
     * Starts the timer and the contact load at once when the platform predates runtime permissions
     * or READ_CONTACTS is granted. Otherwise it only asks, and onRequestPermissionsResult carries
     * on from there.
     */
    public void checkPermissionAndStart(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            splashThread.start();
            ProfileUtils.LoadContactsTask loadContactsTask = new ProfileUtils.LoadContactsTask(SplashScreensActivity.this);
            loadContactsTask.execute();
        }
        else {
            int permission = ContextCompat.checkSelfPermission(SplashScreensActivity.this,
                    Manifest.permission.READ_CONTACTS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        SplashScreensActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        requestCode
                );
            }else{
                splashThread.start();
                ProfileUtils.LoadContactsTask loadContactsTask = new ProfileUtils.LoadContactsTask(SplashScreensActivity.this);
                loadContactsTask.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Removing the title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // See xml file for our Activity Layout
        View view = View.inflate(this, R.layout.material_activity_new_splash_screen, null);
        setContentView(view);


        // The Intent that was used to start this Activity
        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        // The two-argument getString returns the given default when the key maps to null.
        if (extras != null && extras.containsKey("com.csform.android.uiapptemplate.SplashScreensActivity")) {
            extras.getString("com.csform.android.uiapptemplate.SplashScreensActivity", "Option 1");
        }

        // Create the Thread
        splashThread = new Thread() {
            @Override
            public void run() {
                // The wait is on the thread object's own monitor. Nothing here calls notify, so
                // only the timeout or an interrupt ends it.
                try {
                    // Create the Sync Object
                    synchronized(this) {
                        // Wait for the specified amount of time then proceed
                        wait(splashTime);
                    }
                } catch (InterruptedException ex) {
                    // onDestroy interrupted the wait: the splash is gone, so home is not opened.
                    return;
                }
                // Finishing before starting home takes the splash off the back stack, so Back from
                // home does not return here.
                finish();

                // Create a new Intent
                Intent openMainActivity = new Intent();
                openMainActivity.setClass(SplashScreensActivity.this, TabHomeActivity.class);

                // Launch the new Intent
                startActivity(openMainActivity);
                try {
                    sleep(splashTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };


        // Must come after splashThread is assigned, because the immediate start paths call
        // splashThread.start().
        checkPermissionAndStart();
        ProfileUtils.applyBoldFont(SplashScreensActivity.this, view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty result array means the request was cancelled, and that is handled the
                // same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ProfileUtils.LoadContactsTask loadContactsTask = new ProfileUtils.LoadContactsTask(SplashScreensActivity.this);
                    loadContactsTask.execute();

                    splashThread.start();
                } else {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder((this));
                    dialog.setMessage("Contacts access needed");
                    // Not cancelable, so Back or an outside tap cannot dismiss it. The second
                    // setMessage replaces the first text.
                    dialog.setCancelable(false);
                    dialog.setMessage("Contacts permission is not granted");

                    dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.create().dismiss();
                            finish();
                        }
                    });

                    dialog.show();
                }
                break;
            }
        }
    }
}

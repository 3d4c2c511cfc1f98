// Replacement for the Material Design library's snack bar, which no registry here serves, under
// the library's own name: show() shows the text to the user as a short message.
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class SnackBar {
    private final Activity activity;
    private final String text;

    public SnackBar(Activity activity, String text, String buttonText, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.text = text;
    }

    public SnackBar(Activity activity, String text) {
        this(activity, text, null, null);
    }

    public void show() {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}

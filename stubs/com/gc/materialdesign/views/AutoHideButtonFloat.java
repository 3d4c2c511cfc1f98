// Replacement for the Material Design library's floating button, which no registry here serves:
// a plain button that layouts can hold.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AutoHideButtonFloat extends Button {
    public AutoHideButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

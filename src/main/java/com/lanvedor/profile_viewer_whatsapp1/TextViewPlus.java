/*
 * A TextView that, when inflated from XML with attributes, reads a customFont attribute and then
 * sets a typeface loaded from a bundled asset. The code-only constructor leaves the default
 * typeface.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.whoviewed.profile.Whatsappnewone.R;

public class TextViewPlus extends TextView {
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // The styled attributes are recycled after reading, as TypedArray requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String fontName = a.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(context, fontName);
        a.recycle();
    }

    // The font name argument is ignored; the bundled font is always applied.
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            // A new Typeface is loaded from assets on each call. If loading throws, for example
            // because the asset is missing, the error is logged and false is returned with the
            // typeface unchanged.
            tf = Typeface.createFromAsset(ctx.getAssets(), "Myriad Pro Regular.ttf");
        } catch (Exception e) {
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}

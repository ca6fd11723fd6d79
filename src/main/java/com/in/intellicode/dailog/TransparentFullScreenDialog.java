/*
 * Sets up the window in the constructor, so every instance looks the same before show is called.
 */
package com.in.intellicode.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

/**
 * This program is the Transparent Full Screen Dialog class: no title, a transparent window
 * background and a window that fills the screen.
 */
public class TransparentFullScreenDialog extends Dialog {

    public TransparentFullScreenDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT on both sides makes the window cover the screen instead of wrapping its
        // content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}

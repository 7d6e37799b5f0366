// Stand-in for Google Sign-In's button (play-services-base): a plain button view for layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the real button changes its size.
     */
    public void setSize(int buttonSize) {
    }
}

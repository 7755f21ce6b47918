/*
 * Passes straight through to Toast.makeText, so all SDK toasts go through one place.
 */
package com.fenrotec.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's toast.
 */
public class ToastGame {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}

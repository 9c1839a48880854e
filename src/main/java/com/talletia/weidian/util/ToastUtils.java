/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * one instead of queueing behind it.
 */
package com.talletia.weidian.util;

import android.widget.Toast;

public class ToastUtils {
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Created lazily from the application context on first show and then reused by both overloads.
     */
    private static Toast mToast;

    public static void show(CharSequence msg) {
        if (mToast == null) {
            mToast = Toast.makeText(WeiApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void show(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(WeiApplication.getInstance(), resId,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}

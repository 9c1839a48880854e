// Stand-in for Baidu Mobstat's StatService: no analytics are recorded.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

// Stand-in for Umeng's analytics agent (not served by any registry here): each event goes to the Android log, no server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String key) {
        Log.i(TAG, "event " + key);
    }

    public static void onEvent(Context context, String key, String value) {
        Log.i(TAG, "event " + key + "=" + value);
    }

    public static void onEventBegin(Context context, String key) {
        Log.i(TAG, "begin " + key);
    }

    public static void onEventEnd(Context context, String key) {
        Log.i(TAG, "end " + key);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }
}

/*
 * Ties a Handler to the activity's main looper, so the messages sent to it are handled on the UI
 * thread.
 */
package com.welsatec.racing2yue.a360;

import android.app.Activity;
import android.os.Handler;

/** The main-thread handler that SmsIAPListener takes its billing messages from. */
public class SmsIAPHandler extends Handler
{
    public SmsIAPHandler(Activity activity) {
        super(activity.getMainLooper());
    }
}

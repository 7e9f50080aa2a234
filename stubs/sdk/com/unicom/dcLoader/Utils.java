// Stand-in for China Unicom's billing SDK (not served by any registry here). Nothing is charged:
// every payment fails unless a test's own call to setPaid(true) has set it to pay.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
    public static final int SUCCESS = 9;
    public static final int FAILED = 2;
    private static final String TAG = "Unipay";
    private static Utils instance;
    private boolean paid = false;

    public interface UnipayPayResultListener {
        void PayResult(String pay_code, int flag, String note);
    }

    public static synchronized Utils getInstances() {
        if (instance == null)
            instance = new Utils();
        return instance;
    }

    public void setPaid(boolean pay) {
        paid = pay;
    }

    public void initSDK(Context context, int mode) {
        Log.d(TAG, "initSDK " + mode);
    }

    public void pay(Context context, String code, UnipayPayResultListener listener) {
        Log.d(TAG, "pay code=" + code);
        listener.PayResult(code, paid ? SUCCESS : FAILED, paid ? "paid" : "unpaid");
    }
}

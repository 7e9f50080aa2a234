// Stand-in for China Mobile's SMS purchase SDK (not served by any registry here). No SMS is sent:
// every order answers unpaid unless a test's own call to setPaid(true) has set it to pay.
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class SMSPurchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 1001;
    public static final int ORDER_FAILED = 1002;
    private static final String TAG = "SMSPurchase";
    private static SMSPurchase instance;
    private static boolean paid = false;

    public static synchronized SMSPurchase getInstance() {
        if (instance == null)
            instance = new SMSPurchase();
        return instance;
    }

    public static void setPaid(boolean pay) {
        paid = pay;
    }

    public void setAppInfo(String appId, String appKey, int type) {
        Log.d(TAG, "appInfo " + appId + " " + appKey + " " + type);
    }

    /** Answers onInitFinish later on the main thread, as the SDK's own start does. */
    public void smsInit(Context context, final OnSMSPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(INIT_OK);
            }
        });
    }

    public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
        Log.d(TAG, "order Paycode=" + paycode);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Paycode", paycode);
        listener.onBillingFinish(paid ? ORDER_OK : ORDER_FAILED, params);
    }
}

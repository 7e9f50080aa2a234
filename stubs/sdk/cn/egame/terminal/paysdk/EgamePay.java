// Stand-in for China Telecom's game billing SDK (not served by any registry here). Nothing is charged:
// every payment fails unless a test's own call to setPaid(true) has set it to pay.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
    public static final int PAY_FAILED = -1;
    private static final String TAG = "EgamePay";
    private static boolean paid = false;

    public static void setPaid(boolean pay) {
        paid = pay;
    }

    public static void init(Activity activity) {
        Log.d(TAG, "init " + activity.getPackageName());
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.d(TAG, "pay toolsAlias=" + params.get("toolsAlias"));
        if (paid)
            listener.paySuccess(params);
        else
            listener.payFailed(params, PAY_FAILED);
    }
}

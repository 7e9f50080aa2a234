// Stand-in for China Mobile's SMS purchase SDK (not served by any registry here): its listener interface.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
    void onInitFinish(int statusCode);

    void onBillingFinish(int statusCode, HashMap params);
}

/*
 * Receives CMCC SMS purchase events and turns them into game purchase results. GameActivity.f
 * calls StartIap, which places an order only after onInitFinish has set mInit and only while no
 * order is pending (mIapName is 0). onBillingFinish reports to g.f, clears the pending item, and
 * dismisses the progress dialog that StartIap showed.
 */
package com.welsatec.racing2yue.a360;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class SmsIAPListener implements OnSMSPurchaseListener {
    private final String TAG = "SmsIAPListener";
    /**
     * The constructor casts its Context to GameActivity, so passing another Context throws
     * ClassCastException.
     */
    private GameActivity context;
    private SmsIAPHandler iapHandler;
    /**
     * Set by onInitFinish whatever status code the SDK reports.
     */
    private boolean mInit = false;
    private int mIapName = 0;

    public SmsIAPListener(Context context, SmsIAPHandler iapHandler) {
        this.context = (GameActivity) context;
        this.iapHandler = iapHandler;
    }

    public void StartIap(Context context, int name) 
    {
        // While an order is pending, a new request is reported as failed under the pending item,
        // not the new one, and the pending order goes on.
        if(mIapName > 0)
            g.f(mIapName, g.i(8));
        else{
            mIapName = name;
            if(mInit){
                this.context.showProgressDialog();
                // The order id comes from GameActivity.GetOrderIdMMSms.
                SMSPurchase.getInstance().smsOrder(context, GameActivity.GetOrderIdMMSms(mIapName), this);
            }else{
                g.f(mIapName, g.i(8));
                mIapName = 0;
                Toast.makeText(context, "网络异常，请稍微再试。", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onInitFinish(int statusCode) {
        mInit = true;
        Log.d(TAG, "Init finish, status code = " + statusCode);
    }

    @Override
    public void onBillingFinish(int statusCode, HashMap params) {
        Log.d(TAG, "billing finish, status code = " + statusCode);
        iapHandler.obtainMessage(10001);
        String result = "result: ";
        // Codes 1001 and 1214 are treated as a successful purchase
        if (statusCode == 1001 || statusCode == 1214) {
            g.f(mIapName, g.i(7));
            if (null != params) {
                String paycode = (String) params.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0)
                    result += ",Paycode:" + paycode;
                String tradeID = (String) params.get("TradeID");
                if (tradeID != null && tradeID.trim().length() != 0)
                    result += ",tradeid:" + tradeID;
            }
        }
        else{
            g.f(mIapName, g.i(8));
        }
        // Cleared after either outcome, so the next StartIap is accepted.
        mIapName = 0;

        context.dismissProgressDialog();
        System.out.println(result);
        
    }
}

/*
 * Asks GameActivity.f(item) for purchases, with the SIM operator choosing the carrier's SDK. Each
 * result the engine hears is read from ShadowG as "f:item,status". Here the status is "i#8" for a
 * failure and "i#7" for a success, because the activity takes the text from g.i. The SDK log lines
 * and toasts show which code was ordered and what the player was told.
 */
package com.welsatec.racing2yue.a360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchases as the engine asks for them, through GameActivity.f(item), one carrier a time. */
public class PurchaseTest extends GameTestBase {
    @Test
    public void chinaMobileFailsBeforeInitThenPaysThroughSms() {
        // Only onCreate has run, and SMSPurchase answers its init through a main-looper post that
        // has not run, so the first order fails with a toast.
        GameActivity activity = create("46000").get();
        activity.f(5);
        assertEquals("[f:5,i#8]", purchases());
        assertEquals("网络异常，请稍微再试。", ShadowToast.getTextOfLatestToast());

        // Running the posted onInitFinish lets the next order go through; the reset drops the
        // failed call.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowG.reset();
        activity.f(5);
        // Item 5 orders paycode 30000844449404, and item 30 further down orders 30000844449406.
        assertTrue(logged("SMSPurchase", "order Paycode=30000844449404"));
        // The dialog the order opened is already closed, because SMSPurchase answers before
        // returning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SMSPurchase.setPaid(true);
        activity.f(30);
        assertEquals("[f:5,i#8, f:30,i#7]", purchases());
        assertTrue(logged("SMSPurchase", "order Paycode=30000844449406"));
    }

    @Test
    public void telecomPaysWithEgame() {
        GameActivity activity = start("46003");
        activity.f(6);
        // The failure toast ends with EgamePay's error code.
        assertEquals("支付失败:" + EgamePay.PAY_FAILED, ShadowToast.getTextOfLatestToast());
        EgamePay.setPaid(true);
        activity.f(2);
        assertEquals("[f:6,i#8, f:2,i#7]", purchases());
        assertTrue(logged("EgamePay", "pay toolsAlias=5078817"));
        assertTrue(logged("EgamePay", "pay toolsAlias=5078816"));
    }

    @Test
    public void unicomPaysWithUnipay() {
        // "46001" selects Unipay, which toasts the outcome of both failures and successes.
        GameActivity activity = start("46001");
        activity.f(15);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Utils.getInstances().setPaid(true);
        activity.f(30);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[f:15,i#8, f:30,i#7]", purchases());
        assertTrue(logged("Unipay", "pay code=004"));
        assertTrue(logged("Unipay", "pay code=005"));
    }

    @Test
    public void noCarrierFails() {
        // With no operator there is no carrier to pay through, so the engine hears a failure at
        // once.
        start("").f(6);
        assertEquals("[f:6,i#8]", purchases());
    }
}

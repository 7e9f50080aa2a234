/*
 * Base class for the GameActivity tests, run under Robolectric. Before each test it clears static
 * state that would otherwise carry over between tests: ShadowG's log, ShadowLog,
 * GameActivity.curMode and the paid flags of the three billing SDK classes. The helpers build the
 * activity with a chosen SIM operator, find its GameView, wait for engine calls made on the GL
 * thread, pick the purchase results out of the log and search the Android log.
 */
package com.welsatec.racing2yue.a360;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts GameActivity as the launcher does, with the engine stand-in and the billing stand-ins reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Statics survive from one test to the next, so everything starts unpaid; a purchase then
     * fails unless the test itself sets paid.
     */
    @Before
    public void resetStatics() {
        ShadowG.reset();
        ShadowLog.clear();
        GameActivity.curMode = 0;
        SMSPurchase.setPaid(false);
        EgamePay.setPaid(false);
        // Utils keeps its flag in its singleton instance, so the reset goes through getInstances.
        Utils.getInstances().setPaid(false);
    }

    /** The activity as the launcher builds it, with the SIM operator given ("" for no SIM). */
    static ActivityController<GameActivity> build(String simOperator) {
        // The operator is set before the activity is built, because GameActivity picks its carrier
        // when it is created.
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(simOperator);
        return Robolectric.buildActivity(GameActivity.class);
    }

    /**
     * Only onCreate runs; the caller drives start, resume and the rest.
     */
    static ActivityController<GameActivity> create(String simOperator) {
        return build(simOperator).create();
    }

    /**
     * setup runs the whole start-up through resume and makes the activity visible.
     */
    static GameActivity start(String simOperator) {
        return build(simOperator).setup().get();
    }

    /**
     * This relies on the GameView being the first child of the content view's first child; a
     * change to the layout breaks it.
     */
    static GameView gameView(GameActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Waits for the GL thread to hand the engine each of the calls. */
    static void await(String... calls) throws InterruptedException {
        List<String> wanted = Arrays.asList(calls);
        // Polls up to 500 times at 10 ms, about five seconds, because the GL thread makes its
        // calls asynchronously.
        for (int n = 0; n < 500 && !ShadowG.calls.containsAll(wanted); n++)
            Thread.sleep(10);
        // On failure the message shows the whole call log.
        assertTrue(ShadowG.calls.toString(), ShadowG.calls.containsAll(wanted));
    }

    /** The purchase results that the engine heard, leaving out what the GL thread hands it meanwhile. */
    static String purchases() {
        List<String> results = new ArrayList<String>();
        // Only "f:" entries are kept, because frames and other calls keep arriving; ["oneframe",
        // "f:5,i#8", "oneframe"] gives "[f:5,i#8]". A CopyOnWriteArrayList can be iterated while
        // it grows.
        for (String call : ShadowG.calls)
            if (call.startsWith("f:"))
                results.add(call);
        return results.toString();
    }

    /**
     * The message must match exactly, under the given tag.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(message))
                return true;
        return false;
    }
}

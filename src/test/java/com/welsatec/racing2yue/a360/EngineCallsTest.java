/*
 * Calls GameActivity's methods the way the engine does and checks what comes out. The checks use
 * ShadowG's call log for the back key, the Android log that EgameAgent and MobclickAgent write to,
 * and Robolectric's shadows for the vibrator, toasts, started intents and the process. Each test
 * gets a fresh activity and reset statics from GameTestBase.
 */
package com.welsatec.racing2yue.a360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** What the engine calls in GameActivity through JNI, and the keys and life cycle it hears of. */
public class EngineCallsTest extends GameTestBase {
    /**
     * Sends both the press and the release, so the test works whichever of the two the activity
     * acts on.
     */
    private static void pressBack(GameActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyIsKeptWhenTheGameTakesItElseFinishes() {
        GameActivity activity = start("");
        // With this flag set, ShadowG.b returns true for 27, and the activity must then stay open.
        ShadowG.takesBack = true;
        pressBack(activity);
        assertTrue(ShadowG.calls.contains("b:27"));
        assertFalse(activity.isFinishing());

        ShadowG.takesBack = false;
        pressBack(activity);
        // When the engine declines the key, the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifeCycleReachesTheAgentsAndStopCancelsVibration() {
        // The life cycle is driven step by step rather than with setup, so pause and resume can be
        // checked between the steps.
        ActivityController<GameActivity> controller = create("").start().resume();
        // Starts a vibration, so the cancel at stop can be seen.
        controller.get().OnVibrator();
        controller.pause();
        assertTrue(logged("EgameAgent", "onPause") && logged("MobclickAgent", "onPause"));
        controller.resume();
        assertTrue(logged("EgameAgent", "onResume") && logged("MobclickAgent", "onResume"));
        // Pauses before stopping, in the order Android uses.
        controller.pause().stop();
        assertTrue(shadowOf(controller.get().getSystemService(Vibrator.class)).isCancelled());
    }

    @Test
    public void analyticsReachMobclickOnTheUiThread() throws InterruptedException {
        final GameActivity activity = start("");
        // A separate thread calls in the way the engine's thread does; join makes sure every call
        // has returned before the checks.
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.OnGameAnalytics("race");
                activity.OnGameAnalytics("race", "won");
                activity.OnGameAnalyticsEventBegin("lap");
                activity.OnGameAnalyticsEventEnd("lap");
            }
        });
        engine.start();
        engine.join();
        // Nothing has been logged yet, because GameActivity posts the analytics to the main
        // looper, which runs posted work only when the test idles it.
        assertFalse(logged("MobclickAgent", "event race"));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("MobclickAgent", "event race"));
        assertTrue(logged("MobclickAgent", "event race=won"));
        assertTrue(logged("MobclickAgent", "begin lap"));
        assertTrue(logged("MobclickAgent", "end lap"));
    }

    @Test
    public void deviceFactsAndServices() {
        // "46003" is the SIM operator, and GetImsi returns it further down.
        GameActivity activity = start("46003");
        activity.OnVibrator();
        assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

        // With no device id from telephony, GetDeviceId falls back to ANDROID_ID; once telephony
        // has an id, that id wins.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        assertEquals("android-id", activity.GetDeviceId());
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", activity.GetDeviceId());
        assertEquals("46003", activity.GetImsi());

        // The app's own package counts as installed; an unknown package does not.
        assertTrue(activity.CheckInstalled("com.welsatec.racing2yue.a360"));
        assertFalse(activity.CheckInstalled("com.example.absent"));
        assertNotNull(GameActivity.GetResourcePath());
        assertEquals("com.welsatec.racing2yue.a360", GameActivity.GetPackageName());
        // rtnActivity returns the running activity itself, not a copy.
        assertSame(activity, GameActivity.rtnActivity());

        activity.ShowToastText("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenAndExitFinishes() {
        GameActivity activity = start("");
        // OpenURL starts an ACTION_VIEW intent for exactly the given address, and MoreGame does
        // the same for a fixed one.
        activity.OpenURL("https://example.com/page");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());
        activity.MoreGame();
        assertEquals("http://www.studio.example/games/", shadowOf(activity).getNextStartedActivity().getDataString());

        // ExitGame both finishes the activity and kills its own process; ShadowProcess only
        // records the kill, so the test keeps running.
        activity.ExitGame();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

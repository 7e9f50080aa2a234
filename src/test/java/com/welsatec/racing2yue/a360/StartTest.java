/*
 * Starts GameActivity as the launcher would and checks what start-up sets up: the engine's channel
 * name, the GameView, keep-screen-on, a "Studio" folder on external storage, the carrier mode and
 * SMSPurchase's app info. It also checks that the player is warned when there is no SIM.
 */
package com.welsatec.racing2yue.a360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTestBase {
    @Test
    public void startsWithChinaMobileBilling() {
        GameActivity activity = start("46000");

        assertEquals("a360market", g.channel);
        assertNotNull(gameView(activity));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Start-up creates this folder, even when there is no purchase.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Studio").isDirectory());
        assertEquals(GameActivity.MODE_CMCC, GameActivity.curMode);
        // The app id and key are the engine's strings i#11 and i#12, passed with type 1.
        assertTrue(logged("SMSPurchase", "appInfo i#11 i#12 1"));
        // With a SIM present, start-up shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsWithoutSimAndSaysSo() {
        start("");

        // Without a SIM, curMode stays at the 0 that the reset gave it, and the player sees a
        // toast.
        assertEquals(0, GameActivity.curMode);
        assertEquals("无法获取SIM卡信息!", ShadowToast.getTextOfLatestToast());
    }
}

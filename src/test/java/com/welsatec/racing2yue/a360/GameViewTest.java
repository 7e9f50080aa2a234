/*
 * Checks that GameView hands the engine its size, frames, touches, tilt and pause state. The
 * renderer callbacks are called directly, while touches and tilt go through queueEvent and reach
 * ShadowG asynchronously, so the checks wait with await.
 */
package com.welsatec.racing2yue.a360;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * At mdpi one dp is one pixel, so the landscape screen is 640 by 360 pixels, which is the size the
 * test expects init to get.
 */
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GameViewTest extends GameTestBase {
    @Test
    public void playHandsTheEngineSurfaceFramesTouchesAndTilt() throws InterruptedException {
        // Adds an accelerometer, so GameView's onResume finds a default sensor to register with.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        GameView view = gameView(start("46001"));

        // The GL and config arguments may be null, because GameView never reads them.
        view.onSurfaceCreated(null, null);
        // A width of 600 differs from the 640 that init got, so resize's flag is true.
        view.onSurfaceChanged(null, 600, 360);
        view.onDrawFrame(null);
        view.onDrawFrame(null);
        long now = SystemClock.uptimeMillis();
        // One finger down at (10, 20) has pointer id 0 and action ACTION_DOWN (0), which gives
        // "onTouch:10,20,0,0".
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // At ROTATION_90, readings (1, 2, 3) are turned into (-2, 1, 3).
        GameView.mRotation = Surface.ROTATION_90;
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 2f, 3f}).build());
        // Puts the static back, so later tests see unturned axes.
        GameView.mRotation = Surface.ROTATION_0;

        await("init:640,360,a360market", "resize:600,360,true", "onTouch:10,20,0,0", "g:-2.0,1.0,3.0");
        // Both frames are recorded, in order.
        assertTrue(ShadowG.calls.indexOf("oneframe") < ShadowG.calls.lastIndexOf("oneframe"));
    }

    @Test
    public void pauseAndResumeReachTheEngine() throws InterruptedException {
        ActivityController<GameActivity> controller = create("").start().resume();
        // The unpause from start-up is awaited and then cleared, so the later checks see only the
        // calls that follow.
        await("onPause:false");
        ShadowG.reset();

        controller.pause();
        await("onPause:true");
        controller.resume();
        await("onPause:false");
        // The pause arrives before the resume's unpause.
        assertTrue(ShadowG.calls.indexOf("onPause:true") < ShadowG.calls.indexOf("onPause:false"));
    }
}

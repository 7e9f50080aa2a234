/*
 * Puts the engine in g on screen inside a GLSurfaceView that is its own renderer and its own
 * accelerometer listener. The surface callbacks and frame draws call g directly on the GL thread.
 * Touches, tilt and pause state arrive on the UI thread and are passed on with queueEvent, so
 * every g call here runs on the GL thread in the order it was queued. SetScreenSize must run
 * before the surface is created, because onSurfaceCreated hands that size to g.init. onResume and
 * onPause register and unregister the accelerometer around the engine's pause flag.
 */
package com.welsatec.racing2yue.a360;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's drawing surface: its renderer drives the engine in g on the GL thread.
 * g.init gets the size from SetScreenSize and g.channel as its name, the one value the Java side sets for the engine;
 * g.resize's change is whether the size differs from the one the engine had.
 * g.onTouch(x, y, c, e): c is the pointer's id, e the MotionEvent action (a second finger's down/up as ACTION_DOWN/ACTION_UP).
 * g.g(x, y, z) is the accelerometer turned by mRotation into the screen's axes.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, SensorEventListener
{
    /**
     * Set from outside to one of the Surface.ROTATION_* values; any other value leaves the axes
     * unturned, as ROTATION_0 does. It is static, so every GameView shares it.
     */
    public static int mRotation = 0;
    /**
     * The size the engine last got: set first by SetScreenSize, then by each onSurfaceChanged, and
     * compared there to work out g.resize's change flag.
     */
    private int mWidth, mHeight;
    private SensorManager mSensorManager;

    public GameView(Context context) {
        super(context);
        // Starts the GL thread that calls back into this object, so it must run before any
        // queueEvent.
        setRenderer(this);
        // Kept so that onResume and onPause can register and unregister this listener.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * If this is never called, g.init gets 0 by 0.
     */
    public void SetScreenSize(int wid, int hei) {
        mWidth = wid;
        mHeight = hei;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        g.init(mWidth, mHeight, g.channel);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // With SetScreenSize(640, 360) and then a surface of 600 by 360, change is true; a later
        // call with 600 by 360 again gives false.
        boolean change = w != mWidth || h != mHeight;
        mWidth = w;
        mHeight = h;
        g.resize(w, h, change);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        g.oneframe();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer index, so it compares equal to the plain constants.
        int action = event.getActionMasked();
        // A second finger's press and lift become plain down and up, so the engine only sees DOWN,
        // UP, MOVE and CANCEL.
        if (action == MotionEvent.ACTION_POINTER_DOWN)
            action = MotionEvent.ACTION_DOWN;
        else if (action == MotionEvent.ACTION_POINTER_UP)
            action = MotionEvent.ACTION_UP;
        // A move or cancel concerns every finger, so each pointer is reported; a down or up is
        // reported only for the pointer at getActionIndex.
        boolean all = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL;
        for (int n = 0; n < event.getPointerCount(); n++) {
            if (all || n == event.getActionIndex()) {
                // Values are copied now, because the runnable runs later on the GL thread, after
                // the framework may have recycled the event. Coordinates are cut to whole pixels.
                final int x = (int) event.getX(n), y = (int) event.getY(n), c = event.getPointerId(n), e = action;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        g.onTouch(x, y, c, e);
                    }
                });
            }
        }
        // Consuming every event keeps the later moves and ups of a gesture coming to this view.
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Unturned axes are used for ROTATION_0 and any other value of mRotation.
        float x = event.values[0], y = event.values[1];
        switch (mRotation) {
            // For example, readings (1, 2, 3) at ROTATION_90 become x = -2 and y = 1.
            case Surface.ROTATION_90:
                x = -event.values[1];
                y = event.values[0];
                break;
            case Surface.ROTATION_180:
                x = -event.values[0];
                y = -event.values[1];
                break;
            case Surface.ROTATION_270:
                x = event.values[1];
                y = -event.values[0];
                break;
            default:
                break;
        }
        // z is passed on unturned, because turning the screen spins the device about its own z
        // axis.
        final float tx = x, ty = y, tz = event.values[2];
        queueEvent(new Runnable() {
            @Override
            public void run() {
                g.g(tx, ty, tz);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPause() {
        // Unregisters first, so no tilt is queued for an engine that is told to pause.
        mSensorManager.unregisterListener(this);
        // Queued before super.onPause stops the GL thread, so the pause request is already waiting
        // in that thread's queue.
        queuePause(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The GL thread resumes first, so the sensor's tilt runnables and the unpause have a
        // running thread to go to.
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        queuePause(false);
    }

    /**
     * g.onPause runs on the GL thread, between frames, like every other engine call here.
     */
    private void queuePause(final boolean paused) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                g.onPause(paused);
            }
        });
    }
}

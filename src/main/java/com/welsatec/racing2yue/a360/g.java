/*
 * Loads the native game libraries and declares their entry points. The static block loads "openal"
 * and then "racing" when the class is first used. init becomes true only if both loads succeed,
 * and a failed first load skips the second. channel defaults to "Studio", and GameActivity may
 * overwrite it from the manifest metadata.
 */
package com.welsatec.racing2yue.a360;

public class g 
{
    public static boolean init = false;
    public static String channel = "Studio";
    static {
        try {
            System.loadLibrary("openal");
            System.loadLibrary("racing");
            init = true;
        }
        catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static native void onPause(boolean is_pause);

    public static native boolean b(int name);

    public static native boolean a(int name);

    public static native void init(int wid, int hei, String name);

    public static native void onTouch(int x, int y, int c, int e);

    public static native void resize(int w, int h, boolean change);

    public static native void oneframe();

    public static native void g(float x, float y, float z);

    public static native void f(int name, String status);

    public static native String h(int index);

    public static native String i(int id);

    public static native String j(int id);

    public static native void k(int key, int val);
}

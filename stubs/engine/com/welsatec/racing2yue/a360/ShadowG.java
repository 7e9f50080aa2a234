// Stand-in for the native engine (libracing with libopenal) behind g: a Robolectric shadow of g's natives.
// No game logic: it records what the Java side hands it and answers with opaque tokens, never the engine's text.
package com.welsatec.racing2yue.a360;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(g.class)
public class ShadowG {
    /** Each call the Java side made, in order, as "name:arg,arg". */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    /** Whether the game takes the back key in b(27). */
    public static volatile boolean takesBack = false;

    public static void reset() {
        calls.clear();
        takesBack = false;
    }

    private static void record(String name, Object... args) {
        StringBuilder s = new StringBuilder(name);
        for (int n = 0; n < args.length; n++)
            s.append(n > 0 ? ',' : ':').append(args[n]);
        calls.add(s.toString());
    }

    @Implementation
    protected static void init(int wid, int hei, String name) { record("init", wid, hei, name); }

    @Implementation
    protected static void resize(int w, int h, boolean change) { record("resize", w, h, change); }

    @Implementation
    protected static void oneframe() { record("oneframe"); }

    @Implementation
    protected static void onTouch(int x, int y, int c, int e) { record("onTouch", x, y, c, e); }

    @Implementation
    protected static void g(float x, float y, float z) { record("g", x, y, z); }

    @Implementation
    protected static void onPause(boolean is_pause) { record("onPause", is_pause); }

    @Implementation
    protected static void f(int name, String status) { record("f", name, status); }

    @Implementation
    protected static boolean b(int name) {
        record("b", name);
        return name == 27 && takesBack;
    }

    @Implementation
    protected static String h(int index) { return "h#" + index; }

    @Implementation
    protected static String i(int id) { return "i#" + id; }

    @Implementation
    protected static String j(int id) { return "j#" + id; }
}

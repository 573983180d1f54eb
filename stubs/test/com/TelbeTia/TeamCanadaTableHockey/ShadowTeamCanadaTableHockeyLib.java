// Stand-in for the game's native engine, the whole game and its renderer, which is not here: Robolectric shadows of
// the natives that TeamCanadaTableHockeyLib declares. It logs each call it is told, for a test to read, and hands
// the Java side what a test queued on it, each once.
package com.TelbeTia.TeamCanadaTableHockey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

/**
 * Replaces each native engine call with a log entry, its name and arguments joined by spaces (tilt
 * values to three decimals), and keeps the last image's pixels. getMusic, getImage and getVibrate
 * hand back what a test queued or set once, then null or false until the test sets it again.
 */
@Implements(TeamCanadaTableHockeyLib.class)
public class ShadowTeamCanadaTableHockeyLib
{
    public static final List<String> calls = new ArrayList<String>();
    public static final Queue<String> music = new LinkedList<String>();
    public static boolean image;
    public static boolean vibrate;
    public static int[] pixels;

    private static void call(Object... words)
    {
        StringBuilder s = new StringBuilder();
        for (Object word : words) s.append(s.length() > 0 ? " " : "").append(word);
        calls.add(s.toString());
    }

    public static void reset()
    {
        calls.clear();
        music.clear();
        image = false;
        vibrate = false;
        pixels = null;
    }

    @Implementation protected static void init() { call("init"); }
    @Implementation protected static void pause() { call("pause"); }
    @Implementation protected static void resume() { call("resume"); }
    @Implementation protected static void reload() { call("reload"); }
    @Implementation protected static void resize(int w, int h) { call("resize", w, h); }
    @Implementation protected static void setDocPath(String str) { call("setDocPath", str); }
    @Implementation protected static void setResourcePath(String str, int offset, int size) { call("setResourcePath", str, offset, size); }
    @Implementation protected static void dpi(int dpi) { call("dpi", dpi); }
    @Implementation protected static void setLanguage(int language) { call("setLanguage", language); }
    @Implementation protected static void update() { call("update"); }
    @Implementation protected static void onTime(int time) { call("onTime", time); }
    @Implementation protected static void onTouch(int action, boolean pressed, int x, int y) { call("onTouch", action, pressed, x, y); }
    @Implementation protected static void hasVibrate(boolean has) { call("hasVibrate", has); }

    @Implementation
    protected static void onTilt(float x, float y, float z, int orientation)
    {
        call(String.format(Locale.ROOT, "onTilt %.3f %.3f %.3f %d", x, y, z, orientation));
    }

    @Implementation
    protected static void onImage(int w, int h, int[] image)
    {
        call("onImage", w, h);
        pixels = image;
    }

    @Implementation
    protected static String getMusic()
    {
        return music.poll();
    }

    @Implementation
    protected static boolean getImage()
    {
        boolean asked = image;
        image = false;
        return asked;
    }

    @Implementation
    protected static boolean getVibrate()
    {
        boolean asked = vibrate;
        vibrate = false;
        return asked;
    }
}

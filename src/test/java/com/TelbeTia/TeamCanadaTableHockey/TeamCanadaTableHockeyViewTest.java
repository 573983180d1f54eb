/*
 * Robolectric tests of the view's renderer and touch handling, with no GL thread. frame calls
 * onDrawFrame directly, then idles the main looper so work the frame posted there runs. Each test
 * starts from launch with the call log cleared and sets what ShadowTeamCanadaTableHockeyLib should
 * ask for. It then draws one frame and checks the engine calls, the music player, the picker
 * intent or the vibrator. renderer and frame are shared with OpenFeintLibTest.
 */
package com.TelbeTia.TeamCanadaTableHockey;

import static com.TelbeTia.TeamCanadaTableHockey.TeamCanadaTableHockeyActivityTest.calls;
import static com.TelbeTia.TeamCanadaTableHockey.TeamCanadaTableHockeyActivityTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamCanadaTableHockeyViewTest
{
    private TeamCanadaTableHockeyActivity activity;

    // the GL thread never draws here: the test plays it
    static GLSurfaceView.Renderer renderer(TeamCanadaTableHockeyActivity activity)
    {
        // GLSurfaceView keeps the renderer given to setRenderer in its private mRenderer field,
        // which is read here by reflection.
        return ReflectionHelpers.getField(activity.mView, "mRenderer");
    }

    static void frame(TeamCanadaTableHockeyActivity activity)
    {
        renderer(activity).onDrawFrame(null);
        // Idling the main looper runs any work the frame posted there before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception
    {
        activity = launch().get();
        // Start-up calls are cleared so each test compares only its own.
        calls.clear();
    }

    @Test
    public void surfaceAndFrameReachTheEngine()
    {
        renderer(activity).onSurfaceCreated(null, null);
        renderer(activity).onSurfaceChanged(null, 800, 480);
        frame(activity);
        // The expected onTime reads the clock after the frame; Robolectric's clock does not move
        // unless advanced, so both reads agree.
        assertEquals(List.of("reload", "resize 800 480", "onTime " + (int) SystemClock.uptimeMillis(), "update"), calls);
    }

    @Test
    public void lockedScreenHoldsTheGame()
    {
        activity.locked = true;
        ShadowTeamCanadaTableHockeyLib.vibrate = true;
        frame(activity);
        // A locked activity returns before any engine call, so the vibration request is never read
        // and stays set.
        assertEquals(List.of(), calls);
        assertTrue(ShadowTeamCanadaTableHockeyLib.vibrate);
    }

    @Test
    public void askedMusicIsPlayed() throws Exception
    {
        // the stand-in player plays any stored asset
        AssetFileDescriptor fd = activity.getAssets().openFd("game.png");
        // The media player shadow only plays a data source it was told about; game.png's asset
        // descriptor is registered with a 1000 ms duration and no preparation delay.
        DataSource music = DataSource.toDataSource(fd);
        fd.close();
        ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the player that playMusic builds, since the view keeps it
        // private.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);

        // getMusic hands this queued name out once, and playMusic opens it from the assets.
        ShadowTeamCanadaTableHockeyLib.music.add("game.png");
        frame(activity);
        assertEquals(music, shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void askedPictureOpensThePicker()
    {
        ShadowTeamCanadaTableHockeyLib.image = true;
        frame(activity);
        // The picker is started for a result with the SELECT_IMAGE request code.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(TeamCanadaTableHockeyActivity.SELECT_IMAGE, pick.requestCode);
    }

    @Test
    public void askedVibrationRunsTheVibrator()
    {
        ShadowTeamCanadaTableHockeyLib.vibrate = true;
        frame(activity);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void touchReachesTheEngine()
    {
        // dispatchTouchEvent reaches onTouchEvent; ACTION_DOWN (0) counts as pressed and ACTION_UP
        // (1) does not, with x and y cast to int.
        activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(List.of("onTouch 0 true 10 20", "onTouch 1 false 30 40"), calls);
    }
}

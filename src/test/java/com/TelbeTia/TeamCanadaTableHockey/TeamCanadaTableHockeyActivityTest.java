/*
 * Robolectric tests of the activity's start-up and life cycle as the engine sees them. Each test
 * starts through launch, which resets both engine shadows and adds an accelerometer. It then reads
 * the call log that ShadowTeamCanadaTableHockeyLib keeps in calls. The tests cover the paths and
 * settings sent at start, the licence dialog, accelerometer readings, a picked picture, screen
 * broadcasts, and pause and resume. launch and broadcast are shared with the other test classes in
 * the package.
 */
package com.TelbeTia.TeamCanadaTableHockey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamCanadaTableHockeyActivityTest
{
    /**
     * Shared log of engine calls, each written as its name and arguments joined by spaces, for
     * example "resize 800 480".
     */
    static final List<String> calls = ShadowTeamCanadaTableHockeyLib.calls;

    // the start, as a new process on a device with an accelerometer: the manifest's launcher activity, as Robolectric creates it
    @SuppressWarnings("unchecked")
    static ActivityController<TeamCanadaTableHockeyActivity> launch() throws Exception
    {
        // The shadows keep static state between tests, so each launch starts from a fresh engine
        // and a fresh OpenFeintLib.
        ShadowTeamCanadaTableHockeyLib.reset();
        ShadowOpenFeintLib.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The sensor is added before the activity is built, so start-up finds an accelerometer to
        // listen to.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, postCreate, resume and visible, in that
        // order.
        return Robolectric.buildActivity((Class<TeamCanadaTableHockeyActivity>) launcher, intent).setup();
    }

    static void broadcast(Activity activity, String action)
    {
        activity.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so it is idled before a test reads the activity's
        // flags.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchTellsTheEngineAndRegistersListeners() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        String apk = activity.getApplicationInfo().sourceDir;
        AssetFileDescriptor fd = activity.getAssets().openFd("game.png");
        // containsAll checks that the start-up calls are present but not their order; dpi is the
        // display's densityDpi as the activity saw it.
        assertTrue(calls.containsAll(List.of("setDocPath " + activity.getFilesDir().getAbsolutePath(), "setLanguage 0", "init",
                "dpi " + activity.getResources().getDisplayMetrics().densityDpi,
                "setResourcePath " + apk + " " + fd.getStartOffset() + " " + fd.getLength())));
        // A frequency of one shows the view reported vibrator support exactly once, and that it
        // was true.
        assertEquals(1, Collections.frequency(calls, "hasVibrate true"));

        // the engine finds game.png's bytes at that place in the APK
        byte[] stored = new byte[(int) fd.getLength()];
        try (RandomAccessFile file = new RandomAccessFile(apk, "r"))
        {
            file.seek(fd.getStartOffset());
            file.readFully(stored);
        }
        fd.close();
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/game.png")), stored);

        // The activity itself is the registered accelerometer listener.
        assertTrue(shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity));
        // the default screen is 320 pixels wide
        assertFalse(OpenFeintLib.enable);
        // the licence stand-in refuses
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchDeviceSetsFrench() throws Exception
    {
        // The fr qualifier sets the device locale for this launch; language 1 is what the activity
        // sends for French.
        launch();
        assertTrue(calls.contains("setLanguage 1"));
    }

    @Test
    public void refusedLicenceDialogRetriesAndBuys() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog comes from the licence check run at launch, which is refused here.
        assertEquals("App License Error", shadowOf(dialog).getTitle());

        // The positive button retries the check; it is refused again, so a new dialog replaces
        // this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // The neutral button opens the game's store page by its package id.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.TelbeTia.TeamCanadaTableHockey", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tiltReachesTheEngineInG() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Readings of 1 g and -2 g in m/s^2, as 9.80665 and -19.6133.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {9.80665f, 0f, -19.6133f}).build());
        // Each axis is divided by standard gravity and negated: 9.80665 gives -1.000, -19.6133
        // gives 2.000, and 0 gives -0.000, the sign of a negated zero.
        assertTrue(calls.contains("onTilt -1.000 -0.000 2.000 0"));
    }

    @Test
    public void pickedPictureReachesTheEngine() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        // selectImage starts the picker for a result; the test answers that same request twice
        // below.
        activity.selectImage();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A cancelled pick sends nothing to the engine, so pixels stays null.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(ShadowTeamCanadaTableHockeyLib.pixels);

        // Robolectric decodes this content URI into a 100x100 bitmap, which reaches the engine as
        // 10,000 pixels.
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "1");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(calls.contains("onImage 100 100"));
        assertEquals(100 * 100, ShadowTeamCanadaTableHockeyLib.pixels.length);
    }

    @Test
    public void screenEventsSetVisibleAndLocked() throws Exception
    {
        ActivityController<TeamCanadaTableHockeyActivity> controller = launch();
        TeamCanadaTableHockeyActivity activity = controller.get();
        // Screen off clears visible; screen on sets visible but leaves the game locked until
        // USER_PRESENT, the unlock.
        broadcast(activity, Intent.ACTION_SCREEN_OFF);
        assertFalse(activity.visible);
        broadcast(activity, Intent.ACTION_SCREEN_ON);
        assertTrue(activity.visible && activity.locked);
        broadcast(activity, Intent.ACTION_USER_PRESENT);
        assertFalse(activity.locked);
        // a destroyed activity leaves no receiver behind
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void pauseAndResumeReachTheEngine() throws Exception
    {
        ActivityController<TeamCanadaTableHockeyActivity> controller = launch();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // The start-up calls are cleared so only pause and resume are compared, in that order.
        calls.clear();
        controller.pause();
        // Pausing unregisters the accelerometer listener and resuming registers it again.
        assertFalse(shadowOf(sensors).hasListener(controller.get()));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(controller.get()));
        assertEquals(List.of("pause", "resume"), calls);
    }
}

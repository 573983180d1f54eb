/*
 * Wraps the game's GL surface. A private Renderer on the GL thread passes surface creation, size
 * changes and each frame's clock tick to TeamCanadaTableHockeyLib. After the engine's update it
 * carries out what the engine asked for: music, an image pick run on the UI thread, or a
 * vibration. Touches reach the engine from the UI thread. Frames return early while the activity
 * is not visible or is locked, so the engine gets no time and no update then.
 */
package com.TelbeTia.TeamCanadaTableHockey;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TeamCanadaTableHockeyView extends GLSurfaceView
{
	private static final long VIBRATE_MILLIS = 100;

	private TeamCanadaTableHockeyActivity mActivity;
	private Application mApplication;
	private Vibrator mVibrator;
	private MediaPlayer mMusic;

	public TeamCanadaTableHockeyView(TeamCanadaTableHockeyActivity activity, Application application)
	{
		super(activity);
		mActivity = activity;
		mApplication = application;

		// tell the engine if it can vibrate
		mVibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator support is reported before setRenderer starts the GL thread, so the engine
		// knows it before its first frame.
		TeamCanadaTableHockeyLib.hasVibrate((mVibrator != null) && mVibrator.hasVibrator());

		setRenderer(new Renderer());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		// Any action but UP or CANCEL, MOVE included, counts as held; for example ACTION_DOWN (0)
		// gives true and ACTION_UP (1) gives false.
		boolean pressed = (action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_CANCEL);
		TeamCanadaTableHockeyLib.onTouch(action, pressed, (int)event.getX(), (int)event.getY());
		// Returning true claims the gesture, so the later MOVE and UP events of it are delivered
		// here too.
		return true;
	}

	private void playMusic(String music)
	{
		try
		{
			// Only one player is kept: the previous track is released before the next one is
			// built.
			if (mMusic != null) mMusic.release();
			AssetFileDescriptor assFD = mApplication.getAssets().openFd(music);
			mMusic = new MediaPlayer();
			mMusic.setDataSource(assFD);
			assFD.close();
			mMusic.prepare();
			mMusic.start();
		}
		catch (Exception e)
		{
		}
	}

	private class Renderer implements GLSurfaceView.Renderer
	{
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			TeamCanadaTableHockeyLib.reload();
		}

		public void onSurfaceChanged(GL10 gl, int w, int h)
		{
			TeamCanadaTableHockeyLib.resize(w, h);
		}

		public void onDrawFrame(GL10 gl)
		{
			// the game holds while the screen is off or locked
			if (!mActivity.visible || mActivity.locked) return;

			// The cast keeps the low 32 bits, so the value turns negative after 2^31 ms, about
			// 24.8 days, of uptime.
			TeamCanadaTableHockeyLib.onTime((int)SystemClock.uptimeMillis());
			TeamCanadaTableHockeyLib.update();
			OpenFeintLib.update();

			// do what the engine asked for
			String music = TeamCanadaTableHockeyLib.getMusic();
			// Both null and an empty name mean no new track; any other name is opened as an asset
			// path by playMusic.
			if ((music != null) && (music.length() > 0)) playMusic(music);
			if (TeamCanadaTableHockeyLib.getImage())
			{
				// Posted to the UI thread because onDrawFrame runs on the GL thread.
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mActivity.selectImage();
					}
				});
			}
			// getVibrate is read first, so a request is consumed even when there is no vibrator
			// service.
			if (TeamCanadaTableHockeyLib.getVibrate() && (mVibrator != null)) mVibrator.vibrate(VIBRATE_MILLIS);
		}
	}
}

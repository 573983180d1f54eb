/*
 * Connects the native game engine to the OpenFeint library. init must run first: it uses the
 * screen size to decide whether the other methods do anything, and it stores the activity that the
 * game feed code needs. Each update call acts on at most one native request before popping it, and
 * it also syncs the game feed with the native visibility flag. The feed view is only built or
 * removed inside runnables posted to the UI thread.
 */
package com.TelbeTia.TeamCanadaTableHockey;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.gamefeed.GameFeedView;

import java.util.HashMap;
import java.util.Map;

public class OpenFeintLib
{
	public static boolean enable;				// play nicely with low resolution
	public static boolean gameFeedVisible;		// is the gamefeed visible
	public static TeamCanadaTableHockeyActivity gameActivity;
	public static GameFeedView gameFeedView;

	public final static int OFEVENTID_NULL               = 0x00;
	public final static int OFEVENTID_LAUNCH_DASHBOARD   = 0x01;
	public final static int OFEVENTID_LAUNCH_ACHIEVEMENT = 0x02;
	public final static int OFEVENTID_LAUNCH_LEADERBOARD = 0x03;
	public final static int OFEVENTID_AWARD_ACHIEVEMENT  = 0x04;
	public final static int OFEVENTID_AWARD_SCORE        = 0x05;
	public final static int OFEVENTID_SOCIAL_MESSAGE     = 0x06;

	static {
		System.loadLibrary("TeamCanadaTableHockey");
		enable = true;
		gameFeedVisible = false;
	}

	public static void init(TeamCanadaTableHockeyActivity gameActivity)
	{
		// check if screen resolution is big enough
		Display display = ((WindowManager)gameActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		int width       = display.getWidth();  // deprecated
		int height      = display.getHeight();  // deprecated
		System.out.println("OpenFeint display " + width + " " + height);
		// Either side at 320 pixels or less turns the service off; a 480x320 screen fails the
		// height test, and nothing sets enable back to true.
		if (width <= 320) enable = false;
		if (height <= 320) enable = false;
		if (!enable)
		{
			System.out.println("OpenFeint disabled due to small screen");
		}
		else
		{
			// The activity is stored only on this branch, so any code that reads gameActivity must
			// stay behind the enable check.
			OpenFeintLib.gameActivity = gameActivity;
			OpenFeint.initialize(gameActivity, new OpenFeintSettings(gameName, gameKey, gameSecret, gameID), 
					new OpenFeintDelegate() {}); 
		}
	}

	public static void update()
    {
		if (enable)
		{
	    	// update the gamefeed 
	    	updateGameFeed();

			// get information about why the event occured
			final int eventId = getEventId();
			
			// The pop at the end runs for every non-null id, including unknown ids and awards
			// skipped for a non-positive id.
			if (eventId != OFEVENTID_NULL)
			{
				if (eventId == OFEVENTID_LAUNCH_DASHBOARD)
				{
					Dashboard.open();
				}
	
				if (eventId == OFEVENTID_LAUNCH_ACHIEVEMENT)
				{
					Dashboard.openAchievements();
				}
	
				if (eventId == OFEVENTID_LAUNCH_LEADERBOARD)
				{
					final int id = getId();
					// A positive id names one leaderboard, passed as its decimal string (42
					// becomes "42"); zero or less opens the list of all leaderboards.
					if (id > 0)
					{
						Dashboard.openLeaderboard("" + id);
					}
					else
					{
						Dashboard.openLeaderboards();
					}
				}

				if (eventId == OFEVENTID_AWARD_ACHIEVEMENT)
				{
					final int id = getId();
					if (id > 0)
					{
						Achievement achievement = new Achievement("" + id);
						achievement.unlock(new Achievement.UnlockCB()
						{
							@Override 
							public void onSuccess(boolean newUnlock) {}
				
							@Override 
							public void onFailure(String exceptionMessage) 
							{
							}			
						});
					}
				}

				if (eventId == OFEVENTID_AWARD_SCORE)
				{
					final int id = getId();
					if (id > 0)
					{
						//get custom data
						final long value  = getValue();
						final String str1 = getString1();
						
						// The native int widens to the long that Score takes, and the first native
						// string goes with it.
						Score score = new Score(value, str1);
						Leaderboard board = new Leaderboard("" + id);
						
						// Results are ignored, so a failed submit is neither retried nor reported
						// to the engine.
						score.submitTo(board, new Score.SubmitToCB()
						{
							@Override
							public void onSuccess(boolean newHighScore)
							{
							}
							
							@Override
							public void onFailure(String exceptionMessage)
							{
							}
						});
					}
				}

				// we've processed the event, remove it
				OpenFeintLib.pop();
			}
		}
    }

	public static void updateGameFeed()
	{
		if (enable)
		{
			// see if gamefeed needs to be visible
			boolean visible = getGameFeedVisible();
			if (gameFeedVisible != visible)
			{
				// The cache changes before the posted runnable runs, so only a change in the
				// native flag posts work, and repeated calls with the same value do nothing.
				gameFeedVisible = visible;
				try
				{
					if (visible)
					{
						// create new gamefeedview
						gameActivity.runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								// Stops a second view from being added if a show is posted while
								// one already exists.
								if (gameFeedView != null) return;
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("com.openfeint.gamebar.AnimateIn", true);
								gameFeedView = new GameFeedView(gameActivity, params);
								// Attaches to the root of the game view, which the activity sets
								// as its content before it calls init.
								gameFeedView.addToLayout(gameActivity.mView.getRootView());
							}
						});	
					}
					else
					{
						// destroy the current gamefeedview
						gameActivity.runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								// Nothing to hide if no show has run or a hide already cleared the
								// view; clearing the field lets a later show build a fresh view.
								if (gameFeedView == null) return;
								System.out.println("GameFeed hide2");
								gameFeedView.hide();
								gameFeedView = null;
							}
						});	
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}


	public static native boolean getPrompt();
	public static native int     getEventId();
	public static native int     getId();
	public static native int     getValue();	
	public static native String  getString1();
	public static native String  getString2();
	public static native int     pop();
	
	public static native boolean getGameFeedEnable();
	public static native boolean getGameFeedVisible();
	
	final static String gameName = "Team Canada Table Hockey";
	final static String gameKey = "YOUR_GAME_KEY";
	final static String gameSecret = "YOUR_GAME_SECRET";
	final static String gameID = "YOUR_GAME_ID";
}

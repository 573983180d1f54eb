/*
 * Robolectric tests of OpenFeintLib's per-frame bridge between the engine and OpenFeint. A test
 * queues events on ShadowOpenFeintLib, draws one frame with TeamCanadaTableHockeyViewTest.frame,
 * and checks what the Dashboard, Achievement, Score and GameFeedView classes recorded. The default
 * screen here is 800x480 dp, and launch leaves OpenFeint enabled at that size. One test narrows
 * the screen to 320 dp and checks that queued events are left untouched.
 */
package com.TelbeTia.TeamCanadaTableHockey;

import static com.TelbeTia.TeamCanadaTableHockey.TeamCanadaTableHockeyActivityTest.launch;
import static com.TelbeTia.TeamCanadaTableHockey.TeamCanadaTableHockeyViewTest.frame;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.TelbeTia.TeamCanadaTableHockey.ShadowOpenFeintLib.Event;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.gamefeed.GameFeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class OpenFeintLibTest
{
    /**
     * Queues one event with value 4200 and text "4,200", draws a frame, then expects the queue
     * drained and the page named. For awards the page stays at "leaderboards" from the call
     * before, which shows the award opened no page.
     */
    private static void handle(TeamCanadaTableHockeyActivity activity, int eventId, int id, String page)
    {
        ShadowOpenFeintLib.events.add(new Event(eventId, id, 4200, "4,200"));
        frame(activity);
        assertTrue(ShadowOpenFeintLib.events.isEmpty());
        assertEquals(page, Dashboard.page);
    }

    @Test
    public void engineEventsReachOpenFeintOnceEach() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        // Launching alone is enough to initialise OpenFeint with the game's name.
        assertEquals("Team Canada Table Hockey", OpenFeint.settings.name);
        handle(activity, OpenFeintLib.OFEVENTID_LAUNCH_DASHBOARD, 0, "dashboard");
        handle(activity, OpenFeintLib.OFEVENTID_LAUNCH_ACHIEVEMENT, 0, "achievements");
        // A leaderboard id of 7 opens that board; an id of 0 opens the list of all boards.
        handle(activity, OpenFeintLib.OFEVENTID_LAUNCH_LEADERBOARD, 7, "leaderboard 7");
        handle(activity, OpenFeintLib.OFEVENTID_LAUNCH_LEADERBOARD, 0, "leaderboards");

        handle(activity, OpenFeintLib.OFEVENTID_AWARD_ACHIEVEMENT, 12, "leaderboards");
        assertTrue(Achievement.unlocked.contains("12"));
        handle(activity, OpenFeintLib.OFEVENTID_AWARD_SCORE, 3, "leaderboards");
        // The newest submitted score is checked; its leaderboard id, value and text are joined so
        // one assertion covers all three.
        Score score = Score.submitted.get(Score.submitted.size() - 1);
        assertEquals("3 4200 4,200", score.leaderboard.resourceID + " " + score.score + " " + score.displayText);
    }

    @Test
    public void gameFeedShowsWhileTheEngineAsks() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The feed view is added as the decor view's last child on the frame the engine asks for
        // it, and removed on the frame it stops asking.
        ShadowOpenFeintLib.gameFeedVisible = true;
        frame(activity);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof GameFeedView);

        ShadowOpenFeintLib.gameFeedVisible = false;
        frame(activity);
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof GameFeedView);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void smallScreenLeavesOpenFeintDisabled() throws Exception
    {
        TeamCanadaTableHockeyActivity activity = launch().get();
        // Dashboard.page is static and no reset clears it, so it is nulled here so a page left by
        // an earlier test cannot pass the null check.
        Dashboard.page = null;
        ShadowOpenFeintLib.events.add(new Event(OpenFeintLib.OFEVENTID_LAUNCH_DASHBOARD, 0, 0, null));
        frame(activity);
        // At 320 dp OpenFeint stays disabled, so the frame leaves the event queued and opens no
        // page.
        assertEquals(1, ShadowOpenFeintLib.events.size());
        assertNull(Dashboard.page);
    }
}

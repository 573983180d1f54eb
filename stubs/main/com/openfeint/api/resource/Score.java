// Stand-in for the OpenFeint game network's SDK, which no registry serves: it keeps the scores submitted.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers at once, with no server: a new high score only if above every earlier score on that
 * leaderboard.
 */
public class Score
{
    public static final List<Score> submitted = new ArrayList<Score>();

    public final long score;
    public final String displayText;
    public Leaderboard leaderboard;

    public Score(long score, String displayText)
    {
        this.score = score;
        this.displayText = displayText;
    }

    public void submitTo(Leaderboard leaderboard, SubmitToCB cb)
    {
        this.leaderboard = leaderboard;
        boolean newHighScore = true;
        for (Score s : submitted)
        {
            if (s.leaderboard.resourceID.equals(leaderboard.resourceID) && s.score >= score) newHighScore = false;
        }
        submitted.add(this);
        cb.onSuccess(newHighScore);
    }

    public abstract static class SubmitToCB
    {
        public abstract void onSuccess(boolean newHighScore);

        public abstract void onFailure(String exceptionMessage);
    }
}

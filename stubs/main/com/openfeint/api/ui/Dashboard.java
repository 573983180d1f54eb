// Stand-in for the OpenFeint game network's SDK, which no registry serves: it keeps the last page it was asked to open.
package com.openfeint.api.ui;

public class Dashboard
{
    public static String page;

    public static void open()
    {
        page = "dashboard";
    }

    public static void openAchievements()
    {
        page = "achievements";
    }

    public static void openLeaderboard(String leaderboardID)
    {
        page = "leaderboard " + leaderboardID;
    }

    public static void openLeaderboards()
    {
        page = "leaderboards";
    }
}

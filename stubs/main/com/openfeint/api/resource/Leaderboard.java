// Stand-in for the OpenFeint game network's SDK, which no registry serves: a leaderboard by its id.
package com.openfeint.api.resource;

public class Leaderboard
{
    public final String resourceID;

    public Leaderboard(String resourceID)
    {
        this.resourceID = resourceID;
    }
}

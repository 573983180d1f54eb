// Stand-in for the OpenFeint game network's SDK, which no registry serves: it keeps the achievements unlocked.
package com.openfeint.api.resource;

import java.util.LinkedHashSet;
import java.util.Set;

public class Achievement
{
    public static final Set<String> unlocked = new LinkedHashSet<String>();

    public final String resourceID;

    public Achievement(String resourceID)
    {
        this.resourceID = resourceID;
    }

    public void unlock(UnlockCB cb)
    {
        cb.onSuccess(unlocked.add(resourceID));
    }

    public abstract static class UnlockCB
    {
        public abstract void onSuccess(boolean newUnlock);

        public abstract void onFailure(String exceptionMessage);
    }
}

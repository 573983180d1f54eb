// Stand-in for the licence library's checker (com.android.vending.licensing), which no registry serves.
// There is no licence server here: every check is refused.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey)
    {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback)
    {
        callback.dontAllow();
    }

    // nothing is bound to a licence service, so there is nothing to release
    public synchronized void onDestroy()
    {
    }
}

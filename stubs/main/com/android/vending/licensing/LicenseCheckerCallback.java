// Stand-in for the licence library's callback (com.android.vending.licensing), which no registry serves.
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
    public void allow();

    public void dontAllow();

    public void applicationError(ApplicationErrorCode errorCode);

    // the stand-in's checker raises no application error: the code names none
    public enum ApplicationErrorCode
    {
    }
}

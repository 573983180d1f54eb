// Stand-in for the licence library's obfuscator (com.android.vending.licensing), which no registry serves.
// The stand-in's policy keeps no licence data, so there is nothing to obfuscate.
package com.android.vending.licensing;

public class AESObfuscator
{
    public AESObfuscator(byte[] salt, String applicationId, String deviceId)
    {
    }
}

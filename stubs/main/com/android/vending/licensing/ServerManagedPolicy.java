// Stand-in for the licence library's policy (com.android.vending.licensing), which no registry serves.
// The stand-in's checker refuses every check, so there is no server response to keep.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
    {
    }
}

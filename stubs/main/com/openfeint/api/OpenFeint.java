// Stand-in for the OpenFeint game network's SDK, which no registry serves: it keeps the settings it was started with.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint
{
    public static OpenFeintSettings settings;

    public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate)
    {
        OpenFeint.settings = settings;
    }
}

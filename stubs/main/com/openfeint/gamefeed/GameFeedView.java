// Stand-in for the OpenFeint game network's SDK, which no registry serves: the game feed, a plain view.
package com.openfeint.gamefeed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class GameFeedView extends View
{
    public GameFeedView(Context context, Map<String, Object> settings)
    {
        super(context);
    }

    public void addToLayout(View root)
    {
        ((ViewGroup) root).addView(this);
    }

    public void hide()
    {
        ((ViewGroup) getParent()).removeView(this);
    }
}

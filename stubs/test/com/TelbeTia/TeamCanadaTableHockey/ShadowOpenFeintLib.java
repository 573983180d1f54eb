// Stand-in for the game's native engine, the whole game, which is not here: Robolectric shadows of the natives that
// OpenFeintLib calls. A test queues OpenFeint events on it, each handed on until the Java side pops it, and says
// whether the game feed is asked for.
package com.TelbeTia.TeamCanadaTableHockey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedList;
import java.util.Queue;

@Implements(OpenFeintLib.class)
public class ShadowOpenFeintLib
{
    public static class Event
    {
        final int eventId;
        final int id;
        final int value;
        final String string1;

        public Event(int eventId, int id, int value, String string1)
        {
            this.eventId = eventId;
            this.id = id;
            this.value = value;
            this.string1 = string1;
        }
    }

    public static final Queue<Event> events = new LinkedList<Event>();
    public static boolean gameFeedVisible;

    // the engine and OpenFeintLib as a new process has them
    public static void reset()
    {
        events.clear();
        gameFeedVisible = false;
        OpenFeintLib.enable = true;
        OpenFeintLib.gameFeedVisible = false;
        OpenFeintLib.gameFeedView = null;
        OpenFeintLib.gameActivity = null;
    }

    @Implementation
    protected static int getEventId()
    {
        return events.isEmpty() ? OpenFeintLib.OFEVENTID_NULL : events.peek().eventId;
    }

    @Implementation protected static int getId() { return events.peek().id; }
    @Implementation protected static int getValue() { return events.peek().value; }
    @Implementation protected static String getString1() { return events.peek().string1; }
    @Implementation protected static boolean getGameFeedVisible() { return gameFeedVisible; }

    @Implementation
    protected static int pop()
    {
        events.poll();
        return events.size();
    }
}

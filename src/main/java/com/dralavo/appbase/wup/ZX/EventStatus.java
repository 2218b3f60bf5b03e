/*
 * Fixed set of three status constants built once when the class loads; each constructor call files
 * the new instance into the static array at the index passed in.
 */
package com.dralavo.appbase.wup.ZX;

public final class EventStatus
{
    private static EventStatus[] __values = new EventStatus[3];

    static
    {
        //event jump
        new EventStatus(0, 1, "E_EVENT_STATUS_JUMP");

        //event pop up
        new EventStatus(1, 2, "E_EVENT_STATUS_POP");

        //event none
        new EventStatus(2, 3, "E_EVENT_STATUS_NONE");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    /**
     * The index must stay below 3, the array length, or class loading fails.
     */
    private EventStatus(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}

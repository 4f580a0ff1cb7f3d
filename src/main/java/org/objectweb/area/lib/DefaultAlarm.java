package org.objectweb.area.lib;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

/**
 * The default alarm: writes one line to System.err for each resource that finds no free place.
 *
 */
public class DefaultAlarm
    implements Alarm
{
    /**
     * Writes which resource finds no free place in which area
     */
    public void alert(Area area, Object resource)
    {
        System.err.println("No free place in area " + area.getName() + " ("
                           + area.getDescription() + ") for " + resource);
    }
}

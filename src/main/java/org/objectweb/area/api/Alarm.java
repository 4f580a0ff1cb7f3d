package org.objectweb.area.api;

/**
 * This interface defines an alarm. An area tells its alarm when a resource finds no free place
 * in it and has to wait.
 *
 */
public interface Alarm
{
    /**
     * Tells that a resource finds no free place in an area
     *
     * @param area the full area
     * @param resource the resource that has to wait
     */
    void alert(Area area, Object resource);
}

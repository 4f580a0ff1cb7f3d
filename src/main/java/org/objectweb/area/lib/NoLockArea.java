package org.objectweb.area.lib;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

/**
 * An area for the JVM bootstrap, that never locks. It keeps the counters, the resources and the
 * parent chain of a DefaultArea, but never blocks: when no place is free, its alarm is told and
 * the resource enters anyway.
 *
 */
public class NoLockArea
    extends DefaultArea
{
    /**
     * Constructs a NoLockArea, as a DefaultArea with the same arguments
     */
    public NoLockArea(String description, int limit, Alarm alarm, Area parent)
    {
        super(description, limit, alarm, parent);
    }

    /**
     * Enters the parent chain, then this area even when no place is free
     */
    public void enter(Object theObject)
    {
        if(parent_ != null)
            parent_.enter(null);
        if(counter_ <= 0 && alarm_ != null)
            alarm_.alert(this, theObject);
        admit(theObject);
    }

    /**
     * Releases this area, then the parent chain
     */
    public void exit(Object theObject)
    {
        counter_++;
        if(theObject != null)
            resources_.remove(theObject);
        if(parent_ != null)
            parent_.exit(null);
    }
}

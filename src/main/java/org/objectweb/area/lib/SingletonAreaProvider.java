package org.objectweb.area.lib;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/*
 * An AreaProvider that always returns the same Area.
 * <p>
 *
 * @see org.objectweb.area.api.AreaProvider
 *
 */
public class SingletonAreaProvider
    implements AreaProvider
{
    protected Area singletonArea_;

    /**
     * Constructs a SingletonAreaProvider that will always return the
     * same Area
     *
     * @param singletonArea
     */
    public SingletonAreaProvider(Area singletonArea)
    {
        singletonArea_ = singletonArea;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append("[singleton=");
        sb.append(singletonArea_);
        sb.append(']');
        return sb.toString();
    }

    /**
     * Here theObject is ignored
     * @param theObject
     * @return the singleton Area
     */
    public Area getArea(Object theObject)
    {
            return singletonArea_;
    }

    /**
     * Additions and removals are ignored. addArea(key, area) still reports success, and removeArea
     * always returns null.
     */
    public void addArea(Area area) { }

    public boolean addArea(Object key, Area area) {
        return true;
    }
    public Area removeArea(Object key) {
        return null;
    }

    /**
     * Builds a new one-element list on each call.
     */
    public List getAllAreas() {
        ArrayList l = new ArrayList();
        l.add(singletonArea_);
        return l;
    }
}

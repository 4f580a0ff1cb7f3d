package org.objectweb.area.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * Maps class names and package prefixes to areas. allAreas_ is a separate list, filled only by
 * addArea(Area) and searched by name.
 */
public class DefaultAreaProvider
    implements AreaProvider
{
    protected List allAreas_;
    protected HashMap areas_ = new HashMap();
    protected HashMap callerSTE_ = new HashMap();


    public DefaultAreaProvider()
    {
        allAreas_ = new ArrayList();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append("[areas={");
        Iterator iter = areas_.keySet().iterator();
        while(iter.hasNext()) {
            sb.append("[package=");
            Object javaPackage = iter.next();
            sb.append(javaPackage);
            sb.append(",area=");
            sb.append(areas_.get(javaPackage));
            sb.append("],");
        }
        sb.append("}]");
        return sb.toString();
    }


    /**
     * Returns the Area registered for the caller's class or its nearest
     * enclosing package, and counts the call site. Returns null when none is mapped.
     */
    public synchronized Area getArea(Object resource)
    {
        //retrieves the package of the caller
        StackTraceElement[] ste = new Throwable().getStackTrace();
        // resource is ignored. The class looked up is the one three frames above this method, or
        // two when the stack is only three frames deep.
        StackTraceElement callerSTE = ste[(ste.length == 3)?2:3];
        String caller = callerSTE.getClassName();

        Object area = null;

        // Tries the full class name, then each enclosing package with its trailing dot: "a.b.C",
        // "a.b.", "a.", "". Returns null when none of them is mapped.
        while(true) {

            area = areas_.get(caller);

            if(area != null) {

                //updating callerSTE_
                HashMap map = (HashMap)callerSTE_.get(area);
                if(map == null) {
                    map = new HashMap();
                    callerSTE_.put(area, map);
                }
                // Counts calls per area and per call site, keyed by the frame's text.
                String key = callerSTE.toString();
                Integer integer = (Integer)map.get(key);
                if(integer == null)
                    integer = new Integer(1);
                else
                    integer = new Integer(integer.intValue() + 1);
                map.put(key, integer);

                return (Area)area;
            }
            if(caller.length() == 0)
                return null;
            int index = caller.lastIndexOf('.', caller.length()-2);
            caller = caller.substring(0, index+1);
        }
    }

    public Area getArea(String name)
    {
        Iterator areaIt = allAreas_.iterator();
        while(areaIt.hasNext()){
            Area currentArea = (Area)areaIt.next();
            if(currentArea.getName().equals(name))
                return currentArea;
        }
        return null;
    }

    public void addArea(Area area)
    {
        allAreas_.add(area);
    }

    public boolean addArea(Object key, Area area)
    {
        // The first mapping for a key wins. A duplicate returns false and is not stored.
        if (areas_.containsKey(key)) {
            return false;
        }
        areas_.put(key, area);
        return true;
    }

    public Area removeArea(Object key)
    {
        return (Area) areas_.remove(key);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getAllAreas(){
        return allAreas_;
    }

    /**
     * Get the list of the packages associated to an area
     */
    public Set getPackages(Area area)
    {
        Collection keys = areas_.keySet();
        Iterator keysIt = keys.iterator();
        Set ret = new HashSet();

        while(keysIt.hasNext()){
            // Keys are cast to String, so every key must be a String here.
            String currentKey = (String)keysIt.next();
            if(areas_.get(currentKey).equals(area)){
                ret.add(currentKey);
            }
        }
        return ret;
    }

    /**
     * Get the callers of an area, with their call counts
     */
    public Map getCallers(Area area)
    {
        // Returns null for an area that getArea(Object) has never returned.
        return (Map)callerSTE_.get(area);
    }
}

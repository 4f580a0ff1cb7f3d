package org.objectweb.area.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

/**
 * An area admitting at most limit_ resources at once. counter_ holds the free places, so with
 * limit 5 and counter 2 there are 3 resources inside. Entering also takes a place in every
 * ancestor area.
 */
public class DefaultArea
    implements Area
{
    protected String name_;
    protected String description_ = null;
    protected int limit_ = 0;
    protected Alarm alarm_ = null;
    protected Area parent_ = null;
    protected Set children_;
    protected int counter_ = 0;
    protected ArrayList resources_ = new ArrayList();

    /**
     * Lowest value counter_ has reached. With limit 5 and a low of 1, the maximum number of
     * resources ever inside is 4.
     */
    protected int minimalCounter_ = 0;
    protected int totalResourceCounter_ = 0;
    protected List blockedResources_;

    public DefaultArea()
    {
        children_ = new HashSet();
        blockedResources_ = new ArrayList();
    }

    public DefaultArea(String description, int limit, Alarm alarm,
                       Area parent)
    {
        // setLimit runs before setParent, and limit_ is still 0, so it takes the first-time branch
        // and no parent or child check applies here.
        this();
        setDescription(description);
        try {
            setLimit(limit);
        } catch (Exception e) {
            throw new Error(e.getMessage());
        }
        setAlarm(alarm);
        setParent(parent);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName());
        sb.append("[description=");
        sb.append(description_);
        sb.append(",limit=");
        sb.append(limit_);
        sb.append(",counter=");
        sb.append(counter_);
        sb.append(",alarm=");
        sb.append(alarm_);
        sb.append(",parent=");
        sb.append(parent_);
        sb.append(']');
        return sb.toString();
    }

    // getter - setter

    public String getName()
    {
       return name_;
    }
    public void setName(String name)
    {
        name_ = name;
    }

    public String getDescription()
    {
        return description_;
    }
    public void setDescription(String description)
    {
        description_ = description;
    }

    public int getLimit()
    {
        return limit_;
    }

    public synchronized void setLimit(int limit)
    {
        // While limit_ is 0, the new limit resets counter_ and minimalCounter_ outright. Otherwise
        // both shift by the difference so the resource count is kept: raising 5 to 8 with counter
        // 2 gives counter 5, still 3 inside.
        if(limit_ != 0){
            //updating an existing limit.

            //check with parent limit
            if(parent_ != null && limit > parent_.getLimit())
                throw new Error("Limit is too high related to parent's limit !");

            //check with child limit
            Iterator childIt = children_.iterator();
            while(childIt.hasNext()){
                Area currentChild = (Area)childIt.next();
                if(limit < currentChild.getLimit())
                    throw new Error("Limit is too low, related to child's limit");
            }

            int nbResources = getResourceCounter();
            if(limit < nbResources){
                String s = (nbResources > 1) ? "s" : "";
                throw new Error("Limit too low : "+nbResources+" resource"+s+" in the area");
            }
            counter_ += limit - limit_;
            minimalCounter_ += limit - limit_;
            limit_ = limit;
        }else{
            limit_ = limit;
            counter_ = limit;
            minimalCounter_ = limit;
        }

        //wake up as many waiting resources as there are free places
        int nbPlaces = counter_;
        while(nbPlaces > 0 && blockedResources_.size() != 0){
            blockedResources_.remove(0);
            nbPlaces--;
            notifyAll();
        }
    }

    public Alarm getAlarm()
    {
        return alarm_;
    }

    public void setAlarm(Alarm alarm)
    {
        alarm_ = alarm;
    }

    public Area getParent()
    {
        return parent_;
    }
    public void setParent(Area parent)
    {
        parent_ = parent;
    }

    public Set getChildren()
    {
        return children_;
    }
    public void setChild(Area child)
    {
        children_.add(child);
    }

    /**
     * Get the resources that have entered the Area
     */
    public Object[] getResources()
    {
        return resources_.toArray(new Object[resources_.size()]);
    }
    /**
     * Get the current number of resources in the Area
     */
    public int getResourceCounter()
    {
        // Resources inside are the places taken, limit_ minus the free places.
        return limit_ - counter_;
    }
    /**
     * Get the maximal number of resources that have been in
     */
    public int getMaxResourceCounter()
    {
        return limit_ - minimalCounter_;
    }
    public int getTotalResourceCounter()
    {
        return totalResourceCounter_;
    }

    /**
     * Enters the parent chain with null, so ancestors count the place but list no resource.
     */
    public void enter(Object theObject)
    {
        if(parent_ != null)
            //enter the parent first, before locking this area
            parent_.enter(null);
        synchronized(this){
            // A caller blocks while no place is free. Its object stays in blockedResources_ until
            // a wake-up removes it, and the alarm is told before each wait.
            while(counter_ == 0) {
                blockedResources_.add(theObject);
                if(alarm_ != null) alarm_.alert(this, theObject);
                try{
                    wait();
                }catch(InterruptedException exc){
                    // gives back the place taken in the parent chain
                    if(parent_ != null)
                        parent_.exit(null);
                    throw new Error(exc);
                }
            }
            admit(theObject);
        }
    }

    /**
     * Takes a place for a resource and updates the counters, without locking.
     */
    protected void admit(Object theObject)
    {
        //new entering is allowed
        counter_--;
        if(theObject != null)
            resources_.add(theObject);
        if(counter_ < minimalCounter_) minimalCounter_ = counter_;
        totalResourceCounter_++;
    }

    /**
     * Releases this area before the parent, the reverse order of enter.
     */
    public void exit(Object theObject)
    {
        synchronized(this){
            counter_++;
            // Removes only the first equal entry.
            if(theObject != null)
                resources_.remove(theObject);
            // ensure to unblock waiting resources
            int nbPlaces = counter_;
            while(nbPlaces > 0 && blockedResources_.size() != 0){
                blockedResources_.remove(0);
                nbPlaces--;
                notifyAll();
            }

        }

        if(parent_ != null)
            parent_.exit(null);
    }
}

package org.objectweb.area.api;

/**
 * This interface defines an area. An area admits at most a limit of resources at once: a
 * resource enters it, blocking while no place is free, and exits it to free its place.
 *
 */
public interface Area
{
    /**
     * Returns the name of the area
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the area
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the description of the area
     *
     * @return the description
     */
    String getDescription();

    /**
     * Sets the description of the area
     *
     * @param description the description
     */
    void setDescription(String description);

    /**
     * Returns the maximal number of resources admitted at once
     *
     * @return the limit
     */
    int getLimit();

    /**
     * Sets the maximal number of resources admitted at once
     *
     * @param limit the limit
     */
    void setLimit(int limit);

    /**
     * Sets the alarm told when a resource has to wait
     *
     * @param alarm the alarm
     */
    void setAlarm(Alarm alarm);

    /**
     * Sets the parent area, in which every entering resource also takes a place
     *
     * @param parent the parent area
     */
    void setParent(Area parent);

    /**
     * Adds a child area
     *
     * @param child the child area
     */
    void setChild(Area child);

    /**
     * Get the current number of resources in the area
     *
     * @return the number of resources
     */
    int getResourceCounter();

    /**
     * Get the maximal number of resources that have been in the area at once
     *
     * @return the maximal number of resources
     */
    int getMaxResourceCounter();

    /**
     * Get the number of resources that have entered the area
     *
     * @return the total number of resources
     */
    int getTotalResourceCounter();

    /**
     * Get the resources that are in the area
     *
     * @return the resources
     */
    Object[] getResources();

    /**
     * Enters the area, blocking while no place is free
     *
     * @param resource the entering resource
     */
    void enter(Object resource);

    /**
     * Exits the area and frees a place
     *
     * @param resource the exiting resource
     */
    void exit(Object resource);
}

package org.objectweb.area.api;

import java.util.List;

/**
 * This interface defines an area provider. It allows to retrieve the Area which is associated with
 * a resource and to add/remove areas.
 *
 */
public interface AreaProvider
{
    /**
     * Returns the Area associated with the given resource
     *
     * @param resource resource
     * @return resource's Area
     */
    Area getArea(Object resource);

    /**
     * Add a new Area
     *
     * @param area the new area
     */
    void addArea(Area area);

    /**
     * Add a new Area associated to a resource
     *
     * @param resource the resource to associate with the area
     * @param area the new area
     * @return true if the association is added to the AreaProvider,
     * false otherwiser
     */
    boolean addArea(Object resource, Area area);

    /**
     * Removes an Area associated to a given resource
     *
     * @param resource a resource
     * @return the removed Area
     */
    Area removeArea(Object resource);

    /**
     * Returns the list of all areas managed by an AreaProvider
     *
     * @return a list of Areas
     */
    List getAllAreas();
}

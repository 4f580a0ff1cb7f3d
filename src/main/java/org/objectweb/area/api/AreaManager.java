package org.objectweb.area.api;

/**
 * This interface defines an area manager. It provides the area provider to use, and the one to
 * use while the JVM is bootstrapping.
 *
 */
public interface AreaManager
{
    /**
     * Returns the area provider, or the bootstrap one while the JVM is not initialized
     *
     * @return an AreaProvider
     */
    AreaProvider getAreaProvider();

    /**
     * Returns the area provider used while the JVM is bootstrapping
     *
     * @return the bootstrap AreaProvider
     */
    AreaProvider getBootstrapAreaProvider();
}

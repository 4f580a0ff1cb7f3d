/*
 * Prints a report of area counters and call sites to standard output when the JVM shuts down. The
 * constructor registers the object as a shutdown hook, so run executes at shutdown and reads the
 * manager's bootstrap and normal providers directly through their fields. displayAreaProvider
 * picks what to print by provider type, and displayArea prints one area's counters and its current
 * resources.
 */
package org.objectweb.area.lib;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * An implementation of a statistics looger, using
 * shutdown :-) hook for displaying the data.
 *
 */
public class DefaultStatistics
    extends Thread
{
    /**
     * The stream is captured from System.out when the object is built, so a later reassignment of
     * System.out does not redirect this report.
     */
    protected final PrintStream out = System.out;
    protected DefaultAreaManager areaManager_;

    public DefaultStatistics(DefaultAreaManager areaManager)
    {
        // Because registration happens in the constructor, each new instance adds one more report
        // printed at shutdown.
        Runtime.getRuntime().addShutdownHook(this);
        areaManager_ = areaManager;
    }

    protected void displayArea(Area area) {
        out.println(area);
        out.println("\tDescription        = "+area.getDescription());
        out.println("\tLimit              = "+area.getLimit());
        out.println("\tResourceCounter    = "+area.getResourceCounter());
        out.println("\tMaxResourceCounter = "+area.getMaxResourceCounter());
        out.println("\tTotalResourceCounter = "+ area.getTotalResourceCounter());
        out.println("\tResources");
        Object[] resources = area.getResources();
        for(int i=0; i<resources.length; i++ ){
            out.println("\t["+i+"] "+resources[i]);
        }
    }

    protected void displayAreaProvider(AreaProvider areaProvider) {

        //displaying the Area if it is a SingletonAreaProvider
        if(areaProvider instanceof SingletonAreaProvider)
            displayArea(((SingletonAreaProvider)areaProvider).singletonArea_);

        // An area mapped under several keys is printed once per key, each time with the same
        // caller map, because call counts are stored per area rather than per key.
        if(areaProvider instanceof DefaultAreaProvider){
            DefaultAreaProvider dap = (DefaultAreaProvider)areaProvider;
            HashMap areas = dap.areas_;

            // getArea updates these maps under the provider's lock
            synchronized(dap) {
                //displaying the Areas for each Package
                Iterator iter = areas.keySet().iterator();
                while(iter.hasNext()) {
                    Object javaPackage = iter.next();
                    out.println("==================================================================");
                    displayArea((Area)areas.get(javaPackage));
                    out.println("==================================================================");
                    out.println("\tCallers");
                    // The map goes from a call-site string to the number of times getArea matched
                    // this area from that frame; for example, a value of 3 means three matches. It
                    // is null when getArea never matched the area.
                    HashMap callers = (HashMap)dap.callerSTE_.get(areas.get(javaPackage));
                    if(callers != null) {
                        int i = 0;
                        Iterator iterCallers = callers.keySet().iterator();
                        while(iterCallers.hasNext()) {
                            //display the caller
                            Object key = iterCallers.next();
                            out.println("\t\t["+i+"] "+callers.get(key)+"\t"+key);
                            i++;
                        }
                    }
                    out.println("==================================================================");
                }
            }
        }
    }

    public void run() {
        out.println("===== Statitics on the DefaultAreaManager named "+areaManager_.name_+" =====");
        out.println("===== Statitics on the bootstrapAreaProvider =====");
        displayAreaProvider(areaManager_.bootstrapAreaProvider_);
        out.println("===== Statitics on the AreaProvider =====");
        // areaProvider_ stays null until getAreaProvider has built it; a null passes neither
        // instanceof test, so only the header lines are printed for it.
        displayAreaProvider(areaManager_.areaProvider_);
        out.println("===============================================================================");
    }
}

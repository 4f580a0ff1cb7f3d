package example;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;
import org.objectweb.area.lib.DefaultAreaManager;
import org.objectweb.area.lib.DefaultStatistics;
import org.objectweb.area.lib.SwingStatistics;

/**
 * An example of the area library. From this folder, after the build:
 * java -cp ../target/classes Example.java [swing]
 * Readers and writers share the areas of example.xml, so some of them wait, and the default
 * alarm reports them. The report of every area is printed at shutdown; with "swing", a window
 * also shows it at each press of its button, until the program is ended.
 */
public class Example
{
    static AreaProvider provider_;

    public static void main(String[] args) throws Exception
    {
        DefaultAreaManager manager = new DefaultAreaManager("example");
        new DefaultStatistics(manager);
        if(args.length > 0 && args[0].equals("swing"))
            new SwingStatistics(manager);
        provider_ = manager.getAreaProvider();

        Thread[] threads = new Thread[6];
        for(int i = 0; i < threads.length; i++) {
            Runnable worker = (i % 2 == 0) ? new Reader() : new Writer();
            threads[i] = new Thread(worker, worker.getClass().getSimpleName() + "-" + i);
            threads[i].start();
        }
        for(int i = 0; i < threads.length; i++)
            threads[i].join();
    }

    /**
     * The hook of a call site: getArea looks up the class of the frame that calls this method.
     */
    static Area area()
    {
        return lookUp();
    }

    private static Area lookUp()
    {
        return provider_.getArea(null);
    }

    /**
     * Enters the area with the thread's name, works a moment and leaves.
     */
    static void work(Area area)
    {
        String name = Thread.currentThread().getName();
        area.enter(name);
        try {
            Thread.sleep(200);
        }
        catch(InterruptedException e) {
            throw new Error(e);
        }
        area.exit(name);
    }
}

class Reader
    implements Runnable
{
    public void run()
    {
        Example.work(Example.area());
    }
}

class Writer
    implements Runnable
{
    public void run()
    {
        Example.work(Example.area());
    }
}

package org.objectweb.area.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

/**
 * Test helpers: a manager configured by a file, as a user configures one, and an alarm that
 * records the resources it is told of.
 */
public class TestConfiguration
{
    /**
     * Writes the given area elements to a file and names it in the property
     * name.configuration.file of a new manager called name.
     */
    static DefaultAreaManager manager(String name, String areas) throws IOException
    {
        File file = File.createTempFile(name, ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<areas>" + areas + "</areas>");
        System.setProperty(name + ".configuration.file", file.getPath());
        return new DefaultAreaManager(name);
    }

    public static class RecordingAlarm
        implements Alarm
    {
        final List resources_ = Collections.synchronizedList(new ArrayList());

        public void alert(Area area, Object resource)
        {
            resources_.add(resource);
        }
    }
}

/*
 * Checks how the manager is configured: a file named by a system property builds nested areas,
 * package mappings and the alarm class; a configured file that is missing falls back to the
 * manager's name plus ".xml"; and with no context class loader the manager hands out the bootstrap
 * provider, whose area never blocks. Properties are keyed by the manager's name, so each test uses
 * its own name to keep its settings apart from the others.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

public class DefaultAreaManagerTest
{
    @Test
    public void configuresNestedAreasFromPropertiesAndFile() throws Exception
    {
        DefaultAreaManager manager = TestConfiguration.manager("config",
            "<area name='db' description='Database calls' limit='4'>"
            + "<package name='com.example.db.'/>"
            + "<area name='db.write' description='Writers' limit='1'>"
            + "<package name='com.example.db.Writer'/></area></area>"
            + "<area name='rest' description='Every other class' limit='50'>"
            + "<package name=''/></area>");
        // Set before the first getAreaProvider call; the trace checked at the end is expected to
        // show the mapping of the Writer class.
        System.setProperty("config.trace", "true");
        // Every configured area is then expected to get a RecordingAlarm instead of the default
        // alarm.
        System.setProperty("config.alarm.class", TestConfiguration.RecordingAlarm.class.getName());
        PrintStream out = System.out;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        // Only the first getAreaProvider call is captured; the finally block restores System.out
        // even if that call throws.
        System.setOut(new PrintStream(trace, true));
        DefaultAreaProvider provider;
        try {
            provider = (DefaultAreaProvider)manager.getAreaProvider();
        }
        finally {
            System.setOut(out);
        }
        // A second call returns the same provider, so the file is read once.
        assertSame(provider, manager.getAreaProvider());

        DefaultArea db = (DefaultArea)provider.getArea("db");
        DefaultArea write = (DefaultArea)provider.getArea("db.write");
        DefaultArea rest = (DefaultArea)provider.getArea("rest");
        assertEquals("Database calls", db.getDescription());
        assertEquals(4, db.getLimit());
        assertEquals(1, write.getLimit());
        // Nesting in the file gives the parent link both ways, while "rest", outside any area, has
        // no parent.
        assertSame(db, write.getParent());
        assertNull(rest.getParent());
        assertEquals(Collections.singleton(write), db.getChildren());
        assertTrue(write.getAlarm() instanceof TestConfiguration.RecordingAlarm);
        // The class name belongs to the inner area, so "db" keeps only its package prefix.
        assertEquals(Collections.singleton("com.example.db."), provider.getPackages(db));
        assertEquals(Collections.singleton(""), provider.getPackages(rest));
        // SAXHandler adds each area at its start tag, so a parent comes before its child: db,
        // db.write, rest.
        assertEquals(Arrays.asList(db, write, rest), provider.getAllAreas());
        assertTrue(trace.toString().contains("[package=com.example.db.Writer,area="));
    }

    @Test
    public void missingConfiguredFileFallsBackToNameXml() throws Exception
    {
        // The manager is named after a path, so that its default file name.xml is a temp file.
        String name = new File(Files.createTempDirectory("area").toFile(), "fallback").getPath();
        Files.writeString(new File(name + ".xml").toPath(),
                          "<areas><area name='default' limit='3'/></areas>");
        System.setProperty(name + ".configuration.file", name + "-missing.xml");
        PrintStream err = System.err;
        // System.err is silenced while the manager falls back, and restored in finally.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            DefaultAreaProvider provider =
                (DefaultAreaProvider)new DefaultAreaManager(name).getAreaProvider();
            // An area named "default" exists only in name.xml, so finding it proves the fallback.
            assertNotNull(provider.getArea("default"));
        }
        finally {
            System.setErr(err);
        }
    }

    @Test(timeout = 10000)
    public void bootstrapProviderNeverBlocks()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // With no context class loader the manager is expected to answer with its bootstrap
        // provider; the finally block restores the loader for later tests.
        Thread.currentThread().setContextClassLoader(null);
        DefaultAreaManager manager = new DefaultAreaManager("bootstrap");
        AreaProvider provider;
        try {
            provider = manager.getAreaProvider();
        }
        finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
        assertSame(manager.getBootstrapAreaProvider(), provider);
        Area area = provider.getArea(this);
        assertTrue(area instanceof NoLockArea);
        TestConfiguration.RecordingAlarm alarm = new TestConfiguration.RecordingAlarm();
        area.setAlarm(alarm);
        // The assertions below imply a limit of 20: NoLockArea alerts once counter_ reaches 0, so
        // only r21 is reported, yet it still enters, giving 21.
        for (int i = 1; i <= DefaultAreaManager.BOOTSTRAP_AREA_LIMIT + 1; i++)
            area.enter("r" + i);
        assertEquals(Collections.singletonList("r21"), alarm.resources_);
        assertEquals(21, area.getResourceCounter());
        // NoLockArea.exit frees one place and removes r1, so 20 remain while the maximum stays 21.
        area.exit("r1");
        assertEquals(20, area.getResourceCounter());
        assertEquals(21, area.getMaxResourceCounter());
        assertEquals(20, area.getResources().length);
    }
}

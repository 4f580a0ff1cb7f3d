/*
 * Checks that both reports, the one printed by DefaultStatistics and the one appended to the Swing
 * window, list the bootstrap area and a configured area with its description, limit, counter,
 * resources and calling sites. @Before enters one resource through viaTwoFrames, so useAnArea
 * appears as a caller with a count of 1.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;
import org.objectweb.area.api.Area;

public class StatisticsTest
{
    private DefaultAreaManager manager_;

    @Before
    public void useAnArea() throws Exception
    {
        manager_ = TestConfiguration.manager("statistics",
            "<area name='jobs' description='Jobs area' limit='3'><package name=''/></area>");
        // The "" mapping sends this caller to "jobs".
        Area area = DefaultAreaProviderTest.viaTwoFrames(manager_.getAreaProvider());
        area.enter("job-1");
    }

    private static void assertReport(String report)
    {
        assertTrue(report, report.contains("named statistics"));
        assertTrue(report, report.contains("\tDescription        = JRE bootstrap area"));
        assertTrue(report, report.contains("\tDescription        = Jobs area"));
        assertTrue(report, report.contains("\tLimit              = 3"));
        assertTrue(report, report.contains("\tResourceCounter    = 1"));
        assertTrue(report, report.contains("] job-1"));
        // A caller line holds its index, its count and the calling method.
        assertTrue(report, report.contains("\t\t[0] 1\torg.objectweb.area.lib.StatisticsTest.useAnArea("));
    }

    @Test
    public void shutdownReportListsEveryArea()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        // Only the construction is captured; the test expects the captured bytes to hold the
        // report.
        System.setOut(new PrintStream(report, true));
        DefaultStatistics statistics;
        try {
            statistics = new DefaultStatistics(manager_);
        }
        finally {
            System.setOut(out);
        }
        // removeShutdownHook takes a Thread, so the statistics object is one; removing it lets run
        // be called here without a second report at exit.
        Runtime.getRuntime().removeShutdownHook(statistics);
        statistics.run();
        assertReport(report.toString());
    }

    @Test
    public void buttonAppendsTheReportToTheWindow() throws Exception
    {
        SwingStatistics statistics = new SwingStatistics(manager_);
        try {
            statistics.actionPerformed(null);
            // The text area is private, so it is read by reflection.
            Field field = SwingStatistics.class.getDeclaredField("textArea_");
            field.setAccessible(true);
            assertReport(((JTextArea)field.get(statistics)).getText());
        }
        finally {
            // Every frame is disposed so the window does not outlive the test.
            for (Frame frame : Frame.getFrames())
                frame.dispose();
        }
    }
}

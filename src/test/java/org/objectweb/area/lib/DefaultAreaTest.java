/*
 * Exercises an inner area of limit 1 nested in an outer area of limit 2. A second entry waits in
 * inner while holding a place in outer, an interrupted waiter gives that place back, many threads
 * never exceed the limit, and setLimit refuses values that break the parent, child or
 * current-count rules while a raise wakes a waiter. @Before builds fresh areas for each test and
 * puts recording alarms on both, so nothing is printed.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.objectweb.area.api.Area;

public class DefaultAreaTest
{
    private Area outer_;
    private Area inner_;
    /**
     * Records, in order, the resources that had to wait in inner.
     */
    private TestConfiguration.RecordingAlarm alarm_ = new TestConfiguration.RecordingAlarm();

    @Before
    public void configure() throws Exception
    {
        DefaultAreaProvider provider = (DefaultAreaProvider)TestConfiguration.manager("limiting",
            "<area name='outer' limit='2'><area name='inner' limit='1'/></area>")
            .getAreaProvider();
        outer_ = provider.getArea("outer");
        inner_ = provider.getArea("inner");
        inner_.setAlarm(alarm_);
        outer_.setAlarm(new TestConfiguration.RecordingAlarm());
    }

    private static Thread enterInThread(Area area, Object resource) throws Exception
    {
        Thread thread = new Thread(() -> area.enter(resource));
        thread.start();
        // WAITING means the thread is parked in an untimed wait inside enter, so it has already
        // alerted and taken its parent place.
        while (thread.getState() != Thread.State.WAITING)
            Thread.sleep(1);
        return thread;
    }

    @Test(timeout = 10000)
    public void secondEnterWaitsUntilExitAndTakesParentPlace() throws Exception
    {
        inner_.enter("first");
        // Outer counts the place taken through inner but lists no resource for it.
        assertEquals(1, outer_.getResourceCounter());
        assertEquals(0, outer_.getResources().length);

        // An interrupted waiter gives back the place it took in the parent.
        Thread interrupted = enterInThread(inner_, "interrupted");
        // The blocked waiter already holds a second place in outer.
        assertEquals(2, outer_.getResourceCounter());
        interrupted.interrupt();
        interrupted.join();
        assertEquals(1, outer_.getResourceCounter());

        Thread second = enterInThread(inner_, "second");
        // Both waiters were reported, the interrupted one first.
        assertEquals(Arrays.asList("interrupted", "second"), alarm_.resources_);
        assertEquals(2, outer_.getResourceCounter());
        assertArrayEquals(new Object[] {"first"}, inner_.getResources());

        inner_.exit("first");
        second.join();
        assertArrayEquals(new Object[] {"second"}, inner_.getResources());
        // The maximum stays 1 because "second" entered only after "first" left; the interrupted
        // thread is not counted in the total.
        assertEquals(1, inner_.getMaxResourceCounter());
        assertEquals(2, inner_.getTotalResourceCounter());
        inner_.exit("second");
        assertEquals(0, outer_.getResourceCounter());
        // Outer reached 2 while "first" and a waiter both held places.
        assertEquals(2, outer_.getMaxResourceCounter());
    }

    @Test(timeout = 30000)
    public void manyThreadsNeverExceedTheLimit() throws Exception
    {
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 1000; j++) {
                    // All threads reuse the same resource "r"; only the counters are checked.
                    inner_.enter("r");
                    inner_.exit("r");
                }
            });
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++)
            threads[i].join();
        assertEquals(1, inner_.getMaxResourceCounter());
        // 8 threads times 1000 entries give 8000, and a maximum of 1 shows the limit held under
        // contention.
        assertEquals(8000, inner_.getTotalResourceCounter());
    }

    private static void assertRefused(Area area, int limit, String message)
    {
        try {
            area.setLimit(limit);
            fail("setLimit(" + limit + ") accepted");
        }
        catch (Error e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test(timeout = 10000)
    public void setLimitRefusesWhatBreaksTheRulesAndARaiseWakesAWaiter() throws Exception
    {
        // 3 is above outer's limit of 2.
        assertRefused(inner_, 3, "Limit is too high related to parent's limit !");
        outer_.enter("a");
        outer_.enter("b");
        // 0 is below inner's limit of 1, and 1 is below the 2 resources already inside.
        assertRefused(outer_, 0, "Limit is too low, related to child's limit");
        assertRefused(outer_, 1, "Limit too low : 2 resources in the area");

        Thread third = enterInThread(outer_, "c");
        // Raising the limit to 3 lets "c" in with no exit.
        outer_.setLimit(3);
        third.join();
        assertEquals(3, outer_.getResourceCounter());
    }
}

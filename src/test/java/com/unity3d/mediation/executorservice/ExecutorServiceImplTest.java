/*
 * Checks that an exception thrown by a task reaches the executor's error callback whether the task
 * was passed to execute or to submit, and that a task which finishes normally reports nothing.
 */
package com.unity3d.mediation.executorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExecutorServiceImplTest {
    @Test
    public void failingTasksReachReporting() throws Exception {
        Set<String> reported = ConcurrentHashMap.newKeySet();
        // The callback stores each reported message in a concurrent set because it may run off the
        // test thread; duplicate messages would collapse into one entry.
        ExecutorServiceImpl executor = new ExecutorServiceImpl(2, t -> reported.add(t.getMessage()));

        executor.execute(() -> {
            throw new IllegalStateException("from execute");
        });
        executor.submit(() -> {
            throw new IllegalStateException("from submit");
        });
        executor.submit(() -> { });
        executor.shutdown();

        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(Set.of("from execute", "from submit"), reported);
    }
}

/*
 * Checks that the frame callback defers the profile install. Once the first frame has run, the
 * main looper holds a task due five to six seconds later, and the install log line appears only
 * after that task runs.
 */
package androidx.profileinstaller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileWriteAfterFirstFrameTest {
    @Test
    public void firstFrameQueuesOneDelayedWriteThatInstallsTheAppsProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The frame callback wraps the delayed install runnable, which holds the initializer and
        // the context.
        Choreographer.getInstance().postFrameCallback(
                new FrameCallbackRunnable(new DelayedProfileInstallRunnable(new ProfileInstallerInitializer(), context)));

        // Runs the queued frame; after this the next scheduled task must be the delayed write.
        main.runToNextTask();
        // Time left until that task; for example, a task due at uptime 5300 with the clock at 100
        // gives 5200, which is inside the range.
        long delay = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("delay " + delay, delay >= 5000 && delay <= 5999);
        // Nothing may be installed before the delayed task has run.
        assertTrue(installLine(context) == null);

        main.runToNextTask();
        // The install may complete off the main looper, so the log is polled every 20 ms for up to
        // ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (installLine(context) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(installLine(context) != null);
    }

    private static String installLine(Context context) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches the exact message with the app's package name; item.msg can be null, so it
            // is checked first.
            if (item.msg != null && item.msg.equals("Installing profile for " + context.getPackageName())) {
                return item.msg;
            }
        }
        return null;
    }
}

/*
 * Moves the profile write off the posting thread. Each run creates a new executor with no core
 * threads, at most one worker and zero keep-alive, and submits ProfileInstaller.writeProfile for
 * the stored context.
 */
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WriteProfileRunnable implements Runnable {
    public final Context context;

    public final void run() {
        new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(() -> ProfileInstaller.writeProfile(this.context));
    }

    public WriteProfileRunnable(Context context) {
        this.context = context;
    }
}

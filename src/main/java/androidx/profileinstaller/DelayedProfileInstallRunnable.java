/*
 * Schedules a profile write on the main thread after a random delay. When run, it builds a Handler
 * on the main looper and posts a WriteProfileRunnable for the stored context 5000 to 5999 ms
 * later.
 */
package androidx.profileinstaller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.Random;

public final class DelayedProfileInstallRunnable implements Runnable {
    public final Context context;
    public final ProfileInstallerInitializer initializer;

    public final void run() {
        // Throws NullPointerException if the runnable was built without an initializer.
        Objects.requireNonNull(this.initializer);
        // Handler.createAsync only exists from API 28 (P), so older devices get a plain
        // main-looper Handler.
        Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        // Write the profile after a randomized delay of 5 to 6 seconds.
        handler.postDelayed(new WriteProfileRunnable(this.context), new Random().nextInt(1000) + 5000);
    }

    public DelayedProfileInstallRunnable(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.initializer = profileInstallerInitializer;
        this.context = context;
    }
}

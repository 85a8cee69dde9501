/*
 * Adapts a Runnable to a Choreographer frame callback, running it each time doFrame is called and
 * ignoring the frame time.
 */
package androidx.profileinstaller;

import android.view.Choreographer;

public final class FrameCallbackRunnable implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }

    public FrameCallbackRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}

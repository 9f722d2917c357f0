// Stand-in for com.c.a.a.t, an obfuscated request handle of the maker's async HTTP library:
// ChatApi returns it, and a(boolean) cancels the request so that no callback follows.
package com.c.a.a;

import java.util.concurrent.Future;

public class t {

    private volatile boolean cancelled;
    private volatile Future<?> future;

    /** Sets the running work that a(true) interrupts. */
    public void setFuture(Future<?> future) {
        this.future = future;
    }

    /** Cancels the request; {@code interrupt} also interrupts it if it is running. */
    public boolean a(boolean interrupt) {
        cancelled = true;
        Future<?> running = future;
        return running == null || running.cancel(interrupt);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

package unnamed;

/**
 * Periodically shows the current Painter instance on a
 * separate thread.
 */
public class PeriodicFlusher implements Runnable {

    /**
     * The thread that repeatedly calls flush().
     */
    private Thread ensuringThread;

    /**
     * Minimum time in milliseconds between two calls of flush().
     */
    private int periodicInMs = 200;

    /**
     * The Painter instance that is currently shown.
     */
    private Painter currentPainter;

    /**
     * These values are passed to setBounds as (x, y, width, height). configure sets
     * them together with the Painter under the same lock.
     */
    private int x, y, height, width;

    /**
     * ensureStarted does nothing while this is false.
     */
    private static boolean running = true;

    /**
     * Waits until a Painter instance is set, then shows it,
     * applies the configured bounds and wakes up waiting threads.
     */
    public synchronized void flush() {
        boolean waitFirst = Settings.debug;
        while (true) {
            // With Settings.debug set, the first pass waits even if a Painter is already set.
            if (!waitFirst && currentPainter != null) {
                currentPainter.show();
                currentPainter.setBounds(x, y, width, height);
                // Wakes one other thread waiting on this object.
                notify();
                return;
            }
            try {
                // wait releases the lock so configure can set a Painter and notify. Interrupts are
                // ignored.
                wait();
            } catch (InterruptedException iex) {
                // keep waiting
            }
            waitFirst = false;
        }
    }

    /**
     * Sets the Painter instance as current together with its bounds.
     * A previously shown Painter instance is hidden first.
     * 
     * @param p the current Painter instance
     * @param x the x value
     * @param y the y value
     * @param height the height
     * @param width the width
     */
    public synchronized void configure(Painter p, int x, int y, int height, int width) {
        // The old Painter is hidden before being replaced, and only if it is shown.
        if (currentPainter != null && currentPainter.isShown()) {
            currentPainter.hide();
        }
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.currentPainter = p;
        // Wakes a flush caller that is waiting for a Painter.
        notify();
    }

    /**
     * Starts the flushing thread if it is enabled.
     */
    public synchronized void ensureStarted() {
        if (running) {
            if (ensuringThread == null) {
                // The thread is created once, and later calls reuse the same object.
                ensuringThread = new Thread(this);
                ensuringThread.start();
                if (!Settings.debug) {
                    return;
                }
            } 
            if (!ensuringThread.isAlive()) {
                ensuringThread.start();
            }
        }
    }

    /**
     * Calls flush() at most every periodicInMs milliseconds for as
     * long as this thread is the flushing thread.
     */
    public void run() {
        boolean debug = Settings.debug;

        Thread currentThread = Thread.currentThread();

        long startTime = 0;
        long elapsed = 0;
        int sleepTime = 0;

        while (true) {
            // The loop ends once this thread is no longer ensuringThread. With Settings.debug set,
            // the first cycle skips this check.
            if (!debug && currentThread != ensuringThread) {
                return;
            }
            debug = false;
            startTime = System.currentTimeMillis();
            flush();
            elapsed = System.currentTimeMillis() - startTime;
            // With a period of 200 ms, a flush taking 50 ms is followed by a 150 ms sleep. One
            // taking 200 ms or more starts the next cycle at once.
            sleepTime = (int) elapsed;
            if (sleepTime < periodicInMs) {
                try {
                    // sleep for the rest of the period
                    Thread.sleep(periodicInMs - sleepTime);
                } catch (InterruptedException iex) {
                    // continue with the next cycle
                }
            }
        }
    }
}

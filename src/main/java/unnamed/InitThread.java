package unnamed;

/**
 * Runs the loader's worker loop off the caller's thread. Failures are only logged.
 */
class InitThread extends Thread {
    final Loader owner;

    InitThread(Loader owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            Loader.runWorker(this.owner);
        } catch (Exception e) {
            Loader.getLogger().logException("Init failed: " + e.toString());
        }
    }
}

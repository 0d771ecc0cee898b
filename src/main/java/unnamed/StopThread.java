/*
 * Flushes the session manager off the caller's thread, ignoring any failure, then marks the owning
 * panel inactive even when the flush fails.
 */
package unnamed;

class StopThread extends Thread {
    final ControlsPanel owner;

    StopThread(ControlsPanel owner) {
        this.owner = owner;
    }

    public void run() {
        SessionManager sm = (SessionManager) ControlsPanel.getServices(this.owner).lookup(SessionManager.className);
        try {
            sm.flush();
        } catch (Exception e) {
        }
        ControlsPanel.setActive(this.owner, false);
    }
}

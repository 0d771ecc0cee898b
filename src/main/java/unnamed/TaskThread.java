/*
 * Thread that runs one Action's execute when started and keeps a reference to its Scheduler.
 */
package unnamed;

class TaskThread extends Thread {
	final Scheduler owner;

	TaskThread(Scheduler owner, Action task) {
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		this.task.execute();
	}

	private final Action task;
}

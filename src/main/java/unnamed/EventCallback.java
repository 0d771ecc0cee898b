/*
 * Callback run with the context object it was scheduled with, as in Scheduler.schedule.
 */
package unnamed;

public  interface EventCallback {
	void handle(Object context);
}

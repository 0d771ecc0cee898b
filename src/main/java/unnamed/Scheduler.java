/*
 * Timer contract for delayed EventCallback calls with their context, plus lifecycle controls.
 */
package unnamed;

public  interface Scheduler {
	
	void schedule(EventCallback callback,long delay, Object context);
	void start();
	void stop();
	void clear();
	void setInterval(long interval);
	void reset();
}

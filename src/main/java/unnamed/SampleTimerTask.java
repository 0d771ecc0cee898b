/*
 * Timer tick that, while the buffer is running and has a listener, reports the buffer's target and
 * the milliseconds since the last tick, then records the current time as the new last time.
 */
package unnamed;

import java.util.TimerTask;

class SampleTimerTask extends TimerTask
{
    final DefaultTextBuffer buffer;

    SampleTimerTask(DefaultTextBuffer buffer)
    {
	this.buffer = buffer;
    }

    public void run()
    {
	if (!DefaultTextBuffer.isRunning(this.buffer))
	    return;
	if (DefaultTextBuffer.getListener(this.buffer) != null)
	    {
		long now = System.currentTimeMillis();
		DefaultTextBuffer.getListener(this.buffer).update(DefaultTextBuffer.getTarget(this.buffer), now - DefaultTextBuffer.getLastTime(this.buffer));
		DefaultTextBuffer.setLastTime(this.buffer, now);
	    }
    }
}

/*
 * Runnable queued by LabelItem.setBounds. It repaints the item's stored rectangle on the owning
 * canvas, flushes pending repaints with serviceRepaints, then yields.
 */
package unnamed;

class RepaintTask implements Runnable {
	final LabelItem owner;

	RepaintTask(LabelItem owner) {
		this.owner = owner;
	}

	public void run() {
		LabelItem.getOwner(this.owner).repaint(LabelItem.getRepaintX(this.owner), LabelItem.getRepaintY(this.owner), LabelItem.getRepaintWidth(this.owner), LabelItem.getRepaintHeight(this.owner));
		LabelItem.getOwner(this.owner).serviceRepaints();
		Thread.yield();
	}
}

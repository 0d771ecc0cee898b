package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that shows a heading, a list of LabelItem rows with one of them selected, and a status
 * line. The selected row is painted with its border, so it is the row the scroller runs the
 * marquee for.
 */
public abstract class ScreenCanvas extends Canvas {
	public static boolean altMode;
	/**
	 * Colours: 0 text, 1 background, 2 heading and status bars, 3 selected row, 4 its outline.
	 */
	int[] palette = new int[] { 0x000000, 0xFFFFFF, 0xD0D0D0, 0x99BBEE, 0x335599 };
	int itemWidth;
	int itemPadding = 2;
	int indent = 2;
	PeriodicFlusher scroller = new PeriodicFlusher();
	Display display;
	Vector rows = new Vector();
	int selected = 0;
	String heading = "";
	String status = "";
	private int top = 0;
	private int barHeight;
	private GestureTracker gesture;

	ScreenCanvas(Display display) {
		this.display = display;
		// Width and bar height are fixed here, so a later size change does not update them.
		this.itemWidth = getWidth() - 2 * this.indent;
		// Example: a 14 px font gives 16 px bars, one at the top and one at the bottom.
		this.barHeight = getTextFont().getHeight() + 2;
		this.scroller.ensureStarted();
	}

	/**
	 * Follows the row: called for FIRE and for a tap on the selected row.
	 */
	abstract void open(LabelItem row);

	/**
	 * The status bar text.
	 */
	abstract String statusLine();

	static void log(String text) {
		((Logger) ServiceRegistry.getInstance().lookup(Logger.className)).logInfo(text);
	}

	void runLater(Runnable task) {
		this.display.callSerially(task);
	}

	Font getTextFont() {
		return Fonts.plainFont;
	}

	/**
	 * Replaces the rows and selects the first one.
	 */
	void setRows(Vector shown) {
		// Both indexes are reset, because old values could point past the end of the new list.
		this.selected = 0;
		this.top = 0;
		this.rows = shown;
		repaint();
	}

	protected void paint(Graphics g) {
		Vector shown = this.rows;
		int width = getWidth();
		int height = getHeight();
		// room is the height between the bars; 320 px with 16 px bars leaves 288 px for rows.
		int room = height - 2 * this.barHeight;
		g.setColor(this.palette[1]);
		g.fillRect(0, 0, width, height);
		// Rows above the selection leave the view until the selected row fits above the status bar.
		if (this.selected < this.top) {
			this.top = this.selected;
		}
		// Walking up from the selected row, top moves down until the rows from top to the
		// selection fit in room; the selected row stays even if it alone is taller.
		int used = 0;
		// Example: with room 288 and rows of 58 px plus a 1 px gap, four rows fit, so selecting
		// row 6 moves top to 3.
		for (int i = this.selected; i >= this.top && i < shown.size(); i--) {
			used += ((LabelItem) shown.elementAt(i)).rowHeight + 1;
			if (used > room && i < this.selected) {
				this.top = i + 1;
				break;
			}
		}
		int y = this.barHeight + 1;
		// Drawing stops once y reaches the status bar; a last row that is only partly visible is
		// drawn and then covered by the bar.
		for (int i = this.top; i < shown.size() && y < height - this.barHeight; i++) {
			LabelItem row = (LabelItem) shown.elementAt(i);
			// Rows are indented by twice the indent; the last argument makes the selected row
			// paint its border.
			row.paint(g, 2 * this.indent, y + this.itemPadding, i == this.selected);
			y += row.rowHeight + 1;
		}
		// The bars are painted after the rows so they cover any row that overflows.
		g.setColor(this.palette[2]);
		g.fillRect(0, 0, width, this.barHeight);
		g.fillRect(0, height - this.barHeight, width, this.barHeight);
		g.setColor(this.palette[0]);
		g.setFont(getTextFont());
		g.drawString(this.heading, 2, 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(statusLine(), 2, height - this.barHeight + 1, Graphics.TOP | Graphics.LEFT);
	}

	private void moveSelection(int step) {
		int next = this.selected + step;
		// Steps out of range are ignored: there is no wrap at either end, and an empty list never
		// moves.
		if (next >= 0 && next < this.rows.size()) {
			this.selected = next;
			repaint();
		}
	}

	/**
	 * Index of the row drawn at y, or -1.
	 */
	private int rowAt(int y) {
		Vector shown = this.rows;
		int rowTop = this.barHeight + 1;
		// These heights must match paint's, including the 1 px gap, or a tap selects the wrong
		// row.
		for (int i = this.top; i < shown.size(); i++) {
			int rowHeight = ((LabelItem) shown.elementAt(i)).rowHeight + 1;
			if (y >= rowTop && y < rowTop + rowHeight) {
				return i;
			}
			rowTop += rowHeight;
		}
		return -1;
	}

	protected void keyPressed(int code) {
		int action = getGameAction(code);
		if (action == UP) {
			moveSelection(-1);
		} else if (action == DOWN) {
			moveSelection(1);
		} else if (action == FIRE && this.rows.size() > 0) {
			open((LabelItem) this.rows.elementAt(this.selected));
		}
	}

	protected void pointerPressed(int x, int y) {
		// Each press starts a new tracker, which the drag and release then use.
		this.gesture = new GestureTracker(x, y);
	}

	protected void pointerDragged(int x, int y) {
		this.gesture.onMove(x, y);
	}

	/**
	 * A tap selects the row under it, and a tap on the selected row follows it; an upward or
	 * downward swipe moves the selection that way.
	 */
	protected void pointerReleased(int x, int y) {
		this.gesture.onEvent(x, y);
		int state = this.gesture.getState();
		if (state == 1) {
			// The tap is placed by where the press began, not where it was released.
			int index = rowAt(this.gesture.getOriginY());
			// A tap off the rows gives -1, which never equals selected, so it changes nothing.
			if (index == this.selected) {
				open((LabelItem) this.rows.elementAt(index));
			} else if (index >= 0) {
				this.selected = index;
				repaint();
			}
		} else if (state == 3) {
			moveSelection(-1);
		} else if (state == 4) {
			moveSelection(1);
		}
	}
}

/*
 * Draws one list row: an optional icon, a text label cut with ".." to fit the row width, optional
 * subtext and divider, and a selection or rounded border background. The constructor and setIcon
 * measure the text once with fitText. paint then picks the cut text, the whole text, or a marquee
 * window that show moves one character per call under the owner's scroller lock. setBounds stores
 * a rectangle that RepaintTask reads back through the static accessors, so the repaint happens on
 * the owner's queue. All rows share the owner canvas's widths, padding, palette and the global
 * altMode flag.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelItem implements Painter {
	private final ScreenCanvas owner;
	/**
	 * Pixel width of ".." in the label font, fixed at construction and reserved twice in
	 * maxTextWidth.
	 */
	private final int ellipsisWidth;
	private String text;
	/**
	 * The label without the five trailing spaces that setText adds; painted when the whole label
	 * fits.
	 */
	private String trimmedText;
	/**
	 * The cut label ending in ".." when tooLong is set, otherwise just ".."; paint shows it only
	 * when tooLong is set.
	 */
	public String visibleText;
	private String scrollText;
	private boolean bordered;
	public Image icon;
	/**
	 * True when fitText could not fit the whole trimmed label into maxTextWidth.
	 */
	public boolean tooLong;
	/**
	 * Pixels left for text: item width minus both paddings, 2 pixels and two ellipsis widths, and
	 * with an icon also the icon slot.
	 */
	public int maxTextWidth;
	private boolean hasIcon = false;
	private Element listener = null;
	/**
	 * Start character of the next marquee step, wrapping modulo the text length.
	 */
	private int scrollIndex = 0;
	/**
	 * Index last measured by computeScrollText; paint draws up to but not including it.
	 */
	private int scrollEnd = 0;
	/**
	 * First character the marquee draws, copied from scrollIndex before scrollIndex advances.
	 */
	private int scrollMark = 0;
	/**
	 * Set by show and cleared by hide; while set, paint draws the marquee instead of the static
	 * label.
	 */
	private boolean scrolling = false;
	private String subtext = null;
	private boolean divider = false;
	private boolean selected = false;
	public String hint = null;
	/**
	 * Font height plus 6, raised to the icon height when the icon is taller.
	 */
	public int rowHeight = 0;
	private int fontStyle = 0;
	/**
	 * -1 means the text takes palette entry 0.
	 */
	private int textColor = -1;
	private int scrollTick = 0;
	/**
	 * Rectangle given to setBounds and repainted later by repaintTask.
	 */
	private int repaintX;
	private int repaintY;
	private int repaintWidth;
	private int repaintHeight;
	Runnable repaintTask;

	public LabelItem(ScreenCanvas owner, String text) {
		this(owner, text, null);
	}

	public LabelItem(ScreenCanvas owner, String text, Image icon) {
		this(owner, text, icon, 0, -1);
	}

	/**
	 * Text and style are set before measuring because pickFont and fitText read them. For example,
	 * a 14-pixel font gives rowHeight 20, and a 24-pixel icon raises it to 24.
	 */
	public LabelItem(ScreenCanvas owner, String text, Image icon, int fontStyle, int textColour) {
		this.repaintTask = new RepaintTask(this);
		this.owner = owner;
		this.setText(text);
		this.icon = icon;
		this.fontStyle = fontStyle;
		this.textColor = textColour;
		this.bordered = true;
		Font font = this.pickFont();
		this.rowHeight = font.getHeight() + 2 + 4;
		if (icon != null) {
			this.hasIcon = true;
			if (this.rowHeight < this.icon.getHeight()) {
				this.rowHeight = this.icon.getHeight();
			}
		}

		this.ellipsisWidth = this.measureEllipsis(font);
		if (this.hasIcon) {
			// The icon slot is the icon width plus 2 pixels, taken off the text width.
			this.maxTextWidth = this.owner.itemWidth - 2 * this.owner.itemPadding - 2 - 2 * this.ellipsisWidth - this.iconSpace();
			// In alt mode the global toggle flips and the text width ignores the icon.
			if (ScreenCanvas.altMode) {
				ServiceRegistry.toggled = !ServiceRegistry.toggled;
				this.maxTextWidth = this.owner.itemWidth - 2 * this.owner.itemPadding - 2 - 2 * this.ellipsisWidth;
			}
		} else {
			this.maxTextWidth = this.owner.itemWidth - 2 * this.owner.itemPadding - 2 - 2 * this.ellipsisWidth;
		}

		StringBuffer buffer = new StringBuffer();
		// fitText fills buffer only when the label does not fit, so tooLong is the inverse of its
		// result.
		this.tooLong = !this.fitText(font, buffer);
		this.visibleText = this.tooLong ? buffer.toString() : "..";
		ScreenCanvas.log(this.text.trim() + ".isTooLong=" + String.valueOf(this.tooLong) + " |m_labelBase=" + this.visibleText);
	}

	/**
	 * A null icon is stored, but hasIcon, rowHeight and maxTextWidth keep their old values.
	 */
	public void setIcon(Image icon) {
		this.icon = icon;
		if (icon != null) {
			this.hasIcon = true;
			if (this.rowHeight < this.icon.getHeight()) {
				this.rowHeight = this.icon.getHeight();
			}

			this.maxTextWidth = this.owner.itemWidth - 2 * this.owner.itemPadding - 2 - 2 * this.ellipsisWidth - this.iconSpace();
			// The narrower row may cut the text where it fitted before.
			StringBuffer buffer = new StringBuffer();
			this.tooLong = !this.fitText(this.pickFont(), buffer);
			this.visibleText = this.tooLong ? buffer.toString() : "..";
		}

	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public boolean isBordered() {
		return this.bordered;
	}

	/**
	 * Each call moves the marquee window one character along. Holding the scroller's lock keeps
	 * the index updates together for code synchronised on the same object.
	 */
	public void show() {
		synchronized (this.owner.scroller) {
			// computeScrollText returns null on every path; the call matters because it updates
			// scrollMark, scrollEnd and scrollIndex.
			this.scrollText = this.computeScrollText();
			this.scrolling = true;
		}
	}

	/**
	 * The repaint is queued, not done here. The fields are read when repaintTask runs, so a second
	 * setBounds before then replaces the rectangle.
	 */
	public void setBounds(int x, int y, int w, int h) {
		this.repaintX = x;
		this.repaintY = y;
		this.repaintWidth = w;
		this.repaintHeight = h;
		this.owner.runLater(this.repaintTask);
	}

	/**
	 * Adds character widths from scrollIndex, wrapping round the text, until they reach
	 * maxTextWidth. Example: 10 characters of 6 pixels each and maxTextWidth 20. Indices 0 to 3
	 * give 24 pixels, so scrollMark becomes 0, scrollEnd 3 and scrollIndex 1, and paint draws
	 * characters 0 to 2. The five spaces that setText appends are part of text, so they leave a
	 * gap before the label repeats.
	 */
	private final String computeScrollText() {
		int index = this.scrollIndex;
		Font font = this.owner.getTextFont();
		int width = 0;
		// Outside alt mode the width is checked before the first character is added.
		boolean first = !ScreenCanvas.altMode;

		while (true) {
			if (first) {
				if (width >= this.maxTextWidth) {
					this.scrollMark = this.scrollIndex;
					this.scrollIndex = (this.scrollIndex + 1) % this.text.length();
					return null;
				}

				first = false;
			} else {
				width += font.charWidth(this.text.charAt(index));
				this.scrollEnd = index;
				index = (index + 1) % this.text.length();
				first = true;
			}
		}
	}

	public void setFontStyle(int style) {
		this.fontStyle = style;
	}

	/**
	 * The comparison is case-sensitive; an unknown name leaves the style unchanged.
	 */
	public void setStyle(String style) {
		if (style.equals("bold")) {
			this.setFontStyle(javax.microedition.lcdui.Font.STYLE_BOLD);
		} else if (style.equals("italic")) {
			this.setFontStyle(javax.microedition.lcdui.Font.STYLE_ITALIC);
		} else if (style.equals("plain")) {
			this.setFontStyle(javax.microedition.lcdui.Font.STYLE_PLAIN);
		} else if (style.equals("under")) {
			this.setFontStyle(javax.microedition.lcdui.Font.STYLE_UNDERLINED);
		}

	}

	/**
	 * Rewinds to the first character so the next show starts the marquee from the beginning.
	 */
	public void hide() {
		this.scrollIndex = 0;
		this.scrolling = false;
	}

	/**
	 * Grows the prefix one character at a time. width holds the width of the prefix one shorter
	 * than nextChar, so the loop stops one character past the first prefix that reaches
	 * maxTextWidth. A cut prefix loses its last two characters to make room for "..". Example:
	 * when all of "Hello" fits, nextChar reaches 5, the prefix is the whole text, buffer stays
	 * empty and the result is true. Empty text also returns true.
	 */
	private boolean fitText(Font font, StringBuffer buffer) {
		int firstChar = 0;
		int nextChar = 0;
		String text = this.text.trim();
		int textLength = text.length();
		int width = 0;
		// in alt mode the first width is measured before the bounds are checked
		boolean skipCheck = ScreenCanvas.altMode;

		while (true) {
			if (skipCheck || width < this.maxTextWidth && nextChar < textLength) {
				width = font.substringWidth(text, firstChar, nextChar - firstChar);
				++nextChar;
				skipCheck = false;
				continue;
			}

			if (firstChar < textLength && text.charAt(firstChar) == ' ') {
				++firstChar;
			}

			String prefix = text.substring(firstChar, nextChar);
			if (prefix.length() < text.length()) {
				buffer.append(prefix.substring(0, prefix.length() - 2));
				buffer.append("..");
			}

			return prefix.length() == text.length();
		}
	}

	/**
	 * Maps fontStyle to a shared font: 1 bold, 2 italic, 3 bold italic, 4 underlined, 6 italic
	 * underlined, anything else plain. In alt mode the later checks also run, but only one of them
	 * can match, so the font is the same.
	 */
	private Font pickFont() {
		Font font = Fonts.plainFont;
		if (2 == this.fontStyle) {
			font = Fonts.italicFont;
			if (!ScreenCanvas.altMode) {
				return font;
			}
		}

		if (1 == this.fontStyle) {
			font = Fonts.boldFont;
			if (!ScreenCanvas.altMode) {
				return font;
			}
		}

		if (4 == this.fontStyle) {
			font = Fonts.underlineFont;
			if (!ScreenCanvas.altMode) {
				return font;
			}
		}

		if (3 == this.fontStyle) {
			font = Fonts.boldItalicFont;
			if (!ScreenCanvas.altMode) {
				return font;
			}
		}

		if (6 == this.fontStyle) {
			font = Fonts.underlineItalicFont;
		}

		return font;
	}

	/**
	 * Draws in layers: selection fill, then border and text, then icon and divider. x and y are
	 * the text origin; the row box starts indent pixels left of x and itemPadding pixels above y.
	 */
	public void paint(Graphics g, int x, int y, boolean paintBorder) {
		String textToPrint = null;
		g.setFont(this.pickFont());
		// Centres the text in the row: a 20-pixel row with a 14-pixel font puts the text 3 pixels
		// below the row top.
		int by = y - this.owner.itemPadding + (this.rowHeight - g.getFont().getHeight()) / 2;
		// While scrolling, textToPrint stays null and the marquee branch draws the characters
		// instead.
		if (!this.scrolling) {
			textToPrint = this.tooLong ? this.visibleText : this.trimmedText;
		}

		if (this.selected) {
			g.setColor(6684723);
			g.fillRect(x - this.owner.indent - 1, y - this.owner.itemPadding - 1, this.owner.itemWidth + 1, this.rowHeight);
			g.setColor(16777215);
			g.drawRect(x - this.owner.indent - 1, y - this.owner.itemPadding - 1, this.owner.itemWidth + 1, this.rowHeight);
		}

		// the plain pass also runs after the bordered one when in alt mode
		boolean plain = true;
		if (paintBorder) {
			int bx = x - this.owner.indent;
			g.setColor(this.owner.palette[3]);
			boolean outline = true;
			// A selected row gets a filled box instead of the rounded outline, except in alt mode,
			// where both are drawn.
			if (this.selected) {
				g.fillRect(x - this.owner.indent, y - this.owner.itemPadding, this.owner.itemWidth, this.rowHeight - 1);
				outline = ScreenCanvas.altMode;
			}

			if (outline) {
				if (this.bordered) {
					g.fillRoundRect(bx, y - this.owner.itemPadding, this.owner.itemWidth, this.rowHeight, 7, 7);
				}

				g.setColor(this.owner.palette[4]);
				if (this.bordered) {
					g.drawRoundRect(bx, y - this.owner.itemPadding, this.owner.itemWidth, this.rowHeight, 7, 7);
					if (ScreenCanvas.altMode) {
						g.drawLine(bx, y - this.owner.itemPadding + this.rowHeight, bx + this.owner.itemWidth, y - this.owner.itemPadding + this.rowHeight);
					}
				} else {
					// An unbordered row gets only a line along its bottom edge.
					g.drawLine(bx, y - this.owner.itemPadding + this.rowHeight, bx + this.owner.itemWidth, y - this.owner.itemPadding + this.rowHeight);
				}
			}

			// -1 selects palette entry 0 as the text colour.
			if (-1 == this.textColor) {
				g.setColor(this.owner.palette[0]);
				if (ScreenCanvas.altMode) {
					g.setColor(this.textColor);
				}
			} else {
				g.setColor(this.textColor);
			}

			boolean drawScroll = true;
			if (textToPrint != null) {
				// The text starts after the icon slot when there is an icon.
				g.drawString(textToPrint, this.hasIcon ? x + 2 + this.iconSpace() : x + 2, by, Graphics.TOP | Graphics.LEFT);
				drawScroll = ScreenCanvas.altMode;
			}

			// Draws characters from scrollMark up to but not including scrollEnd, advancing by
			// each character's width and wrapping at the end of text.
			if (drawScroll) {
				Font font = this.owner.getTextFont();
				int pos = 0;
				int i = this.scrollMark;
				boolean first = !ScreenCanvas.altMode;

				while (true) {
					if (first) {
						if (i == this.scrollEnd) {
							break;
						}

						first = false;
					} else {
						char currentChar = this.text.charAt(i);
						g.drawChar(currentChar, this.hasIcon ? x + 2 + this.iconSpace() + pos : x + 2 + pos, by, Graphics.TOP | Graphics.LEFT);
						pos += font.charWidth(currentChar);
						i = (i + 1) % this.text.length();
						first = true;
					}
				}
			}

			// Subtext sits one font height plus 5 pixels below the label.
			if (this.subtext != null) {
				g.drawString(this.subtext, this.hasIcon ? x + 2 + this.iconSpace() : x + 2, by + g.getFont().getHeight() + 5, Graphics.TOP | Graphics.LEFT);
			}

			plain = false;
			// Only a row that is not scrolling registers with the scroller. It passes itself only
			// when its label is cut; otherwise it passes null with its box.
			if (!this.scrolling) {
				this.owner.scroller.configure(this.tooLong ? this : null, bx, y - this.owner.itemPadding, this.rowHeight, this.owner.itemWidth);
				plain = ScreenCanvas.altMode;
			}
		}

		// Same text, marquee and subtext drawing as the bordered pass, but with no background and
		// no scroller registration.
		if (plain) {
			if (-1 == this.textColor) {
				g.setColor(this.owner.palette[0]);
				if (ScreenCanvas.altMode) {
					g.setColor(this.textColor);
				}
			} else {
				g.setColor(this.textColor);
			}

			boolean drawScroll = true;
			if (textToPrint != null) {
				g.drawString(textToPrint, this.hasIcon ? x + 2 + this.iconSpace() : x + 2, by, Graphics.TOP | Graphics.LEFT);
				drawScroll = ScreenCanvas.altMode;
			}

			if (drawScroll) {
				Font font = this.owner.getTextFont();
				int pos = 0;
				int i = this.scrollMark;
				boolean first = !ScreenCanvas.altMode;

				while (true) {
					if (first) {
						if (i == this.scrollEnd) {
							break;
						}

						first = false;
					} else {
						char currentChar = this.text.charAt(i);
						g.drawChar(currentChar, this.hasIcon ? x + 2 + this.iconSpace() + pos : x + 2 + pos, by, Graphics.TOP | Graphics.LEFT);
						pos += font.charWidth(currentChar);
						i = (i + 1) % this.text.length();
						first = true;
					}
				}
			}

			if (this.subtext != null) {
				g.drawString(this.subtext, this.hasIcon ? x + 2 + this.iconSpace() : x + 2, by + g.getFont().getHeight() + 5, Graphics.TOP | Graphics.LEFT);
			}
		}

		// The icon is centred in the row when it is shorter than the row, otherwise placed 1 pixel
		// below the row top.
		if (this.hasIcon) {
			int iy = y - this.owner.itemPadding + 1;
			if (this.icon.getHeight() < this.rowHeight) {
				iy = y - this.owner.itemPadding + (this.rowHeight - this.icon.getHeight()) / 2;
			}

			g.drawImage(this.icon, x + 2, iy, Graphics.TOP | Graphics.LEFT);
			if (!this.divider) {
				return;
			}

			// With an icon, the divider runs under the icon, and outside alt mode the paint ends
			// there.
			g.drawLine(x - this.owner.indent, by + this.icon.getHeight() - 1, this.owner.itemWidth, by + this.icon.getHeight() - 1);
			if (!ScreenCanvas.altMode) {
				return;
			}
		}

		// Without an icon, the divider sits below the text, one font height plus two paddings
		// under the text top.
		if (this.divider) {
			int y2 = by + g.getFont().getHeight() + 2 * this.owner.itemPadding;
			g.drawLine(x - this.owner.indent, y2, this.owner.itemWidth, y2);
		}

	}

	private int measureEllipsis(Font font) {
		return font.stringWidth("..");
	}

	private final int iconSpace() {
		return this.icon.getWidth() + 2;
	}

	public boolean isShown() {
		return true;
	}

	/**
	 * Null becomes an empty label. Five spaces are appended to give the marquee its gap, and
	 * trimmedText and getText drop them. The width fit is not redone here.
	 */
	public void setText(String text) {
		if (text == null) {
			text = "";
		}

		this.text = text + "     ";
		this.trimmedText = this.text.trim();
	}

	public String getText() {
		return this.text.trim();
	}

	public void setListener(Element listener) {
		this.listener = listener;
	}

	public Element getListener() {
		return this.listener;
	}

	/**
	 * These static accessors give RepaintTask the owner and the rectangle stored by setBounds.
	 */
	static ScreenCanvas getOwner(LabelItem i) {
		return i.owner;
	}

	static int getRepaintX(LabelItem i) {
		return i.repaintX;
	}

	static int getRepaintY(LabelItem i) {
		return i.repaintY;
	}

	static int getRepaintWidth(LabelItem i) {
		return i.repaintWidth;
	}

	static int getRepaintHeight(LabelItem i) {
		return i.repaintHeight;
	}
}

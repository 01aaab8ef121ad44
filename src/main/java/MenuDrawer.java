/*
 * Draws menu option lists and scrolled pages of wrapped description text with the shared
 * BitmapFont in KnightRaid_SE2.font. The option lists mark the selected row, given 1-based, with
 * cursor images on both sides. The wrapped-text routine draws only the visible window of lines
 * from a list of line-end offsets and reports whether that window touches the start or end of the
 * text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuDrawer {

	public static final void drawOptionList(Graphics graphics, String[] items, int x, int y, byte selected, Image rightCursor, Image unusedImage, Image leftCursor) {
		for(int index = 0; index < items.length; ++index) {
			// selected is 1-based, so a value of 0 highlights no row.
			if(index == selected - 1) {
				int width = BitmapFont.textWidth(items[index]);
				// Cursors sit 10 px left and 12 px right of the centred text's edges on rows 12 px
				// apart, anchored TOP|HCENTER (17).
				graphics.drawImage(leftCursor, x - width / 2 - 10, y + index * 12, 17);
				graphics.drawImage(rightCursor, x + width / 2 + 12, y + index * 12, 17);
				KnightRaid_SE2.font.drawMenuText(graphics, items[index], x, y + index * 12, 20, false);
			} else {
				graphics.setColor(242, 242, 49);
				KnightRaid_SE2.font.drawMenuText(graphics, items[index], x, y + index * 12, 20, false);
			}
		}

	}

	public static final void drawOptionListSpaced(Graphics graphics, String[] items, int x, int y, byte selected, Image rightCursor, Image unusedImage, int firstLockedIndex, Image lockIcon, Image leftCursor) {
		for(int index = 0; index < items.length; ++index) {
			if(index == selected - 1) {
				// Cursors here use fixed offsets, because drawMenuText receives 17, which it
				// treats as left-aligned at x.
				graphics.drawImage(leftCursor, x - 10, y + index * 16, 17);
				graphics.drawImage(rightCursor, x + 80, y + index * 16, 17);
				KnightRaid_SE2.font.drawMenuText(graphics, items[index], x, y + index * 16, 17, false);
			} else {
				graphics.setColor(242, 242, 49);
				KnightRaid_SE2.font.drawMenuText(graphics, items[index], x, y + index * 16, 17, false);
				// Only unselected rows from firstLockedIndex onward get the lock icon, 25 px left
				// of the text.
				if(index >= firstLockedIndex) {
					graphics.drawImage(lockIcon, x - 25, y + index * 16 - 2, 20);
				}
			}
		}

	}

	// Returns 1 when all lines fit, 8 at the end of the text, 2 at its start, 0 otherwise.
	public static final byte drawWrappedText(Graphics graphics, Vector lineEnds, String text, int boxX, int boxY, int boxWidth, int boxHeight, byte lineHeight, int x, int y, int firstLine, int visibleLines) {
		// lineEnds holds Integer end offsets into text; line i spans from the end of line i-1 (or
		// 0) to its own end. The line count is taken from the vector's capacity.
		int endLine = firstLine + visibleLines;
		int startLine = firstLine;
		int status;
		if(lineEnds.capacity() <= visibleLines) {
			endLine = lineEnds.capacity();
			startLine = 0;
			status = 1;
		} else if(endLine >= lineEnds.capacity()) {
			endLine = lineEnds.capacity();
			status = 8;
		} else if(startLine <= 0) {
			startLine = 0;
			firstLine = 0;
			endLine = visibleLines;
			status = 2;
		} else {
			status = 0;
		}

		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.setColor(255, 255, 255);

		for(int line = startLine; line < endLine; ++line) {
			if(line == 0) {
				// Subtracting firstLine places the first visible line at y regardless of scroll
				// position.
				KnightRaid_SE2.font.drawDescrText(graphics, text.substring(0, ((Integer)lineEnds.elementAt(line)).intValue()), x, y + (line - firstLine) * lineHeight, 20);
			} else {
				KnightRaid_SE2.font.drawDescrText(graphics, text.substring(((Integer)lineEnds.elementAt(line - 1)).intValue(), ((Integer)lineEnds.elementAt(line)).intValue()), x, y + (line - firstLine) * lineHeight, 20);
			}
		}

		return (byte)status;
	}
}

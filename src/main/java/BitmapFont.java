/*
 * Renders uppercase text from two glyph-strip images: a proportional menu font, and a description
 * font whose letters and digits sit in fixed six-pixel cells. Glyph positions and widths come from
 * parallel arrays indexed by a character's position in menuChars or descrChars. Each glyph is
 * drawn by clipping to its cell and shifting the whole strip left by that cell's x. The
 * constructor must run before any draw call, since it loads both images; textWidth needs only the
 * static tables.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	public static int lineHeight;
	public static int spacing;
	public static Image menuFontImage;
	public static Image descrFontImage;
	public static int[] descrCharX;
	public static int[] descrCharWidths;
	public static String descrChars;
	public static String menuChars;
	/**
	 * Left edge of each glyph in MenuFont.png, parallel to menuChars and menuCharWidths (40
	 * entries each).
	 */
	private static int[] menuCharX = new int[]{0, 10, 20, 29, 39, 49, 58, 68, 78, 83, 92, 101, 110, 123, 133, 143, 153, 163, 173, 183, 192, 202, 212, 225, 236, 246, 257, 269, 273, 284, 296, 307, 317, 329, 339, 350, 362, 368, 373, 379};
	private static int[] menuCharWidths = new int[]{10, 10, 9, 10, 10, 9, 10, 10, 5, 9, 9, 9, 13, 10, 10, 10, 10, 10, 10, 9, 10, 10, 13, 11, 10, 10, 12, 5, 12, 12, 12, 11, 12, 10, 12, 12, 6, 5, 6, 5};


	public BitmapFont() {
		lineHeight = 9;
		spacing = 0;

		try {
			menuFontImage = Image.createImage("/MenuFont.png");
			descrFontImage = Image.createImage("/descrFont.png");
		} catch (Exception e) {
			;
		}

	}

	public static final int textWidth(String text) {
		int width = 0;
		String upper = text.toUpperCase();

		for(int pos = 0; pos < upper.length(); ++pos) {
			char c;
			// Digits map to slots 26-35 and A-Z to 0-25, matching the menuChars order; e.g. "A1"
			// gives 10 + menuCharWidths[27] = 5, total 15. Unknown characters count 5, the same
			// advance drawMenuText uses.
			if((c = upper.charAt(pos)) < 58 && c > 47) {
				int index = 26 + c - 48;
				width += menuCharWidths[index];
			} else if(c >= 65 && c <= 90) {
				int index = c - 65;
				width += menuCharWidths[index];
			} else if(menuChars.indexOf(c) != -1) {
				width += menuCharWidths[menuChars.indexOf(c)];
			} else {
				width += 5;
			}
		}

		return width;
	}

	public final void drawMenuText(Graphics graphics, String text, int x, int y, int align, boolean flag) {
		// 20 centres the text on x and 21 right-aligns it; any other value draws from x.
		if(align == 20) {
			x -= textWidth(text) / 2;
		}

		if(align == 21) {
			x -= textWidth(text);
		}

		int height = lineHeight;
		String upper = text.toUpperCase();

		for(int pos = 0; pos < upper.length(); ++pos) {
			char c = upper.charAt(pos);
			int index;
			if((index = menuChars.indexOf(c)) != -1) {
				graphics.setClip(x, y, menuCharWidths[index], height);
				// Shifting the strip left by the glyph's x with a TOP|LEFT anchor (20) puts
				// exactly that glyph inside the clip.
				graphics.drawImage(menuFontImage, x - menuCharX[index], y, 20);
				x = x + menuCharWidths[index] + spacing;
			} else {
				x = x + 5 + spacing;
			}
		}

		// Restores a full 176 by 208 clip so later drawing is not cut down to the last glyph's
		// cell.
		graphics.setClip(0, 0, 176, 208);
	}

	public final void drawDescrText(Graphics graphics, String text, int x, int y, int align) {
		String upper = text.toUpperCase();
		if(align == 20) {
			// Centring assumes six pixels per character, so strings with narrower punctuation or
			// unknown characters land slightly off centre.
			x -= upper.length() * 6 / 2;
		}

		for(int pos = 0; pos < upper.length(); ++pos) {
			char c = upper.charAt(pos);
			int index;
			int charWidth;
			if((index = descrChars.indexOf(c)) != -1) {
				int charX;
				// Indices 0-35 (A-Z, 0-9) use fixed 6-pixel cells at index*6; punctuation from
				// index 36 uses the tables, e.g. '?' (index 36) takes x 216 and width 5.
				if(index > 35) {
					charX = descrCharX[index - 36];
					charWidth = descrCharWidths[index - 36];
				} else {
					charX = index * 6;
					charWidth = 6;
				}

				graphics.setClip(x, y, charWidth, 8);
				graphics.drawImage(descrFontImage, x - charX, y, 20);
			} else {
				charWidth = 4;
			}

			x += charWidth;
		}

		graphics.setClip(0, 0, 176, 208);
	}

	static {
		descrCharX = new int[]{216, 222, 228, 230, 236, 239, 242, 248, 254, 260, 266, 272, 274, 277, 280, 286, 289, 291, 299};
		descrCharWidths = new int[]{5, 5, 1, 5, 2, 2, 5, 5, 5, 5, 5, 1, 2, 2, 5, 2, 1, 7, 7};
		descrChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789?&!/()*-#`$:;,_\'.\u00a9@";
		menuChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,!\'.";
	}
}

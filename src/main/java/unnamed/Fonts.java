/*
 * Shared small monospace fonts in several styles, plus two helpers: one maps a pixel height to a
 * size bucket, and one scales a number by a percentage.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class Fonts {
    public final static Font boldFont = Font.getFont(Font.FACE_MONOSPACE, 
	                                Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final static Font underlineFont = Font.getFont(Font.FACE_MONOSPACE, 
	Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    public final static Font plainFont = 
    	Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public final static Font italicFont = Font.getFont(Font.FACE_MONOSPACE, 
	                                 Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public final static Font boldItalicFont = 
	Font.getFont(Font.FACE_MONOSPACE, 
		     (Font.STYLE_BOLD | Font.STYLE_ITALIC), Font.SIZE_SMALL);
    public final static Font underlineItalicFont = 
    	Font.getFont(Font.FACE_MONOSPACE, 
		     (Font.STYLE_UNDERLINED | Font.STYLE_ITALIC), 
		     Font.SIZE_SMALL);

    public static int sizeBucket(int height) {
	// Heights 60–130 give 2, 131–200 give 3, and 201 or more give 4; anything below 60 gives 0.
	if (height >= 60 && height <= 130)
	    return 2;
	else if (height >= 131 && height <= 200)
	    return 3;
	else if (height >= 201)
	    return 4;

	return 0;
    }

    public static int percentOf(int percent, int number) {
	// Multiplying before dividing keeps precision until the end, so 15% of 250 is 3750/100 = 37.
	return ((number * percent) / 100);
    }

}

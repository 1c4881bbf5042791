/*
 * Captures the text a painter draws by standing in for Graphics: each BitmapFont glyph is drawn as
 * the menu font image behind an 8-pixel-wide clip, and the clip offset tells which glyph it is.
 * Glyphs placed side by side on the same row join into one line, while a gap, a new row or a
 * drawString starts a new line. All other drawing is ignored.
 */
package unnamed;

import java.util.function.Consumer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Graphics that keeps the text a screen shows, a line per string: BitmapFont's
 * glyph cells are read back to the characters they stand for.
 */
final class ScreenText extends Graphics {

    private final StringBuffer text = new StringBuffer();
    /**
     * clipX is the left side of the clip for the next glyph; nextX is where an adjoining glyph
     * would start, -1 so the first glyph opens a line; lineY is the row of the last glyph.
     */
    private int clipX, nextX = -1, lineY;

    static String of(Consumer<Graphics> painter) {
        ScreenText g = new ScreenText();
        painter.accept(g);
        return g.text.toString();
    }

    /**
     * Only the x of the clip matters: it is the screen position of the glyph cell.
     */
    public void setClip(int x, int y, int width, int height) {
        clipX = x;
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        if (img != BitmapFont.menuFont) {
            return;
        }
        // Each line begins with a line break, so the text starts with one.
        if (clipX != nextX || y != lineY) {
            text.append('\n');
        }
        // The image is shifted left by the cell's offset, so clip minus image x over 8 gives the
        // cell: 0 to 25 are A to Z, 26 to 37 run on from the period, so 28 is 0, and 38 to 46 come
        // from the punctuation string.
        int i = (clipX - x) / 8;
        text.append(i >= 26 && i <= 37 ? (char) ('.' + i - 26) : i >= 38 && i <= 46 ? "?',-:!&()".charAt(i - 38) : (char) ('A' + i));
        nextX = clipX + 8;
        lineY = y;
    }

    /**
     * Strings from the platform font each take a line of their own, and nextX is reset so the next
     * glyph starts a new line.
     */
    public void drawString(String str, int x, int y, int anchor) {
        text.append('\n').append(str);
        nextX = -1;
    }

    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void setColor(int rgb) {
    }

    public void setFont(Font font) {
    }
}

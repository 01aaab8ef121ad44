import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainMenuTest extends GameHarness
{
    @Test
    public void cursorWrapsThroughTheEightItemsAndFireOpensOne()
    {
        startAtMainMenu();
        // The cursor wraps both ways over items 1 to 8; LEFT and RIGHT move as UP and DOWN do.
        press(UP);
        assertEquals(8, game.selectedItem);
        press(DOWN);
        assertEquals(1, game.selectedItem);
        press(LEFT);
        assertEquals(8, game.selectedItem);
        press(RIGHT);
        assertEquals(1, game.selectedItem);
        press(56); // 8: down
        assertEquals(2, game.selectedItem);
        press(50); // 2: up
        assertEquals(1, game.selectedItem);
        openMenuItem(5);
        waitState(5);

        // The items are centred by the width BitmapFont measures: it must be the width drawn
        Image glyphs = Image.createImage(400, 9);
        glyphs.getGraphics().fillRect(0, 0, 400, 9); // every glyph a solid block
        BitmapFont.menuFontImage = glyphs;
        for(int i = 0; i < game.menuLabels.length; i++)
        {
            String text = game.menuLabels[i] + "I"; // a glyph at the end, where the measured width ends
            Image line = Image.createImage(176, 9);
            KnightRaid_SE2.font.drawMenuText(line.getGraphics(), text, 88, 0, 20, false);
            int row[] = new int[176];
            // Reads row 4 of the line. A new mutable image starts white, so white pixels are
            // margin.
            line.getRGB(row, 0, 176, 0, 4, 176, 1);
            int left = 0, right = 175;
            while((row[left] & 0xffffff) == 0xffffff) left++;
            while((row[right] & 0xffffff) == 0xffffff) right--;
            // The measured width must equal the drawn span, from the first to the last non-white
            // pixel.
            assertEquals(text, BitmapFont.textWidth(text), right + 1 - left);
        }
    }
}

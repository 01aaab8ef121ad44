import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends GameHarness
{
    @Test
    public void cursorWrapsThroughTheEightItemsAndFireOpensOne()
    {
        startAtMainMenu();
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
    }
}

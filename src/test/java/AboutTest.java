/*
 * Drives the About item from the main menu: down steps through two credits pages, up steps back
 * one page at a time, and the right soft key returns to the main menu.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest extends GameHarness
{
    @Test
    public void downShowsTwoCreditsPagesAndUpGoesBack()
    {
        startAtMainMenu();
        openMenuItem(7);
        waitState(7);
        waitFor("the about text, whole on one page", () -> game.pageStatus == 1);
        press(DOWN);
        assertTrue(game.creditsPageOne);
        paintScreen();
        press(DOWN);
        assertTrue(game.creditsPageTwo && !game.creditsPageOne);
        paintScreen();
        press(UP);
        assertTrue(game.creditsPageOne && !game.creditsPageTwo);
        press(UP);
        // A second up leaves both credits flags clear, back on the about text itself.
        assertFalse(game.creditsPageOne || game.creditsPageTwo);
        paintScreen();
        press(RIGHT_SOFT);
        waitState(2);
    }
}

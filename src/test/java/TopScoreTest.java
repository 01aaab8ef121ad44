/*
 * Opens the fifth main menu item, the local score table, and paints it. It checks that the first
 * entry is the default A at 0, then goes back with the right soft key.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TopScoreTest extends GameHarness
{
    @Test
    public void showsTheLocalTableAndGoesBack()
    {
        startAtMainMenu();
        openMenuItem(5);
        waitState(5);
        paintScreen();
        assertEquals("A", game.playerNames[0]); // the defaults SaveData writes on the first start
        assertEquals(0, game.playerScores[0]);
        press(RIGHT_SOFT);
        waitState(2);
    }
}

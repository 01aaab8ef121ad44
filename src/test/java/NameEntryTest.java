/*
 * Plays level 1 twice to the submit prompt. A score of 0 beats no entry of the table, so declining
 * returns straight to the main menu. A score of 50 asks for a name, refuses an empty one, and
 * sorts Ann with 50 to the top of the saved table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameEntryTest extends GameHarness
{
    @Test
    public void aBeatingScoreIsNamedSortedIntoTheTableAndSaved() throws Exception
    {
        startAtMainMenu();
        playToSubmitPrompt(false);
        press(POUND); // No: 0 beats no entry of the table
        assertEquals(2, game.gameState);
        assertTrue(game.display.getCurrent() == game.mainCanvas);

        playToSubmitPrompt(true);
        press(RIGHT_SOFT); // No: 50 beats the table's zeros
        waitScreen("Enter Your Name");
        choose("OK"); // no name: refused
        assertEquals("Enter Your Name", game.display.getCurrent().getTitle());
        assertEquals(14, game.gameState);
        game.nameField.setString("Ann");
        choose("OK");
        waitMainMenu();
        assertEquals("Ann", game.playerNames[0]);
        assertEquals(50, game.playerScores[0]);
        assertEquals(0, game.playerScores[1]);
        // The saved string begins with Ann's entry ahead of a default A entry at 0.
        assertTrue(savedTable(), savedTable().startsWith("Ann@50/A*0~"));
        openMenuItem(5);
        waitState(5);
        paintScreen();
    }
}

/*
 * Pauses a level 1 battle with the right soft key: the clock stands still while frames keep
 * ticking, and runs again on resume. The test then walks the pause menu's three items. Continue
 * play returns to the battle. Main Menu leaves the battle resumable through a first item labelled
 * Continue2play, which does not wind the clock back. New Game opens the level list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends GameHarness
{
    @Test
    public void rightSoftKeyPausesAndThePauseMenuOffersItsThreeItems()
    {
        startAtMainMenu();
        playLevel(1);
        KnightRaid_SE2.GameScreen field = game.gameScreen;
        press(RIGHT_SOFT);
        assertTrue(game.paused);
        int time = field.timeLeft, frame = game.frameCounter;
        waitFor("five ticks", () -> game.frameCounter > frame + 5);
        assertEquals(time, field.timeLeft);
        press(RIGHT_SOFT);
        assertFalse(game.paused);
        waitFor("the clock to run", () -> field.timeLeft < time);

        press(LEFT_SOFT);
        assertEquals(9, game.gameState);
        press(FIRE); // Continue play
        waitFor("the battle", () -> KnightRaid_SE2.screenMode == 2);
        assertEquals(10, game.gameState);

        press(LEFT_SOFT);
        // Up from the first item wraps to the third, Main Menu.
        press(UP);
        assertEquals(3, game.selectedItem);
        int left = field.timeLeft;
        press(FIRE); // Main Menu
        waitState(2);
        waitFor("Continue2play", () -> "Continue2play".equals(game.menuLabels[0]));
        press(FIRE);
        waitFor("the battle", () -> KnightRaid_SE2.screenMode == 2);
        assertTrue(field.timeLeft <= left);

        press(LEFT_SOFT);
        press(DOWN);
        press(FIRE); // New Game
        waitState(52);
    }
}

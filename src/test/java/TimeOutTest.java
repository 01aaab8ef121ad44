/*
 * With the clock set to 200 and one soldier shot, the clock running out ends the game with 50
 * points. Level 1 is saved as progress after the game ends, not before, and fire then leads on to
 * state 14.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeOutTest extends GameHarness
{
    @Test
    public void timeRunningOutEndsTheGameSavesAndLeadsToTheSubmitPrompt()
    {
        startAtMainMenu();
        playLevel(1);
        game.gameScreen.timeLeft = 200; // the sand clock, arranged: 20 of its seconds
        shootSoldier(0);
        assertNull(savedLevel());
        waitState(11);
        assertEquals(50, KnightRaid_SE2.score);
        waitFor("the progress saved", () -> "1".equals(savedLevel()));
        press(FIRE);
        waitState(14);
    }
}

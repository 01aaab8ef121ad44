/*
 * Level 8, reached through saved progress of 8, is won by ten hits on Ravan. The level ends with
 * 500 points, fire leads to state 14, and the saved progress stays 8.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Level8Test extends GameHarness
{
    @Test
    public void ravanChosenAfterARestartFallsAfterTenHits() throws Exception
    {
        startAtMainMenuWithLevel(8);
        playLevel(8);
        KnightRaid_SE2.GameScreen field = game.gameScreen;
        waitFor("ten hits on Ravan", () -> {
            aimAt(() -> field.ravanX + 40, () -> field.ravanY + 30);
            // Fire stops at ten kills, so no shot follows the last hit.
            if(!field.showBow && field.kills < 10)
            {
                press(FIRE);
            }
            return field.kills == 10;
        });
        waitFor("Well done", () -> game.screenState == 2);
        assertEquals(500, KnightRaid_SE2.score);
        press(FIRE);
        waitState(14);
        assertEquals("8", savedLevel());
    }
}

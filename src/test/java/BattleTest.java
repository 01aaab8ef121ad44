/*
 * Plays level 1 to its end: six soldiers at 50 points each complete it, and fire starts level 2
 * with twelve soldiers and saves its number. The pause menu's New Game item then opens a level
 * list where one down press reaches level 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BattleTest extends GameHarness
{
    @Test
    public void killingEverySoldierCompletesTheLevelAndUnlocksTheNext()
    {
        startAtMainMenu();
        playLevel(1);
        assertEquals(6, game.gameScreen.soldiersLeft);
        shootSoldier(0);
        assertEquals(5, game.gameScreen.soldiersLeft);
        for(int i = 1; i < 6; i++)
        {
            shootSoldier(i);
        }
        waitFor("level 1 complete", () -> game.screenState == 2);
        assertEquals(6 * 50, KnightRaid_SE2.score);
        press(FIRE);
        assertEquals(2, KnightRaid_SE2.currentLevel);
        assertEquals(12, game.gameScreen.soldiersLeft);
        assertEquals("2", savedLevel());

        press(LEFT_SOFT);
        waitState(9);
        press(DOWN);
        press(FIRE); // New Game
        waitState(52);
        press(DOWN);
        assertEquals(2, game.selectedItem);
    }
}

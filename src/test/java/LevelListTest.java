/*
 * With progress 3 saved, the level list unlocks three levels: the cursor stops at 3, and choosing
 * level 2 starts it with twelve soldiers.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelListTest extends GameHarness
{
    @Test
    public void levelsUpToTheSavedOneCanBeChosenAndLockedOnesCannot() throws Exception
    {
        startAtMainMenuWithLevel(3);
        openMenuItem(1);
        waitState(52);
        assertEquals(3, game.unlockedLevel);
        // Five presses are more than the levels, which shows the cursor does not pass the unlocked
        // one.
        for(int i = 0; i < 5; i++)
        {
            press(DOWN);
        }
        assertEquals(3, game.selectedItem);
        press(UP);
        assertEquals(2, game.selectedItem);
        press(FIRE);
        waitState(10);
        waitFor("the field", () -> game.screenState == 1);
        assertEquals(2, KnightRaid_SE2.currentLevel);
        assertEquals(12, game.gameScreen.soldiersLeft);
    }
}

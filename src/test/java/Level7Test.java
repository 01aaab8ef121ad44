/*
 * On level 7 each of the 18 soldiers counts twice: a shot one lowers the count by one and comes
 * back, and shooting it again lowers the count once more and brings the kills to two.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Level7Test extends GameHarness
{
    @Test
    public void killedSoldiersComeBackOnceAndCountTwice() throws Exception
    {
        startAtMainMenuWithLevel(7);
        playLevel(7);
        assertEquals(18 * 2, game.gameScreen.soldiersLeft);
        shootSoldier(0);
        assertEquals(35, game.gameScreen.soldiersLeft);
        waitFor("soldier 0 to come back", () -> game.units[0][2] == 0);
        shootSoldier(0);
        assertEquals(34, game.gameScreen.soldiersLeft);
        assertEquals(2, game.gameScreen.kills);
    }
}

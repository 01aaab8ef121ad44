import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest extends GameHarness
{
    static void touch(int x, int y)
    {
        game.mainCanvas.pointerPressed(x, y);
        game.mainCanvas.pointerReleased(x, y);
    }

    @Test
    public void zonesOnTheMenusAndInBattleDoWhatTheKeysDo()
    {
        startAtMainMenu();
        // Touch zones near the bottom: y 215 is up and y 250 down, x 60 is left and x 150 right,
        // and (100, 235) is fire.
        touch(100, 250); // down
        assertEquals(2, game.selectedItem);
        touch(100, 215); // up
        assertEquals(1, game.selectedItem);
        touch(60, 230); // left
        assertEquals(8, game.selectedItem);
        touch(150, 230); // right
        assertEquals(1, game.selectedItem);
        // The side columns also move and fire, as at x 200 and x 8.
        touch(200, 80); // down, in the right-hand column
        assertEquals(2, game.selectedItem);
        touch(100, 235); // fire
        waitState(3);
        // (190, 215) is the right soft key and (20, 215) the left.
        touch(190, 215); // right soft key
        waitState(2);
        touch(8, 160); // fire, in the left-hand column
        waitState(3);
        touch(190, 215);
        waitState(2);

        playLevel(1);
        KnightRaid_SE2.GameScreen field = game.gameScreen;
        game.mainCanvas.pointerPressed(150, 230); // right, held
        // groundX passing -8 shows that a held zone keeps scrolling, not just one step.
        waitFor("the field to scroll", () -> field.groundX < -8);
        game.mainCanvas.pointerReleased(150, 230);
        assertEquals(-100, field.action); // no direction held: the field stands
        touch(100, 235); // fire
        assertTrue(field.showBow);
        touch(190, 215); // right soft key: pause
        assertTrue(game.paused);
        // A second touch resumes the game before the left soft key opens the pause menu.
        touch(190, 215);
        touch(20, 215); // left soft key: the pause menu
        assertEquals(9, game.gameState);
    }
}

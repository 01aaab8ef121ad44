/*
 * Toggles sound through the fourth main menu item. Its label switches between on and off, and the
 * intro music player stops when sound goes off and starts again when it comes back on. The game
 * stays on the main menu throughout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends GameHarness
{
    @Test
    public void soundItemSwitchesItsLabelAndTheIntroMusic()
    {
        startAtMainMenu();
        assertEquals("Sound (on)", game.menuLabels[3]);
        waitFor("the intro music", () -> game.soundPlayers[0].getState() == Player.STARTED);
        openMenuItem(4);
        waitFor("Sound (off)", () -> "Sound (off)".equals(game.menuLabels[3]));
        assertFalse(game.soundOn);
        waitFor("the music to stop", () -> game.soundPlayers[0].getState() != Player.STARTED);
        assertEquals(2, game.gameState);
        // The cursor is still on the sound item, so fire toggles it back.
        press(FIRE);
        waitFor("Sound (on)", () -> "Sound (on)".equals(game.menuLabels[3]));
        assertTrue(game.soundOn);
        waitFor("the intro music", () -> game.soundPlayers[0].getState() == Player.STARTED);
    }
}

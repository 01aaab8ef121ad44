/*
 * Pauses and resumes the game, then exits from the main menu. It checks that exiting saves level 1
 * as progress, ends the MIDlet, and leaves the frame counter at most one tick further.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness
{
    @Test
    public void exitSavesTheProgressAndEndsTheMidlet() throws Exception
    {
        startAtMainMenu();
        assertNull(savedLevel());
        pauseAndResume();
        // Up from the first item wraps to the last item, the one this test fires.
        press(UP);
        press(FIRE);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertEquals("1", savedLevel());
        int frames = game.frameCounter;
        Thread.sleep(600); // ten ticks of a timer left running
        assertTrue("the game still ticks after it ended", game.frameCounter - frames <= 1);
    }
}

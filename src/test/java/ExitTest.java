import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness
{
    @Test
    public void exitSavesTheProgressAndEndsTheMidlet()
    {
        startAtMainMenu();
        assertNull(savedLevel());
        press(UP);
        press(FIRE);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertEquals("1", savedLevel());
    }
}

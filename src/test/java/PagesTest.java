import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PagesTest extends GameHarness
{
    /** Presses a key on a text page and waits for the page to be drawn at its new place. */
    static void scroll(int key, int offset, int status)
    {
        press(key);
        assertEquals(offset, game.scrollOffset);
        waitFor("page status " + status, () -> game.pageStatus == status);
    }

    @Test
    public void gamePlayAndHowToPlayScrollTheirWrappedTextAndGoBack() throws Exception
    {
        startAtMainMenu();
        openMenuItem(2);
        waitState(3);
        // The 14 wrapped lines take one DOWN to reach the end (offset 8, status 8); a further DOWN
        // stays there.
        assertEquals(14, game.gamePlayLines.size());
        waitFor("the start of the text", () -> game.pageStatus == 2);
        scroll(DOWN, 8, 8);
        scroll(DOWN, 8, 8);
        scroll(UP, 0, 2);
        scroll(UP, 0, 2);
        press(FIRE);
        waitState(2);

        openMenuItem(3);
        waitState(4);
        // The 25 lines scroll 8 per step: status stays 0 in between, and offset 24 is the end.
        assertEquals(25, game.howToPlayLines.size());
        waitFor("the start of the text", () -> game.pageStatus == 2);
        scroll(DOWN, 8, 0);
        scroll(DOWN, 16, 0);
        scroll(DOWN, 24, 8);
        press(RIGHT_SOFT);
        waitState(2);

        pauseAndResume(); // the loading wraps the texts again
        openMenuItem(2);
        waitState(3);
        assertEquals(14, game.gamePlayLines.size());
        // Wrapping the texts again must give the same lines and the same scrolling.
        scroll(DOWN, 8, 8);
    }
}

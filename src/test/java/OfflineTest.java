/*
 * Points the game at a score server that was started and then stopped, so nothing answers on its
 * port. Submitting fails, Try Again fails the same way, Cancel returns to the main menu, and the
 * Hall of Fame screen also falls back to the main menu.
 */
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class OfflineTest extends GameHarness
{
    @Test
    public void withTheServerDownSubmitOffersTryAgainAndHallOfFameReturns() throws Exception
    {
        HttpServer server = ScoreServer.start(0);
        server.stop(0);
        startAtMainMenu(scoreServerAt(server.getAddress().getPort()));
        playToSubmitPrompt(false);
        press(LEFT_SOFT);
        waitScreen("Enter Your Name");
        game.nameField.setString("Bob");
        choose("OK");
        waitScreen("Submit Points");
        choose("OK");
        waitFor("Connection Failed", () -> formText().equals("Connection Failed\n"));
        choose("Try Again");
        // The Submiting text shows that the second attempt began before it too fails.
        waitFor("the second try", () -> formText().contains("Submiting"));
        waitFor("Connection Failed", () -> formText().equals("Connection Failed\n"));
        choose("Cancel");
        waitMainMenu();

        openMenuItem(6);
        waitState(6);
        press(LEFT_SOFT);
        waitScreen("Hall of fame");
        waitMainMenu();
    }
}

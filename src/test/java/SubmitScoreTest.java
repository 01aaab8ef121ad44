/*
 * Runs the score server on a free port and points the game at it. Cancelling the name entry
 * returns to the main menu. A score of 50 submitted as Ann Lee is then listed first by the Hall of
 * Fame, with the space shown as an underscore.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SubmitScoreTest extends GameHarness
{
    @Test
    public void aSubmittedScoreIsListedByHallOfFame() throws Exception
    {
        HttpServer server = ScoreServer.start(0);
        startAtMainMenu(scoreServerAt(server.getAddress().getPort()));
        playToSubmitPrompt(false);
        press(LEFT_SOFT); // Yes
        waitScreen("Enter Your Name");
        choose("Cancel");
        waitMainMenu();

        playToSubmitPrompt(true);
        press(LEFT_SOFT);
        waitScreen("Enter Your Name");
        game.nameField.setString("Ann Lee");
        choose("OK");
        waitScreen("Submit Points");
        assertEquals("Name Ann Lee\nScore 50\n", formText());
        choose("OK");
        waitMainMenu();

        openMenuItem(6);
        waitState(6);
        press(LEFT_SOFT);
        waitScreen("Hall of fame");
        waitFor("the scores", () -> formText().contains("\n1. Ann_Lee - 50\n"));
        choose("Back");
        waitMainMenu();
        // Stopping the server frees its port once the test is over.
        server.stop(0);
    }
}

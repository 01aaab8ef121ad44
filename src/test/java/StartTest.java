/*
 * Starts the game and, once loading reaches state 1, checks that every listed image, both bitmap
 * fonts, the first sound player, every cloud image and every sound file resource exist. It then
 * paints the loading screen and fires into the main menu with its first item selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends GameHarness
{
    @Test
    public void loadsEveryResourceThenFireOpensTheMainMenu()
    {
        startGame();
        waitState(1);
        Object loaded[] = {
            game.loadingImage, game.loadingBowImage, game.loadingBowFillImage, game.joystickImage, game.arrowImage,
            game.arrow90Image, game.arrow270Image, game.arrowFImage, game.unitImage, game.menuBgImage, game.castleImage,
            game.menuArrowImage, game.menuArrowSelImage, game.menuArrowFourFrameImage, game.frameImage, game.introImage,
            game.introTypoImage, game.lockImage, BitmapFont.menuFontImage, BitmapFont.descrFontImage, game.soundPlayers[0]
        };
        for(int i = 0; i < loaded.length; i++)
        {
            assertNotNull("resource " + i, loaded[i]);
        }
        for(int i = 0; i < game.cloudImages.length; i++)
        {
            assertNotNull("cloud " + i, game.cloudImages[i]);
        }
        // This machine has no sound device, so only the first WAV is opened before the game gives up on sound
        for(int i = 0; i < game.soundFiles.length; i++)
        {
            // Opening each file as a class path resource shows every WAV is packaged, even those
            // for which no player was made.
            assertNotNull(game.soundFiles[i], game.getClass().getResourceAsStream(game.soundFiles[i]));
        }
        // Painting runs the screen's drawing code, so any exception it throws fails the test.
        paintScreen();
        press(FIRE);
        waitState(2);
        assertEquals(1, game.selectedItem);
        paintScreen();
    }
}

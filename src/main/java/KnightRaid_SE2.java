/*
 * Runs a MIDP bow-and-arrow game driven by a java.util.Timer that calls MainCanvas.tick every 60
 * ms; tick advances the current state and queues a repaint, and MainCanvas routes painting and
 * input by screenMode to IntroScreen (loading, menus, text pages, game over, score prompt) or
 * GameScreen (the scrolling battlefield). Both screens share the MIDlet's fields: gameState
 * selects the menu-side screen, screenState the in-game phase. loadProgress and saveProgress keep
 * the reached level in a record store, the local score table travels as one delimited string, and
 * two Forms ticked by the same timer send a score and fetch an online list over HTTP.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The outer MIDlet owns the shared fields declared at the end of the class; the inner screens and
 * forms are non-static, so they read and change those fields directly, and the static score and
 * currentLevel carry values from one level to the next.
 */
public class KnightRaid_SE2 extends MIDlet
{

    /**
     * Fills every lookup table before creating the screen objects; MainCanvas and the last two
     * assignments both set the logical screen to 176 by 208 pixels, the size that the layout
     * constants throughout the class assume.
     */
    public KnightRaid_SE2()
    {
        timer = new Timer();
        // Six name and score slots: the top-score page shows the first five, and slot 5 takes the
        // newest score so that sortScores can move it into place or leave it last, where it stays
        // hidden.
        playerNames = new String[] {
            "Allen", "Weaver", "Sachs", "Rickman ", "Enrico", "Fern"
        };
        playerScores = new int[] {
            0, 0, 0, 0, 0, 0
        };
        nameForm = new NameEntryForm();
        // The sound arrays are parallel and indexed by sound number: 0 is the menu MIDI started
        // from drawScreen, 1 the bow release started by drawBowAnimation, 2 the kill sound started
        // by drawArrowHit.
        soundPlayers = new Player[3];
        soundStreams = new InputStream[3];
        volumeControls = new VolumeControl[3];
        soundTypes = new String[] {
            "audio/midi", "audio/x-wav", "audio/x-wav"
        };
        soundFiles = new String[] {
            "/sound/Intro.mid", "/sound/BowRelease.wav", "/sound/SoldiersKilled.wav"
        };
        soundOn = true;
        // Volume on a 0 to 10 scale; initSounds multiplies it by 10 for VolumeControl, so 5
        // becomes level 50 of 100.
        volumeLevel = 5;
        // Highest level the level-select list lets the cursor reach; loadProgress sets it from the
        // stored record.
        unlockedLevel = 1;
        startLevel = 1;
        savedRecords = new String[2];
        firstGameOver = true;
        // While this is 10, a fire press on the intro side calls selectLevel, which loads saved
        // progress and drops it to 0; resetLevel also clears it, and the pause menu's New Game
        // sets it back to 10.
        actionCooldown = 10;
        // 0 means sound on and 1 off; tickScreen copies it into soundOn and into the sound menu
        // label on every intro tick.
        soundSetting = 0;
        // Read only by moveCursor's cursor mode 1, where each entry is divided by charsPerLine.
        itemEnabled = new int[] {
            1, 1, 1, 1, 1, 1
        };
        // Page texts by index: 0 game play, 1 how to play, 4 hall of fame, 5 about. A '#' marks a
        // forced line break for wrapText, and layoutMenu later turns every '#' into a space.
        pageTexts = new String[] {
            "Play as Lord Ram and win the epic battle against the demon king Ravan. Move the cursor over the soldier and press Fire/5 to shoot the arrow. Hit Ravan's abdominal portion (Tummy) continuously to destroy him, but in a time limit, otherwise you lose a chance.", "Move the cursor over a soldier and press Fire/5 to shoot the arrow. Hit Ravan's abdominal portion (Tummy) continuously to destroy him, but within a time limit, otherwise you lose a chance. # Press 6 or RIGHT : To move cursor right.# Press 2 or UP: To move cursor up. # Press 4 or LEFT: To move cursor left. # Press 8 or DOWN: To move cursor down. # Press 5 or FIRE: To shoot. # Press Right Soft Key - Pause. # Press Left Soft Key - Menu", "", "", "List of top 10 players and their score. Downloading data may take some time.# This functionality is available only with compatible handsets & operator networks.", "Copyright \u00a9 Bluefield Ltd. For any enquiries, send an email to games# @bluefield.example  Visit us at www.bluefield.example"
        };
        // Labels in the order of selectedItem 1 to 8 as handled by tickScreen; entries 0 and 3 are
        // rewritten on every intro tick to show the start mode and the sound setting.
        menuLabels = new String[] {
            "Star2tplay", "Game2play", "How2play", "Sound on", "Top Score", "Hall of Fame", "About", "Exit"
        };
        levelLabels = new String[] {
            "level 1", "level 2", "level 3", "level 4", "level 5", "level 6", "level 7", "level 8"
        };
        // Pause menu entries for selectedItem 1 to 3: resume, restart through the level list,
        // return to the main menu.
        pauseLabels = new String[] {
            "Continueplay", "New Game", "Main Menu"
        };
        gamePlayLines = new Vector();
        howToPlayLines = new Vector();
        aboutLines = new Vector();
        hallOfFameLines = new Vector();
        needsRedraw = true;
        // Six cloud images, filled in by loading steps 3 to 5 and drawn by drawIntroBackground.
        cloudImages = new Image[6];
        sceneTimer = 0;
        scrollX = 0;
        // -100 matches no case in GameScreen.paint, so only the background fill is drawn until
        // tickScreen sets screenState to 0 (load assets) or 1 (play).
        screenState = -100;
        random = new Random();
        // Soldier positions per level: x, y, dead flag
        levelSpawns = new int[][][] {
            {
                {92, 221, 0}, {178, 199, 0}, {225, 221, 0}, {347, 200, 0}, {427, 226, 0}, {528, 204, 0}
            }, {
                {92, 221, 0}, {115, 131, 0}, {172, 135, 0}, {196, 201, 0}, {240, 130, 0}, {255, 221, 0}, {338, 130, 0},
                {329, 199, 0}, {371, 228, 0}, {457, 226, 0}, {528, 204, 0}, {541, 130, 0}
            }, {
                {115, 131, 0}, {160, 97, 0}, {202, 130, 0}, {153, 130, 0}, {338, 130, 0}, {397, 104, 0}, {442, 130, 0},
                {485, 97, 0}, {519, 130, 0}, {530, 204, 0}, {457, 226, 0}, {399, 199, 0}, {363, 228, 0}, {329, 199, 0},
                {264, 202, 0}, {232, 235, 0}, {203, 201, 0}, {153, 221, 0}
            }, {
                {230, 130, 0}, {270, 130, 0}, {340, 129, 0}, {440, 129, 0}, {500, 130, 0}, {560, 129, 0},
                {192, 206, 0}, {248, 206, 0}, {328, 205, 0}, {402, 205, 0}, {470, 201, 0}, {509, 201, 0}, {466, 239, 0},
                {237, 246, 0}
            }, {
                {230, 130, 0}, {270, 130, 0}, {340, 129, 0}, {440, 129, 0}, {500, 130, 0}, {560, 129, 0},
                {192, 206, 0}, {248, 206, 0}, {328, 205, 0}, {402, 205, 0}, {470, 201, 0}, {509, 201, 0}, {90, 131, 0}
            }, {
                {230, 130, 0}, {270, 130, 0}, {340, 129, 0}, {440, 129, 0}, {500, 130, 0}, {560, 129, 0},
                {192, 206, 0}, {248, 206, 0}, {328, 205, 0}, {402, 205, 0}, {470, 201, 0}, {509, 201, 0}, {90, 131, 0},
                {160, 97, 0}, {485, 97, 0}, {298, 106, 0}, {235, 242, 0}, {461, 238, 0}
            }, {
                {230, 130, 0}, {270, 130, 0}, {340, 129, 0}, {440, 129, 0}, {500, 130, 0}, {560, 129, 0},
                {192, 206, 0}, {248, 206, 0}, {328, 205, 0}, {402, 205, 0}, {470, 201, 0}, {509, 201, 0}, {90, 131, 0},
                {160, 97, 0}, {485, 97, 0}, {298, 106, 0}, {235, 242, 0}, {461, 238, 0}
            }
        };
        // The screen objects come last so the tables above already exist; display is this MIDlet's
        // Display, used to switch between the canvas and the forms.
        mainCanvas = new MainCanvas();
        introScreen = new IntroScreen();
        gameScreen = new GameScreen();
        display = Display.getDisplay(this);
        // drawScreen and GameScreen.paint shift this 176 by 208 area 18 pixels to the right with
        // translate.
        screenWidth = 176;
        screenHeight = 208;
    }

    /**
     * The one Canvas of the game; screenMode 1 sends drawing and input to IntroScreen, 2 to
     * GameScreen, and any other value ignores both.
     */
    final class MainCanvas extends Canvas
    {

        MainCanvas()
        {
            screenWidth = 176;
            screenHeight = 208;
        }

        public final void paint(Graphics g)
        {
            switch(screenMode)
            {
            case 1:
                introScreen.drawScreen(g);
                return;

            case 2:
                gameScreen.paint(g);
                break;

            default:
                break;
            }
        }

        /**
         * Intro screens receive every key press; in play GameScreen keeps the key as the held
         * action until it is released.
         */
        public final void keyPressed(int key)
        {
            switch(screenMode)
            {
            case 1:
                introScreen.handleKey(key);
                return;

            case 2:
                gameScreen.keyPressed(key);
                break;

            default:
                break;
            }
        }

        public final void pointerPressed(int x, int y)
        {
            switch(screenMode)
            {
            case 1:
                introScreen.handlePointer(x, y);
                return;

            case 2:
                gameScreen.pointerPressed(x, y);
                break;

            default:
                break;
            }
        }

        /**
         * Releases matter only in play, where they end the held scroll direction; the intro side
         * ignores them.
         */
        public final void pointerReleased(int x, int y)
        {
            switch(screenMode)
            {
            case 1:
                return;

            case 2:
                gameScreen.pointerReleased(x, y);
                break;

            default:
                break;
            }
        }

        public final void keyReleased(int key)
        {
            switch(screenMode)
            {
            case 1:
                return;

            case 2:
                gameScreen.keyReleased(key);
                break;

            default:
                break;
            }
        }

        /**
         * Runs on the timer thread every 60 ms. gameState 10 means a level is running, 15 a score
         * submission is pending and 16 an online-list fetch; every other state advances the menu
         * logic. frameCounter feeds the blinking prompt, drawn when frameCounter % 4 is not 0,
         * three frames in four. repaint only queues a paint, which the platform runs later.
         */
        public final void tick()
        {
            if(gameState == 10)
            {
                gameScreen.tickScene();
                frameCounter++;
            } else
            if(gameState == 15)
                submitForm.tickSubmit();
            else
            if(gameState == 16)
                hallOfFameForm.tickFetch();
            else
            {
                introScreen.tickScreen();
                frameCounter++;
            }
            repaint();
        }
    }

    /**
     * Draws and drives everything outside a running level: the loading bar, title, menus, text
     * pages, pause and level lists, the game-over message and the submit prompt, each chosen by
     * gameState.
     */
    final class IntroScreen
    {

        /**
         * Loads the overlay image that drawScreen and GameScreen.paint draw last on every frame at
         * (-18, -1).
         */
        IntroScreen()
        {
            try
            {
                unitImage = Image.createImage("/unit.png");
            }
            catch(Exception ex)
            {
                // the overlay frame is optional
            }
        }

        /**
         * Draws the scrolling menu backdrop and advances its two counters. sceneTimer runs 0 to 50
         * and restarts; in frames 31-32 and 44-45 states 1, 2 and 11 see only the castle at x
         * -374, a flash, while other states keep the normal backdrop. Frames 22-23, 27-28 and
         * 41-43 add a second castle at x 0 and the six clouds.
         */
        public final void drawIntroBackground(Graphics g)
        {
            if((sceneTimer > 30 && sceneTimer < 33) || (sceneTimer > 43 && sceneTimer < 46))
            {
                if(gameState != 2 && gameState != 11 && gameState != 1)
                {
                    // Anchor 20 is TOP|LEFT and 36 BOTTOM|LEFT, so the castle's bottom edge rests
                    // on the bottom of the screen.
                    g.drawImage(menuBgImage, scrollX, 0, 20);
                    g.drawImage(menuBgImage, scrollX + menuBgImage.getWidth(), 0, 20);
                    g.drawImage(castleImage, -187, screenHeight, 36);
                } else
                {
                    g.drawImage(castleImage, -374, screenHeight, 36);
                }
            } else
            {
                g.drawImage(menuBgImage, scrollX, 0, 20);
                g.drawImage(menuBgImage, scrollX + menuBgImage.getWidth(), 0, 20);
                g.drawImage(castleImage, -187, screenHeight, 36);
                if((sceneTimer > 21 && sceneTimer < 24) || (sceneTimer > 26 && sceneTimer < 29) || (sceneTimer > 40 && sceneTimer <= 43))
                {
                    g.drawImage(castleImage, 0, screenHeight, 36);
                    g.drawImage(cloudImages[0], scrollX + 19, 68, 20);
                    g.drawImage(cloudImages[1], scrollX + 145, 83, 20);
                    g.drawImage(cloudImages[2], scrollX + 311, 93, 20);
                    g.drawImage(cloudImages[3], scrollX + 302, 7, 20);
                    g.drawImage(cloudImages[4], scrollX + 187, 19, 20);
                    g.drawImage(cloudImages[5], scrollX + 323, 42, 20);
                }
            }
            // The backdrop moves one pixel left per call; two copies side by side hide the seam,
            // and once scrollX reaches minus the image width it jumps back by that width, e.g.
            // width 200: 0, -1, ... -200, then 0.
            scrollX--;
            sceneTimer++;
            if(scrollX <= -menuBgImage.getWidth())
            {
                scrollX += menuBgImage.getWidth();
            }
            if(sceneTimer > 50)
            {
                sceneTimer = 0;
            }
        }

        /**
         * Paints one frame for the current gameState. translate shifts all drawing 18 pixels
         * right, so x 0 in the layout is canvas x 18; the clip reset at the end uses -18 to cover
         * the whole canvas again before the overlay.
         */
        public final void drawScreen(Graphics g)
        {
            g.translate(18, 0);
            try
            {
                // Once loading is over, start is requested on the menu music every frame while
                // sound is on; MMAPI ignores start on a player that is already started. With sound
                // off the player is stopped instead, and any exception is only printed.
                if(gameState > 0)
                    if(soundOn)
                        playSound(0);
                    else
                        try
                        {
                            soundPlayers[0].stop();
                        }
                        catch(Exception ex)
                        {
                            System.out.println("error in stopping 0");
                        }
            }
            catch(Exception ex)
            {
                System.out.println("error in playing=" + ex.toString());
            }
            switch(gameState)
            {
            case 0:
                // Resources are loaded one step per frame while the loading bar fills
                try
                {
                    // One step per frame: the counter advances only after its step succeeds, so a
                    // step that throws is tried again on the next frame. Counts 2 to 10 create
                    // images, the bitmap font and the sound players; the other counts only let the
                    // bar fill.
                    switch(stateCounter)
                    {
                    case 2:
                        menuBgImage = Image.createImage("/menubg.png");
                        castleImage = Image.createImage("/introcastle.png");
                        break;

                    case 3:
                        cloudImages[0] = Image.createImage("/cl01.png");
                        cloudImages[1] = Image.createImage("/cl02.png");
                        System.out.println("creating 3");
                        break;

                    case 4:
                        cloudImages[2] = Image.createImage("/cl03.png");
                        cloudImages[3] = Image.createImage("/cl04.png");
                        break;

                    case 5:
                        cloudImages[4] = Image.createImage("/cl05.png");
                        cloudImages[5] = Image.createImage("/cl06.png");
                        menuArrowImage = Image.createImage("/menuarrow01.png");
                        menuArrowSelImage = Image.createImage("/menuarrow02.png");
                        menuArrowFourFrameImage = Image.createImage("/menuarrow02_4f.png");
                        break;

                    case 6:
                        font = new BitmapFont();
                        frameImage = Image.createImage("/frame.png");
                        break;

                    case 7:
                        introImage = Image.createImage("/intro.png");
                        introTypoImage = Image.createImage("/introtypo.png");
                        break;

                    case 8:
                        lockImage = Image.createImage("/lock.png");
                        break;

                    case 10:
                        initSounds();
                        System.out.println(" count=" + stateCounter);
                        break;

                    default:
                        break;
                    }
                    stateCounter++;
                }
                catch(Exception ex)
                {
                    g.setColor(255, 255, 255);
                    g.drawString("error in creating" + ex.toString(), 50, 80, 20);
                    System.out.println("error in img crtin count=" + stateCounter);
                }
                // The bar is the fill image clipped to stateCounter * 6 pixels, so count 10 shows
                // 60 pixels and count 21 shows 126; clearing fireRequested here means presses
                // during loading are not acted on later.
                g.setColor(255, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                fireRequested = 0;
                g.drawImage(loadingImage, 0, 0, 20);
                g.drawImage(loadingBowImage, screenWidth / 2 - 62, 190, 20);
                g.setClip(screenWidth / 2 - 62, 190, stateCounter * 6, 19);
                g.drawImage(loadingBowFillImage, screenWidth / 2 - 62, 190, 20);
                // Loading ends at count 21: the page texts are wrapped by layoutMenu, and the
                // title screen starts with the counter back at 0.
                if(stateCounter > 20)
                {
                    resetTimers();
                    layoutMenu();
                    gameState = 1;
                    stateCounter = 0;
                    inputReady = 0;
                }
                break;

            // Title screen; setting inputReady to 5 is what lets tickScreen act on fire, so
            // presses made before the title appears are not taken as menu choices.
            case 1:
                introFrames++;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawIntroBackground(g);
                g.drawImage(introTypoImage, screenWidth / 2, 0, 17);
                g.drawImage(introImage, screenWidth / 2, screenHeight, 33);
                if(frameCounter % 4 != 0)
                {
                    g.drawImage(joystickImage, screenWidth / 4, screenHeight - 1, 36);
                }
                inputReady = 5;
                break;

            // Main menu; MenuDrawer draws the labels with the 1-based selectedItem marked.
            case 2:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawIntroBackground(g);
                MenuDrawer.drawOptionList(g, menuLabels, screenWidth / 2, 30, selectedItem, menuArrowImage, menuArrowSelImage, menuArrowFourFrameImage);
                break;

            // Game-play page; menuLabels[gameState - 2] is entry 1. This code reads the status
            // from drawWrappedText as 1 for no scrolling, 2 for at the top and 8 for at the
            // bottom: the up arrow is drawn unless 1 or 2, the down arrow unless 1 or 8. With
            // layoutMenu's values the up arrow sits at 5 + 28 + 2 = 35 and the down arrow at 27 +
            // 28 + 112 = 167.
            case 3:
                drawIntroBackground(g);
                g.drawImage(frameImage, screenWidth / 2, 8, 17);
                font.drawMenuText(g, menuLabels[gameState - 2], screenWidth / 2, 20, 20, false);
                pageStatus = MenuDrawer.drawWrappedText(g, gamePlayLines, pageTexts[0], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, 96, cursorY + 25, scrollOffset, visibleLines);
                // Resets the clip the text drawing may have narrowed, so the arrows and BACK are
                // not cut off.
                g.setClip(0, 0, screenWidth, screenHeight);
                if(pageStatus != 1)
                {
                    if(pageStatus != 2)
                    {
                        drawArrow(g, screenWidth / 2, menuTop + 2 * rowHeight + 2, 6, 270);
                    }
                    if(pageStatus != 8)
                    {
                        drawArrow(g, screenWidth / 2, menuStart + 2 * rowHeight + menuHeight, 6, 90);
                    }
                }
                font.drawMenuText(g, "BACK", screenWidth - 20, 175, 21, false);
                break;

            // How-to-play page, drawn like state 3 with menuLabels[2] as title and its own offset
            // table.
            case 4:
                drawIntroBackground(g);
                g.drawImage(frameImage, screenWidth / 2, 8, 17);
                font.drawMenuText(g, menuLabels[gameState - 2], screenWidth / 2, 20, 20, false);
                pageStatus = MenuDrawer.drawWrappedText(g, howToPlayLines, pageTexts[1], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, 98, cursorY + 25, scrollOffset, visibleLines);
                g.setClip(0, 0, screenWidth, screenHeight);
                if(pageStatus != 1)
                {
                    if(pageStatus != 2)
                    {
                        drawArrow(g, screenWidth / 2, menuTop + 2 * rowHeight + 2, 6, 270);
                    }
                    if(pageStatus != 8)
                    {
                        drawArrow(g, screenWidth / 2, menuStart + 2 * rowHeight + menuHeight, 6, 90);
                    }
                }
                font.drawMenuText(g, "BACK", screenWidth - 20, 175, 21, false);
                break;

            // Local top-score table: the loop stops before the last slot, so five rows are drawn
            // at y 60, 80, 100, 120 and 140, and slot 5, used for the newest entry, stays hidden.
            case 5:
                drawIntroBackground(g);
                g.drawImage(frameImage, screenWidth / 2, 8, 17);
                font.drawMenuText(g, "Top Score", screenWidth / 2, 20, 20, false);
                font.drawMenuText(g, "Copyright", screenWidth / 2, screenHeight - 35 - 12, 20, false);
                font.drawMenuText(g, "Bluefield", screenWidth / 2, screenHeight - 25 - 12, 20, false);
                font.drawMenuText(g, "Name", 60, 40, 20, false);
                font.drawMenuText(g, "Score", 130, 40, 20, false);
                for(int i = 0; i < playerScores.length - 1; i++)
                {
                    font.drawDescrText(g, "  " + (i + 1), 20, i * 20 + 60, 20);
                    font.drawDescrText(g, "  " + playerNames[i], 60, i * 20 + 60, 20);
                    font.drawDescrText(g, "  " + playerScores[i], 130, i * 20 + 60, 20);
                }

                font.drawMenuText(g, "BACK", screenWidth - 20, 178, 21, false);
                break;

            // Hall-of-fame info page; gameState - 1 picks menuLabels[5]. Continue on the left
            // matches the left soft key, which opens the online HallOfFameForm; BACK matches the
            // right one.
            case 6:
                drawIntroBackground(g);
                g.drawImage(frameImage, screenWidth / 2, 8, 17);
                font.drawMenuText(g, menuLabels[gameState - 1], screenWidth / 2, 20, 20, false);
                pageStatus = MenuDrawer.drawWrappedText(g, hallOfFameLines, pageTexts[4], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, 98, cursorY + 25, scrollOffset, visibleLines);
                g.setClip(0, 0, screenWidth, screenHeight);
                if(pageStatus != 1)
                {
                    if(pageStatus != 2)
                    {
                        drawArrow(g, screenWidth / 2, menuTop + 2 * rowHeight + 2, 6, 270);
                    }
                    if(pageStatus != 8)
                    {
                        drawArrow(g, screenWidth / 2, menuStart + 2 * rowHeight + menuHeight, 6, 90);
                    }
                }
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                font.drawMenuText(g, "BACK", screenWidth - 20, 175, 21, false);
                font.drawMenuText(g, "Continue", 20, 175, 17, false);
                break;

            // About and credits: with neither flag set the about text shows; down moves to credit
            // page one, then page two, and up moves back. Each name is drawn 10 pixels below its
            // role.
            case 7:
                drawIntroBackground(g);
                g.drawImage(frameImage, screenWidth / 2, 8, 17);
                if(creditsPageOne)
                {
                    g.setColor(255, 255, 255);
                    font.drawDescrText(g, "Programming", screenWidth / 2, cursorY + 25, 20);
                    font.drawDescrText(g, "Ilustrations", screenWidth / 2, cursorY + 55, 20);
                    font.drawDescrText(g, "Concept Writer", screenWidth / 2, cursorY + 85, 20);
                    font.drawDescrText(g, "Quality Assurance", screenWidth / 2, cursorY + 115, 20);
                    font.drawDescrText(g, "Alex Doe", screenWidth / 2, cursorY + 35, 20);
                    font.drawDescrText(g, "Sam Roe", screenWidth / 2, cursorY + 65, 20);
                    font.drawDescrText(g, "Chris Poe", screenWidth / 2, cursorY + 95, 20);
                    font.drawDescrText(g, "Jamie Loe", screenWidth / 2, cursorY + 125, 20);
                    font.drawMenuText(g, "Credits", screenWidth / 2, 20, 20, false);
                    if(pageStatus != 2)
                    {
                        drawArrow(g, screenWidth / 2, menuTop + rowHeight + 2 + 19, 6, 270);
                    }
                    if(pageStatus != 8)
                    {
                        drawArrow(g, screenWidth / 2, menuStart + menuHeight + 25, 6, 90);
                    }
                } else
                if(creditsPageTwo)
                {
                    font.drawDescrText(g, "Team Leader", screenWidth / 2, cursorY + 25, 20);
                    font.drawDescrText(g, "Game Producer", screenWidth / 2, cursorY + 55, 20);
                    font.drawDescrText(g, "Art Director", screenWidth / 2, cursorY + 85, 20);
                    font.drawDescrText(g, "Creative Head", screenWidth / 2, cursorY + 115, 20);
                    font.drawDescrText(g, "Pat Moe", screenWidth / 2, cursorY + 35, 20);
                    font.drawDescrText(g, "Robin Hale", screenWidth / 2, cursorY + 65, 20);
                    font.drawDescrText(g, "Casey Vale", screenWidth / 2, cursorY + 95, 20);
                    font.drawDescrText(g, "Drew Lane", screenWidth / 2, cursorY + 125, 20);
                    font.drawMenuText(g, "Credits", screenWidth / 2, 20, 20, false);
                    if(pageStatus != 2)
                    {
                        drawArrow(g, screenWidth / 2, menuTop + rowHeight + 2 + 19, 6, 270);
                    }
                } else
                {
                    font.drawMenuText(g, menuLabels[6], screenWidth / 2, 20, 20, false);
                    pageStatus = MenuDrawer.drawWrappedText(g, aboutLines, pageTexts[5], screenWidth, screenHeight, menuTop, menuHeight, rowHeight, screenWidth / 2 + 10, cursorY + 25, scrollOffset, visibleLines);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    font.drawDescrText(g, "Midlet Name", screenWidth / 2, screenHeight / 2 + 42, 20);
                    font.drawDescrText(g, "RavanKhallas", screenWidth / 2, screenHeight / 2 + 52, 20);
                    if(pageStatus != 8)
                    {
                        drawArrow(g, screenWidth / 2, menuStart + menuHeight + 29, 6, 90);
                    }
                }
                font.drawMenuText(g, "BACK", screenWidth - 20, 175, 21, false);
                break;

            // Exit chosen: destroyApp saves progress, then the platform is told the MIDlet is
            // done.
            case 8:
                destroyApp(false);
                notifyDestroyed();
                break;

            // Pause menu over the backdrop, reached from the left soft key during play.
            case 9:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawIntroBackground(g);
                MenuDrawer.drawOptionList(g, pauseLabels, screenWidth / 2, 30, selectedItem, menuArrowImage, menuArrowSelImage, menuArrowFourFrameImage);
                break;

            // Handoff into play: stops the menu music and sets screenMode to 2, so MainCanvas
            // paints GameScreen from now on; gameState stays 10, which makes tick call tickScene.
            // idleCounter and paused are cleared so play resumes unpaused.
            case 10:
                idleCounter = 0;
                paused = false;
                if(gameOverFlag == 1)
                {
                    gameOverFlag = 0;
                }
                try
                {
                    soundPlayers[0].stop();
                }
                catch(Exception ex)
                {
                    System.out.println("error in intro snd stopping" + ex.toString());
                }
                screenMode = 2;
                break;

            // Game over after the time limit runs out. Progress is saved here only on the first
            // game over of each run, since firstGameOver becomes true only in the constructor.
            case 11:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawIntroBackground(g);
                font.drawMenuText(g, "We took too", screenWidth / 2, screenHeight / 2 - 68, 20, false);
                font.drawMenuText(g, "long!! Ravan", screenWidth / 2, screenHeight / 2 - 58, 20, false);
                font.drawMenuText(g, "has been", screenWidth / 2, screenHeight / 2 - 48, 20, false);
                font.drawMenuText(g, "alerted!! Let's", screenWidth / 2, screenHeight / 2 - 38, 20, false);
                font.drawMenuText(g, "try again!!", screenWidth / 2, screenHeight / 2 - 28, 20, false);
                font.drawMenuText(g, "GAME OVER", screenWidth / 2, screenHeight / 2, 20, false);
                if(frameCounter % 4 != 0)
                {
                    g.drawImage(joystickImage, screenWidth / 4, screenHeight - 1, 36);
                }
                if(needsRedraw)
                {
                    needsRedraw = false;
                }
                if(firstGameOver)
                {
                    saveProgress();
                    firstGameOver = false;
                }
                break;

            // Online-submit prompt: Yes (left soft key or *) opens name entry with scoreQualifies
            // set so the score is also sent; No (right soft key or #) opens name entry only when
            // the score beats a top-five entry.
            case 14:
                drawIntroBackground(g);
                font.drawDescrText(g, "Wanna compete with", screenWidth / 2, 60, 20);
                font.drawDescrText(g, "other gamers? Submit", screenWidth / 2, 75, 20);
                font.drawDescrText(g, "your score now...", screenWidth / 2, 90, 20);
                font.drawDescrText(g, "(Note: This functionality is", screenWidth / 2, 105, 20);
                font.drawDescrText(g, "available  only with", screenWidth / 2, 120, 20);
                font.drawDescrText(g, "compatible handsets &", screenWidth / 2, 135, 20);
                font.drawDescrText(g, "operator networks.", screenWidth / 2, 150, 20);
                font.drawDescrText(g, "Yes", 15, 180, 20);
                g.drawString("No", screenWidth - 11, 180, 24);
                font.drawDescrText(g, "No", screenWidth - 15, 180, 20);
                break;

            // Level list; levels above unlockedLevel are drawn with the lock image.
            case 52:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawIntroBackground(g);
                MenuDrawer.drawOptionListSpaced(g, levelLabels, screenWidth / 2 - 30, 30, selectedItem, menuArrowImage, menuArrowSelImage, unlockedLevel, lockImage, menuArrowFourFrameImage);
                break;

            default:
                break;
            }
            // -18 undoes the translate, so the clip covers the whole canvas before the overlay is
            // drawn on top.
            g.setClip(-18, 0, 300, 300);
            g.drawImage(unitImage, -18, -1, 20);
        }

        /**
         * Runs on each timer tick outside play. A pending fire is applied to the current
         * gameState; afterwards the two changing menu labels and screenState are brought in line
         * with the sound setting and the save flags.
         */
        public final void tickScreen()
        {
            // tickCounter cycles 0 to 1000 and feeds the modulo tests of the animations.
            tickCounter++;
            if(tickCounter > 1000)
            {
                tickCounter = 0;
            }
            // A fire set by a key or pointer handler is acted on only here, once per tick;
            // inputReady 5, set by the title screen, keeps presses made during loading from being
            // applied.
            if(fireRequested == 1 && inputReady == 5)
            {
                switch(gameState)
                {
                case 1:
                    gameState = 2;
                    fireRequested = 0;
                    break;

                case 2:
                    helpVisible = false;
                    scrollOffset = 0;
                    pageStatus = 0;
                    switch(selectedItem)
                    {
                    // Start or Continue: with no game in progress the stored level is loaded and
                    // the level list opens; with one in progress (hasSavedGame 1) play resumes at
                    // state 10 without reloading.
                    case 1:
                        if(hasSavedGame == 0)
                        {
                            loadProgress();
                            gameState = 52;
                        } else
                        if(hasSavedGame == 1)
                        {
                            gameState = 10;
                            fireRequested = 0;
                            selectedItem = 1;
                            hasSavedGame = 1;
                            gameOverFlag = 0;
                        }
                        selectedItem = 1;
                        fireRequested = 0;
                        cursorY = menuStart;
                        break;

                    case 2:
                        gameState = 3;
                        fireRequested = 0;
                        cursorY = menuStart;
                        break;

                    case 3:
                        gameState = 4;
                        fireRequested = 0;
                        cursorY = menuStart;
                        break;

                    // Only flips soundSetting; the sync at the end of this method updates soundOn
                    // and the label in the same tick.
                    case 4:
                        if(soundSetting == 0)
                        {
                            soundSetting = 1;
                            fireRequested = 0;
                            soundOn = false;
                        } else
                        if(soundSetting == 1)
                        {
                            soundSetting = 0;
                            fireRequested = 0;
                            soundOn = true;
                        }
                        break;

                    case 5:
                        gameState = 5;
                        fireRequested = 0;
                        cursorY = menuStart;
                        break;

                    case 6:
                        gameState = 6;
                        fireRequested = 0;
                        cursorY = menuStart;
                        break;

                    case 7:
                        gameState = 7;
                        fireRequested = 0;
                        cursorY = menuStart;
                        break;

                    case 8:
                        gameState = 8;
                        destroyApp(false);
                        notifyDestroyed();
                        break;

                    default:
                        break;
                    }
                    break;

                // Pause menu choices. New Game sets gameOverFlag, clears hasSavedGame so the level
                // list starts a fresh game and puts actionCooldown back to 10. Main Menu keeps
                // hasSavedGame at 1, so the main menu then offers to continue.
                case 9:
                    switch(selectedItem)
                    {
                    case 1:
                        gameState = 10;
                        fireRequested = 0;
                        selectedItem = 1;
                        hasSavedGame = 1;
                        gameOverFlag = 0;
                        break;

                    case 2:
                        gameState = 52;
                        fireRequested = 0;
                        hasSavedGame = 0;
                        gameOverFlag = 1;
                        resetTimers();
                        selectedItem = 1;
                        actionCooldown = 10;
                        loadProgress();
                        break;

                    case 3:
                        gameState = 2;
                        fireRequested = 0;
                        selectedItem = 1;
                        hasSavedGame = 1;
                        gameOverFlag = 0;
                        break;

                    default:
                        break;
                    }
                    break;

                // On the game-over screen fire moves on to the online-submit prompt.
                case 11:
                    if(fireRequested == 1)
                    {
                        gameState = 14;
                    }
                    fireRequested = 0;
                    cursorY = menuStart;
                    break;

                case 12:
                    gameState = 10;
                    fireRequested = 0;
                    selectedItem = 1;
                    break;

                // Waits until stateCounter reaches 20 before starting play.
                case 13:
                    if(stateCounter >= 20)
                    {
                        gameState = 10;
                        fireRequested = 0;
                        selectedItem = 1;
                        stateCounter = 0;
                    }
                    break;

                // Level chosen: currentLevel takes the 1-based selection. While a game is in
                // progress and not over, the list stays open; otherwise play starts at state 10
                // with hasSavedGame cleared. resetLevel then builds the soldier table for the
                // chosen level.
                case 52:
                    System.out.println("noleel=" + selectedItem);
                    currentLevel = selectedItem;
                    if(gameOverFlag != 1 && hasSavedGame == 1)
                    {
                        gameState = 52;
                        fireRequested = 0;
                        selectedItem = 1;
                    } else
                    {
                        gameState = 10;
                        fireRequested = 0;
                        selectedItem = 1;
                        resetTimers();
                        hasSavedGame = 0;
                    }
                    cursorY = menuStart;
                    gameScreen.resetLevel();
                    System.out.println("level=" + currentLevel);
                    break;

                // Any other state with a pending fire, such as the text pages and the submit
                // prompt, returns to the main menu.
                default:
                    gameState = 2;
                    fireRequested = 0;
                    cursorY = menuStart;
                    break;
                }
            }
            if(soundSetting == 0)
            {
                menuLabels[3] = "Sound (on)";
                soundOn = true;
            } else
            {
                menuLabels[3] = "Sound (off)";
                soundOn = false;
            }
            // screenState is chosen here for the next entry into play: 1 resumes the running level
            // without loading, 0 makes GameScreen load its images first. While gameOverFlag is 1
            // the first label reads Play again and screenState keeps its value.
            if(gameOverFlag == 1)
            {
                menuLabels[0] = "Play again";
            } else
            if(hasSavedGame == 1)
            {
                menuLabels[0] = "Continue2play";
                screenState = 1;
            } else
            {
                menuLabels[0] = "Start2play";
                screenState = 0;
            }
        }

        /**
         * Loads the stored level, which also sets unlockedLevel, then overrides currentLevel with
         * lev; clearing actionCooldown makes later fire presses skip this until actionCooldown is
         * 10 again.
         */
        public final void selectLevel(int lev)
        {
            loadProgress();
            currentLevel = lev;
            actionCooldown = 0;
        }

        /**
         * Key codes are the Canvas digit codes plus the negative device codes noted on each case.
         * The handlers only record fire or move selections; the chosen action itself runs in
         * tickScreen.
         */
        public final void handleKey(int key)
        {
            switch(key)
            {
            case Canvas.KEY_NUM5:
            case -5: // fire
                // fireRequested stays 1 even when selectLevel returns, so the same press is still
                // applied on the next tick.
                if(fireRequested == 0)
                {
                    fireRequested = 1;
                }
                if(actionCooldown == 10)
                {
                    selectLevel(startLevel);
                    return;
                }
                break;

            case Canvas.KEY_NUM6:
            case -4: // right
                // Right and left step through the main menu only, wrapping within 1 to 8: from 8,
                // right gives 9, which wraps to 1.
                if(gameState == 2)
                {
                    selectedItem++;
                    if(selectedItem > menuLabels.length)
                    {
                        selectedItem = 1;
                        return;
                    }
                }
                break;

            case Canvas.KEY_NUM4:
            case -3: // left
                if(gameState == 2)
                {
                    selectedItem--;
                    if(selectedItem <= 0)
                    {
                        selectedItem = (byte)menuLabels.length;
                        return;
                    }
                }
                break;

            case Canvas.KEY_NUM8:
            case -2: // down
                // Down on a text page scrolls by visibleLines rows unless the page fits (1) or is
                // already at the bottom (8).
                if(gameState > 2 && gameState < 8 && pageStatus != 1 && pageStatus != 8)
                {
                    moveCursor(2, visibleLines);
                }
                if(gameState == 9)
                {
                    selectedItem++;
                    if(selectedItem > pauseLabels.length)
                    {
                        selectedItem = 1;
                    }
                }
                // The break keeps a main-menu step from also reaching the credits and level-list
                // checks below.
                if(gameState == 2)
                {
                    selectedItem++;
                    if(selectedItem > menuLabels.length)
                    {
                        selectedItem = 1;
                        return;
                    }
                    break;
                }
                if(gameState == 7 && !creditsPageOne && !creditsPageTwo)
                {
                    creditsPageOne = true;
                    return;
                }
                if(gameState == 7 && creditsPageOne)
                {
                    creditsPageTwo = true;
                    creditsPageOne = false;
                    return;
                }
                // The level list moves down only up to unlockedLevel, so with unlockedLevel 3 the
                // cursor stops at 3; it does not wrap like the menus.
                if(gameState == 52)
                {
                    if(selectedItem < unlockedLevel)
                    {
                        selectedItem++;
                    }
                    if(selectedItem > levelLabels.length)
                    {
                        selectedItem = 1;
                        return;
                    }
                }
                break;

            case Canvas.KEY_NUM2:
            case -1: // up
                if(gameState > 2 && gameState < 8 && pageStatus != 1 && pageStatus != 2)
                {
                    moveCursor(2, -visibleLines);
                }
                if(gameState == 9)
                {
                    selectedItem--;
                    if(selectedItem <= 0)
                    {
                        selectedItem = (byte)pauseLabels.length;
                    }
                }
                if(gameState == 2)
                {
                    selectedItem--;
                    if(selectedItem <= 0)
                    {
                        selectedItem = (byte)menuLabels.length;
                    }
                }
                // Up from credit page one returns to the about text, and from page two to page
                // one.
                if(gameState == 7 && creditsPageOne)
                {
                    creditsPageOne = false;
                    return;
                }
                if(gameState == 7 && creditsPageTwo)
                {
                    creditsPageOne = true;
                    creditsPageTwo = false;
                    return;
                }
                // Up in the level list stops at 1 instead of wrapping.
                if(gameState == 52)
                {
                    selectedItem--;
                    if(selectedItem < 1)
                    {
                        selectedItem = 1;
                        return;
                    }
                }
                break;

            case Canvas.KEY_STAR:
            case -6: // left soft key
                // On the hall-of-fame page the left soft key builds a new online form and starts
                // its fetch counter; state 16 makes MainCanvas.tick drive that form instead of
                // tickScreen.
                if(gameState == 6)
                {
                    hallOfFameForm = new HallOfFameForm();
                    hallOfFameForm.fetchState = 1;
                    display.setCurrent(hallOfFameForm);
                    gameState = 16;
                }
                // Yes on the submit prompt: name entry with scoreQualifies true, so the name form
                // goes on to the online submit.
                if(gameState == 14)
                {
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    scoreQualifies = true;
                    return;
                }
                if(fireRequested == 0)
                {
                    fireRequested = 1;
                    return;
                }
                break;

            case Canvas.KEY_POUND:
                if(gameState == 6)
                {
                    gameState = 2;
                    fireRequested = 0;
                    return;
                }
                // # answers No: the score goes into slot 5, and name entry opens only when it is
                // greater than one of the first five scores. With 500, 400, 300, 200 and 100
                // listed, 100 returns to the menu while 150 asks for a name.
                if(gameState == 14)
                {
                    scoreQualifies = false;
                    playerScores[5] = score;
                    if(score <= playerScores[0] && score <= playerScores[1] && score <= playerScores[2] && score <= playerScores[3] && score <= playerScores[4])
                    {
                        gameState = 2;
                        screenMode = 1;
                        return;
                    }
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    return;
                }
                break;

            case Canvas.KEY_NUM0:
                // Toggles helpVisible, which moveCursor's mode 1 checks before moving the cursor.
                if(helpVisible)
                {
                    helpVisible = false;
                } else
                {
                    helpVisible = true;
                }
                break;

            case -7: // right soft key
                // The right soft key returns to the main menu from every state except the
                // hall-of-fame page and the submit prompt, which handle it below.
                if(gameState != 14 && gameState != 6)
                {
                    gameState = 2;
                }
                System.out.println("in softkey2 a=" + gameState);
                if(gameState == 6)
                {
                    gameState = 2;
                    fireRequested = 0;
                    return;
                }
                if(gameState == 14)
                {
                    System.out.println("in no1");
                    scoreQualifies = false;
                    playerScores[5] = score;
                    if(score <= playerScores[0] && score <= playerScores[1] && score <= playerScores[2] && score <= playerScores[3] && score <= playerScores[4])
                    {
                        gameState = 2;
                        screenMode = 1;
                        break;
                    }
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    System.out.println("in no2");
                    return;
                }
                break;

            default:
                break;
            }
        }

        /**
         * Maps a tap to the same effects as handleKey. touchZones holds rectangles by column: row
         * 0 is x, row 1 y, row 2 width and row 3 height; columns 0 to 6 act as left, right, up,
         * down, fire, left soft key and right soft key. The strict comparisons exclude edges, so
         * column 0 accepts x 53 to 77 and y 217 to 257.
         */
        public final void handlePointer(int ptX, int ptY)
        {
            if(ptX > touchZones[0][0] && ptX < touchZones[0][0] + touchZones[2][0] && ptY > touchZones[1][0] && ptY < touchZones[1][0] + touchZones[3][0])
            {
                if(gameState == 2)
                {
                    selectedItem--;
                    if(selectedItem <= 0)
                    {
                        selectedItem = (byte)menuLabels.length;
                        return;
                    }
                }
            } else
            if(ptX > touchZones[0][1] && ptX < touchZones[0][1] + touchZones[2][1] && ptY > touchZones[1][1] && ptY < touchZones[1][1] + touchZones[3][1])
            {
                if(gameState == 2)
                {
                    selectedItem++;
                    if(selectedItem > menuLabels.length)
                    {
                        selectedItem = 1;
                        return;
                    }
                }
            } else
            if(ptX > touchZones[0][2] && ptX < touchZones[0][2] + touchZones[2][2] && ptY > touchZones[1][2] && ptY < touchZones[1][2] + touchZones[3][2])
            {
                if(gameState > 2 && gameState < 8 && pageStatus != 1 && pageStatus != 2)
                {
                    moveCursor(2, -visibleLines);
                }
                if(gameState == 9)
                {
                    selectedItem--;
                    if(selectedItem <= 0)
                    {
                        selectedItem = (byte)pauseLabels.length;
                    }
                }
                if(gameState == 2)
                {
                    selectedItem--;
                    if(selectedItem <= 0)
                    {
                        selectedItem = (byte)menuLabels.length;
                    }
                }
                if(gameState == 7 && creditsPageOne)
                {
                    creditsPageOne = false;
                    return;
                }
                if(gameState == 7 && creditsPageTwo)
                {
                    creditsPageOne = true;
                    creditsPageTwo = false;
                    return;
                }
                if(gameState == 52)
                {
                    selectedItem--;
                    if(selectedItem < 1)
                    {
                        selectedItem = 1;
                        return;
                    }
                }
            } else
            if(ptX > touchZones[0][3] && ptX < touchZones[0][3] + touchZones[2][3] && ptY > touchZones[1][3] && ptY < touchZones[1][3] + touchZones[3][3])
            {
                if(gameState > 2 && gameState < 8 && pageStatus != 1 && pageStatus != 8)
                {
                    moveCursor(2, visibleLines);
                }
                if(gameState == 9)
                {
                    selectedItem++;
                    if(selectedItem > pauseLabels.length)
                    {
                        selectedItem = 1;
                    }
                }
                if(gameState == 2)
                {
                    selectedItem++;
                    if(selectedItem > menuLabels.length)
                    {
                        selectedItem = 1;
                        return;
                    }
                } else
                {
                    if(gameState == 7 && !creditsPageOne && !creditsPageTwo)
                    {
                        creditsPageOne = true;
                        return;
                    }
                    if(gameState == 7 && creditsPageOne)
                    {
                        creditsPageTwo = true;
                        creditsPageOne = false;
                        return;
                    }
                    if(gameState == 52)
                    {
                        if(selectedItem < unlockedLevel)
                        {
                            selectedItem++;
                        }
                        if(selectedItem > levelLabels.length)
                        {
                            selectedItem = 1;
                            return;
                        }
                    }
                }
            } else
            if(ptX > touchZones[0][4] && ptX < touchZones[0][4] + touchZones[2][4] && ptY > touchZones[1][4] && ptY < touchZones[1][4] + touchZones[3][4])
            {
                // A tap on the fire zone behaves like pressing 5.
                if(fireRequested == 0)
                {
                    fireRequested = 1;
                }
                if(actionCooldown == 10)
                {
                    selectLevel(startLevel);
                    return;
                }
            } else
            if(ptX > touchZones[0][5] && ptX < touchZones[0][5] + touchZones[2][5] && ptY > touchZones[1][5] && ptY < touchZones[1][5] + touchZones[3][5])
            {
                // The left soft-key zone repeats the handling of * and the left soft key.
                if(gameState == 6)
                {
                    hallOfFameForm = new HallOfFameForm();
                    hallOfFameForm.fetchState = 1;
                    display.setCurrent(hallOfFameForm);
                    gameState = 16;
                }
                if(gameState == 14)
                {
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    scoreQualifies = true;
                    return;
                }
                if(fireRequested == 0)
                {
                    fireRequested = 1;
                    return;
                }
            } else
            if(ptX > touchZones[0][6] && ptX < touchZones[0][6] + touchZones[2][6] && ptY > touchZones[1][6] && ptY < touchZones[1][6] + touchZones[3][6])
            {
                // The right soft-key zone repeats the right soft-key handling.
                if(gameState != 14 && gameState != 6)
                {
                    gameState = 2;
                }
                System.out.println("in softkey2 a=" + gameState);
                if(gameState == 6)
                {
                    gameState = 2;
                    fireRequested = 0;
                    return;
                }
                if(gameState == 14)
                {
                    System.out.println("in no1");
                    scoreQualifies = false;
                    playerScores[5] = score;
                    if(score <= playerScores[0] && score <= playerScores[1] && score <= playerScores[2] && score <= playerScores[3] && score <= playerScores[4])
                    {
                        gameState = 2;
                        screenMode = 1;
                        return;
                    }
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    System.out.println("in no2");
                    return;
                }
            } else
            if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][0] && ptY < softKeyZones[1][0] + softKeyZones[2][1])
            {
                // softKeyZones describes two columns of strips along the sides: the left column
                // spans x 1 to 15, the right x 197 to 210, and each strip runs from its top in row
                // 1 up to 14 pixels below it. The first left strip acts as the left soft key; a
                // tap at (5, 30) falls in it.
                if(gameState == 6)
                {
                    hallOfFameForm = new HallOfFameForm();
                    hallOfFameForm.fetchState = 1;
                    display.setCurrent(hallOfFameForm);
                    gameState = 16;
                }
                if(gameState == 14)
                {
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    scoreQualifies = true;
                    return;
                }
                if(fireRequested == 0)
                {
                    fireRequested = 1;
                    return;
                }
            } else
            {
                // In the left column the second and fourth strips do nothing, the third acts as
                // up, the fifth as left and the sixth as fire.
                if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][1] && ptY < softKeyZones[1][1] + softKeyZones[2][1])
                {
                    return;
                }
                if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][2] && ptY < softKeyZones[1][2] + softKeyZones[2][1])
                {
                    if(gameState > 2 && gameState < 8 && pageStatus != 1 && pageStatus != 2)
                    {
                        moveCursor(2, -visibleLines);
                    }
                    if(gameState == 9)
                    {
                        selectedItem--;
                        if(selectedItem <= 0)
                        {
                            selectedItem = (byte)pauseLabels.length;
                        }
                    }
                    if(gameState == 2)
                    {
                        selectedItem--;
                        if(selectedItem <= 0)
                        {
                            selectedItem = (byte)menuLabels.length;
                        }
                    }
                    if(gameState == 7 && creditsPageOne)
                    {
                        creditsPageOne = false;
                        return;
                    }
                    if(gameState == 7 && creditsPageTwo)
                    {
                        creditsPageOne = true;
                        creditsPageTwo = false;
                        return;
                    }
                    if(gameState == 52)
                    {
                        selectedItem--;
                        if(selectedItem < 1)
                        {
                            selectedItem = 1;
                            return;
                        }
                    }
                } else
                {
                    if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][3] && ptY < softKeyZones[1][3] + softKeyZones[2][1])
                    {
                        return;
                    }
                    if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][4] && ptY < softKeyZones[1][4] + softKeyZones[2][1])
                    {
                        if(gameState == 2)
                        {
                            selectedItem--;
                            if(selectedItem <= 0)
                            {
                                selectedItem = (byte)menuLabels.length;
                                return;
                            }
                        }
                    } else
                    if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][5] && ptY < softKeyZones[1][5] + softKeyZones[2][1])
                    {
                        if(fireRequested == 0)
                        {
                            fireRequested = 1;
                        }
                        if(actionCooldown == 10)
                        {
                            selectLevel(startLevel);
                            return;
                        }
                    } else
                    if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][0] && ptY < softKeyZones[1][0] + softKeyZones[2][1])
                    {
                        if(gameState == 2)
                        {
                            selectedItem++;
                            if(selectedItem > menuLabels.length)
                            {
                                selectedItem = 1;
                                return;
                            }
                        }
                    } else
                    {
                        // In the right column the first strip acts as right, the third as down,
                        // the sixth as the right soft key, and the others do nothing.
                        if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][1] && ptY < softKeyZones[1][1] + softKeyZones[2][1])
                        {
                            return;
                        }
                        if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][2] && ptY < softKeyZones[1][2] + softKeyZones[2][1])
                        {
                            if(gameState > 2 && gameState < 8 && pageStatus != 1 && pageStatus != 8)
                            {
                                moveCursor(2, visibleLines);
                            }
                            if(gameState == 9)
                            {
                                selectedItem++;
                                if(selectedItem > pauseLabels.length)
                                {
                                    selectedItem = 1;
                                }
                            }
                            if(gameState == 2)
                            {
                                selectedItem++;
                                if(selectedItem > menuLabels.length)
                                {
                                    selectedItem = 1;
                                    return;
                                }
                            } else
                            {
                                if(gameState == 7 && !creditsPageOne && !creditsPageTwo)
                                {
                                    creditsPageOne = true;
                                    return;
                                }
                                if(gameState == 7 && creditsPageOne)
                                {
                                    creditsPageTwo = true;
                                    creditsPageOne = false;
                                    return;
                                }
                                if(gameState == 52)
                                {
                                    if(selectedItem < unlockedLevel)
                                    {
                                        selectedItem++;
                                    }
                                    if(selectedItem > levelLabels.length)
                                    {
                                        selectedItem = 1;
                                        return;
                                    }
                                }
                            }
                        } else
                        {
                            if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][3] && ptY < softKeyZones[1][3] + softKeyZones[2][1])
                            {
                                return;
                            }
                            if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][4] && ptY < softKeyZones[1][4] + softKeyZones[2][1])
                            {
                                return;
                            }
                            if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][5] && ptY < softKeyZones[1][5] + softKeyZones[2][1])
                            {
                                if(gameState != 14 && gameState != 6)
                                {
                                    gameState = 2;
                                }
                                System.out.println("in softkey2 a=" + gameState);
                                if(gameState == 6)
                                {
                                    gameState = 2;
                                    fireRequested = 0;
                                    return;
                                }
                                if(gameState == 14)
                                {
                                    System.out.println("in no1");
                                    scoreQualifies = false;
                                    playerScores[5] = score;
                                    // The same No rule as the key handler, written the other way
                                    // round: name entry opens when the score beats any of the
                                    // first five, otherwise the menu returns.
                                    if(score > playerScores[0] || score > playerScores[1] || score > playerScores[2] || score > playerScores[3] || score > playerScores[4])
                                    {
                                        nameForm = new NameEntryForm();
                                        display.setCurrent(nameForm);
                                        System.out.println("in no2");
                                        return;
                                    }
                                    gameState = 2;
                                    screenMode = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays one level. Each paint draws the parallax scene, the soldiers or the boss, the bow and
     * the crosshair, then calls updateScene and counts the time down, so the game advances once
     * per repaint. Keys only record the held direction in action; fire starts the bow animation,
     * whose last arrow frame starts the hit sequence when a target sits under the crosshair.
     */
    final class GameScreen
    {

        /**
         * The speeds give the parallax: per frame with a direction held, clouds move 1 pixel,
         * castles 2, and the ground, forts and soldiers 4. action -100 means no direction is held.
         */
        GameScreen()
        {
            action = -100;
            loadStep = 0;
            timeLeft = 0;
            kills = 0;
            scratchY = 0;
            cloudX = 0;
            cloudY = 0;
            cloudSpeed = 1;
            castleX = 0;
            castleY = 39;
            castleSpeed = 2;
            groundX = 0;
            groundY = 82;
            groundSpeed = 4;
            bowFrames = new Image[7];
            arrowImages = new Image[3];
            animFrame = 0;
            arrowX = -100;
            arrowY = -100;
            arrowIndex = 0;
            bowIndex = 0;
            showBow = false;
            targetIndex = -1;
            targetHit = false;
            soldierLocked = new boolean[12];
            soldiersLeft = 0;
            hitPhase = -1;
            hitX = -1000;
            aiming = false;
            ravanImage = null;
            ravanX = 50;
            ravanY = 100;
            ravanDirection = -1;
            needsRedraw = true;
            System.out.println("Level  =----" + currentLevel);
        }

        /**
         * Prepares currentLevel: clears counters and animation state, copies this level's spawn
         * rows so that scrolling and kills leave levelSpawns untouched, and sets the time limit.
         */
        public final void resetLevel()
        {
            kills = 0;
            actionCooldown = 0;
            action = -100;
            scratchY = 0;
            cloudX = 0;
            cloudY = 0;
            cloudSpeed = 1;
            castleX = 0;
            castleY = 0;
            castleSpeed = 2;
            groundX = 0;
            groundY = 0;
            groundSpeed = 4;
            animFrame = 0;
            arrowX = -100;
            arrowY = -100;
            arrowIndex = 0;
            bowIndex = 0;
            showBow = false;
            targetIndex = -1;
            hitPhase = -1;
            hitX = -1000;
            aiming = false;
            targetHit = false;
            paused = false;
            // Levels 1 to 7 take their rows from levelSpawns[currentLevel - 1]; level 8 has no
            // soldier rows and uses the boss instead.
            if(currentLevel < 8)
            {
                units = new int[levelSpawns[currentLevel - 1].length][3];
                System.out.println("solodier no=" + units.length);
                for(int i = 0; i < units.length; i++)
                {
                    System.arraycopy(levelSpawns[currentLevel - 1][i], 0, units[i], 0, levelSpawns[currentLevel - 1][i].length);
                }

                soldiersLeft = units.length;
            }
            // Killed soldiers on level 7 come back once each, so twice the soldier count must
            // fall: 18 rows give 36.
            if(currentLevel == 7)
            {
                soldiersLeft = units.length * 2;
            }
            try
            {
                switch(currentLevel)
                {
                case 1:
                    timeLeft = 100;
                    break;

                case 2:
                    timeLeft = 100;
                    break;

                case 3:
                    timeLeft = 200;
                    break;

                case 4:
                    timeLeft = 200;
                    break;

                case 5:
                    timeLeft = 200;
                    break;

                case 6:
                    timeLeft = 250;
                    break;

                case 7:
                    timeLeft = 350;
                    // Level 7 keeps one revive counter per soldier, 0 while that soldier has not
                    // been killed.
                    soldierAnim = new int[levelSpawns[currentLevel - 1].length];
                    for(int i = 0; i < soldierAnim.length; i++)
                    {
                        soldierAnim[i] = 0;
                    }

                    break;

                case 8:
                    timeLeft = 500;
                    ravanX = 100;
                    ravanY = 100;
                    try
                    {
                        ravanImage = Image.createImage("/ravan.png");
                    }
                    catch(Exception ex)
                    {
                        System.out.println("in init=" + ex.toString());
                    }
                    break;

                default:
                    break;
                }
            }
            catch(Exception ex)
            {
                System.out.println("in init=" + currentLevel + " " + ex.toString());
            }
            // The limit is counted in paint calls and shown divided by 10: level 1 gets 1000,
            // shown from 100 downward, roughly 60 seconds at one paint per 60 ms tick.
            timeLeft *= 10;
            System.out.println("Level  =----" + currentLevel);
        }

        /**
         * Loads the level images one step per frame like the intro loader; paint increments
         * loadStep after each call. Step 10 calls resetLevel after the images exist. After count
         * 20 the phase switches to 1 (play) and loadStep returns to 0 for the next load. A failed
         * step is only logged, since paint advances loadStep regardless.
         */
        public final void loadAssets(Graphics g)
        {
            try
            {
                switch(loadStep)
                {
                case 1:
                    fortA = Image.createImage("/fort01.png");
                    fortB = Image.createImage("/fort02.png");
                    fortC = Image.createImage("/fort03.png");
                    lightImage = Image.createImage("/lighteffect.png");
                    break;

                case 3:
                    groundImage = Image.createImage("/ground01.png");
                    groundFourFrameImage = Image.createImage("/ground01_4f.png");
                    castleSprite = Image.createImage("/castle.png");
                    cloudImage = Image.createImage("/cloud.png");
                    break;

                case 4:
                    sandClockImage = Image.createImage("/sandclock.png");
                    break;

                case 5:
                    bowImage = Image.createImage("/bow.png");
                    arrowImages[0] = Image.createImage("/arrow01.png");
                    arrowImages[1] = Image.createImage("/arrow02.png");
                    arrowImages[2] = Image.createImage("/arrow03.png");
                    bowFrames[0] = Image.createImage("/b1.png");
                    bowFrames[1] = Image.createImage("/b2.png");
                    bowFrames[2] = Image.createImage("/b3.png");
                    bowFrames[3] = Image.createImage("/b4.png");
                    bowFrames[4] = Image.createImage("/b5.png");
                    bowFrames[5] = Image.createImage("/b6.png");
                    bowFrames[6] = Image.createImage("/b7.png");
                    break;

                case 7:
                    soldierImage = Image.createImage("/soldier.png");
                    blastImage = Image.createImage("/blast.png");
                    aimImage = Image.createImage("/aim01.png");
                    aimHitImage = Image.createImage("/aim02.png");
                    break;

                case 8:
                    headImage = Image.createImage("/head.png");
                    break;

                case 10:
                    resetLevel();
                    System.out.println("loaded success");
                    break;

                default:
                    break;
                }
            }
            catch(Exception ex)
            {
                System.out.println("GameCanvas:loadGame()=" + ex.toString());
            }
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            font.drawMenuText(g, "loading...", screenWidth / 2, 175, 20, false);
            g.drawImage(loadingBowImage, screenWidth / 2 - 62, 190, 20);
            g.setClip(screenWidth / 2 - 62, 190, loadStep * 6, 19);
            g.drawImage(loadingBowFillImage, screenWidth / 2 - 62, 190, 20);
            if(loadStep > 20)
            {
                screenState = 1;
                loadStep = 0;
            }
        }

        /**
         * Draws the layers back to front, each at its own offset: the cloud, three castle copies
         * 175 pixels apart, two sets of three forts 325 pixels apart, and two rows of four ground
         * tiles 176 apart. Relative to groundY, forts sit at +117, the first tile row at +228 and
         * the second at +328.
         */
        public final void drawScene(Graphics g)
        {
            scratchY = cloudY;
            g.drawImage(cloudImage, cloudX, scratchY, 20);
            scratchY = castleY;
            g.drawImage(castleSprite, castleX, scratchY + 50, 20);
            g.drawImage(castleSprite, castleX + 175, scratchY + 50, 20);
            g.drawImage(castleSprite, castleX + 350, scratchY + 50, 20);
            // scratchY is left holding groundY when this method returns; updateScene tests it for
            // the vertical limits, so drawScene has to run before updateScene in each frame.
            scratchY = groundY;
            g.drawImage(fortA, groundX, scratchY + 117, 20);
            g.drawImage(fortB, groundX + 124, scratchY + 117, 20);
            g.drawImage(fortC, groundX + 249, scratchY + 117, 20);
            g.drawImage(fortA, groundX + 325, scratchY + 117, 20);
            g.drawImage(fortB, groundX + 124 + 325, scratchY + 117, 20);
            g.drawImage(fortC, groundX + 249 + 325, scratchY + 117, 20);
            g.drawImage(groundImage, groundX, scratchY + 117 + 111, 20);
            g.drawImage(groundImage, groundX + 176, scratchY + 117 + 111, 20);
            g.drawImage(groundImage, groundX + 352, scratchY + 117 + 111, 20);
            g.drawImage(groundImage, groundX + 528, scratchY + 117 + 111, 20);
            g.drawImage(groundFourFrameImage, groundX, scratchY + 117 + 111 + 100, 20);
            g.drawImage(groundFourFrameImage, groundX + 176, scratchY + 117 + 111 + 100, 20);
            g.drawImage(groundFourFrameImage, groundX + 352, scratchY + 117 + 111 + 100, 20);
            g.drawImage(groundFourFrameImage, groundX + 528, scratchY + 117 + 111 + 100, 20);
            // The light flickers between two forts: for 9 of every 15 ticks (tickCounter % 15 from
            // 6 to 14) it is drawn at the first fort, otherwise 325 pixels further right.
            if(tickCounter % 15 > 5)
            {
                g.drawImage(lightImage, groundX + 153, scratchY + 112 + 36, 20);
                return;
            }
            g.drawImage(lightImage, groundX + 153 + 325, scratchY + 112 + 36, 20);
        }

        /**
         * Applies the held direction to every layer and to the soldiers or the boss, then runs the
         * per-level movement. Right (-4 or 6) moves the world left; the limit is tested before the
         * move, so groundX runs from 0 down to -472: -468 still passes the -469 test and steps to
         * -472.
         */
        public final void updateScene()
        {
            switch(action)
            {
            case -4:
            case Canvas.KEY_NUM6:
                if(groundX > -469)
                {
                    cloudX -= cloudSpeed;
                    castleX -= castleSpeed;
                    groundX -= groundSpeed;
                    if(currentLevel < 8)
                    {
                        for(int i = 0; i < units.length; i++)
                        {
                            // Only units whose x is below 10000 are shifted.
                            if(units[i][0] < 10000)
                            {
                                units[i][0] -= groundSpeed;
                            }
                        }

                    } else
                    if(currentLevel == 8)
                    {
                        ravanX -= groundSpeed;
                    }
                }
                break;

            case -3:
            case Canvas.KEY_NUM4:
                if(groundX < 0)
                {
                    cloudX += cloudSpeed;
                    castleX += castleSpeed;
                    groundX += groundSpeed;
                    if(currentLevel < 8)
                    {
                        for(int i = 0; i < units.length; i++)
                        {
                            if(units[i][0] < 10000)
                            {
                                units[i][0] += groundSpeed;
                            }
                        }

                    } else
                    if(currentLevel == 8)
                    {
                        ravanX += groundSpeed;
                    }
                }
                break;

            case -2:
            case Canvas.KEY_NUM8:
                // scratchY equals groundY here (see drawScene): down stops once it is -150 or
                // less, so from 0 in steps of 4 it ends at -152; up stops at 0.
                if(scratchY > -150)
                {
                    cloudY -= cloudSpeed;
                    castleY -= castleSpeed;
                    groundY -= groundSpeed;
                    if(currentLevel < 8)
                    {
                        for(int i = 0; i < units.length; i++)
                        {
                            units[i][1] -= groundSpeed;
                        }

                    } else
                    if(currentLevel == 8)
                    {
                        ravanY -= groundSpeed;
                    }
                }
                break;

            case -1:
            case Canvas.KEY_NUM2:
                if(scratchY < 0)
                {
                    cloudY += cloudSpeed;
                    castleY += castleSpeed;
                    groundY += groundSpeed;
                    if(currentLevel < 8)
                    {
                        for(int i = 0; i < units.length; i++)
                        {
                            units[i][1] += groundSpeed;
                        }

                    } else
                    if(currentLevel == 8)
                    {
                        ravanY += groundSpeed;
                    }
                }
                break;

            default:
                break;
            }
            // On levels 4-6 soldier pairs patrol between their two spawn points
            if(currentLevel == 4 || currentLevel == 5 || currentLevel == 6)
            {
                // Units are paired (0,1), (2,3) up to (10,11), and a pair is skipped only when
                // both are dead. soldierLocked[i] acts as a direction flag: unit i walks right
                // from its own spawn x to its partner's and back, while unit i+1 walks left to
                // unit i's spawn and returns only while unit i is on its way back. Bounds add
                // groundX so the paths scroll with the ground; on level 4 the first pair walks
                // between x 230 and 270.
                for(int i = 0; i < 12; i += 2)
                {
                    if(units[i][2] != 0 && units[i + 1][2] != 0)
                    {
                        continue;
                    }
                    if(units[i][0] < levelSpawns[currentLevel - 1][i + 1][0] + groundX && !soldierLocked[i])
                    {
                        units[i][0]++;
                        soldierLocked[i] = false;
                    } else
                    {
                        soldierLocked[i] = true;
                    }
                    if(units[i][0] > levelSpawns[currentLevel - 1][i][0] + groundX && soldierLocked[i])
                    {
                        units[i][0]--;
                        soldierLocked[i] = true;
                    } else
                    {
                        soldierLocked[i] = false;
                    }
                    if(units[i + 1][0] > levelSpawns[currentLevel - 1][i][0] + groundX && !soldierLocked[i + 1])
                    {
                        units[i + 1][0]--;
                        soldierLocked[i + 1] = false;
                    } else
                    {
                        soldierLocked[i + 1] = true;
                    }
                    if(units[i + 1][0] < levelSpawns[currentLevel - 1][i + 1][0] + groundX && soldierLocked[i + 1] && soldierLocked[i])
                    {
                        units[i + 1][0]++;
                        soldierLocked[i + 1] = true;
                    } else
                    {
                        soldierLocked[i + 1] = false;
                    }
                }

            }
            // On level 7 a killed soldier comes back after a while
            if(currentLevel == 7)
            {
                // The counter started at 1 by drawArrowHit grows each tick; at 50 the dead flag
                // clears, and moving on to 51 keeps this test from firing again, so each soldier
                // returns once.
                for(int i = 0; i < units.length; i++)
                {
                    if(soldierAnim[i] >= 1)
                    {
                        soldierAnim[i]++;
                    }
                    if(soldierAnim[i] == 50)
                    {
                        units[i][2] = 0;
                        soldierAnim[i]++;
                    }
                }

            }
            // The boss picks a random direction every 20 ticks: 1 to 4 move along one axis, 5 to 8
            // diagonally, 0 and 9 stand still. The edge checks that follow override the pick, and
            // the vertical ones come last and win; with groundX 0 the boss stays roughly between x
            // 120 and 530.
            if(currentLevel == 8)
            {
                if(tickCounter % 20 == 0)
                {
                    ravanDirection = randomInRange(0, 9);
                }
                if(ravanX <= groundX + 120)
                {
                    ravanDirection = 1;
                }
                if(ravanX >= (groundX + 650) - 120)
                {
                    ravanDirection = 2;
                }
                if(ravanY <= groundY + 90)
                {
                    ravanDirection = 3;
                }
                if(ravanY >= groundY + 150 + 40)
                {
                    ravanDirection = 4;
                }
                switch(ravanDirection)
                {
                case 1:
                    ravanX++;
                    break;

                case 2:
                    ravanX--;
                    break;

                case 3:
                    ravanY++;
                    break;

                case 4:
                    ravanY--;
                    break;

                case 5:
                    ravanX++;
                    ravanY++;
                    break;

                case 6:
                    ravanX--;
                    ravanY++;
                    break;

                case 7:
                    ravanX--;
                    ravanY--;
                    break;

                case 8:
                    ravanX++;
                    ravanY--;
                    break;

                default:
                    break;
                }
            }
        }

        /**
         * Advances the shot by one frame per call. animFrame is incremented first, so a shot
         * starting from 0 runs frames 1 to 4 drawing the bow back (clearing action so scrolling
         * stops), starts the release sound at 4, shows the arrow in flight at 5 and 6, hides it
         * from 7 to 9 and stops the sound at 9. After frame 11 it resets and clears showBow.
         * arrowIndex and bowIndex are 1-based into their image arrays.
         */
        public final void drawBowAnimation(Graphics g)
        {
            animFrame++;
            switch(animFrame)
            {
            case 0:
                arrowX = 16;
                arrowY = 126;
                arrowIndex = 1;
                bowIndex = 6;
                action = -100;
                break;

            case 1:
                arrowX = 6;
                arrowY = 132;
                arrowIndex = 1;
                bowIndex = 4;
                action = -100;
                break;

            case 2:
                arrowX = 1;
                arrowY = 136;
                arrowIndex = 1;
                bowIndex = 3;
                action = -100;
                break;

            case 3:
                arrowX = -6;
                arrowY = 141;
                arrowIndex = 1;
                bowIndex = 2;
                action = -100;
                break;

            case 4:
                arrowX = -9;
                arrowY = 143;
                arrowIndex = 1;
                bowIndex = 1;
                action = -100;
                try
                {
                    if(soundOn)
                    {
                        playSound(1);
                    }
                }
                catch(Exception ex)
                {
                    System.out.println("error in playing snd 1=" + ex.toString());
                }
                break;

            case 5:
                arrowX = 58;
                arrowY = 121;
                arrowIndex = 2;
                bowIndex = 5;
                break;

            case 6:
                arrowX = 88;
                arrowY = 114;
                arrowIndex = 3;
                bowIndex = 6;
                break;

            case 7:
                arrowX = -100;
                arrowY = -100;
                arrowIndex = -1;
                bowIndex = 5;
                break;

            case 8:
                arrowX = -100;
                arrowY = -100;
                arrowIndex = -1;
                bowIndex = 6;
                break;

            case 9:
                arrowX = -100;
                arrowY = -100;
                arrowIndex = -1;
                bowIndex = 5;
                try
                {
                    soundPlayers[1].stop();
                }
                catch(Exception ex)
                {
                    System.out.println("error in bowrelese snd stopping" + ex.toString());
                }
                break;

            default:
                break;
            }
            // arrowIndex 3, set in frame 6, is what paint looks for in the following frame to
            // start a hit, before frame 7 hides the arrow.
            if(arrowIndex >= 0)
            {
                g.drawImage(arrowImages[arrowIndex - 1], arrowX, arrowY, 20);
            }
            g.drawImage(bowFrames[bowIndex - 1], -11, 102, 20);
            if(animFrame > 10)
            {
                animFrame = 0;
                arrowIndex = -1;
                showBow = false;
            }
        }

        /**
         * Draws each living unit between x -30 and 180. The sprite holds two 25-pixel frames side
         * by side; the clip shows one, and shifting the image 25 pixels left shows the second,
         * swapping every 5 ticks. Units above groundY + 140 get a 23-pixel-high clip, lower ones
         * 34.
         */
        public final void drawSoldiers(Graphics g)
        {
            for(int i = 0; i < units.length; i++)
            {
                if(units[i][0] >= -30 && units[i][0] <= 180 && units[i][2] == 0)
                {
                    if(units[i][1] <= 140 + groundY)
                    {
                        g.setClip(units[i][0], units[i][1], 25, 23);
                    } else
                    {
                        g.setClip(units[i][0], units[i][1], 25, 34);
                    }
                    if(tickCounter % 10 < 5)
                    {
                        g.drawImage(soldierImage, units[i][0], units[i][1], 20);
                    } else
                    if(currentLevel != 7)
                    {
                        g.drawImage(soldierImage, units[i][0] - 25, units[i][1], 20);
                    } else
                    if((soldierAnim[i] > 55 && soldierAnim[i] < 58) || (soldierAnim[i] > 63 && soldierAnim[i] < 70) || soldierAnim[i] > 75)
                    {
                        // On level 7 the second frame is drawn for a revived soldier only when its
                        // counter is 56-57, 64-69 or above 75, and for one never killed; at other
                        // counts nothing is drawn during the second half of each 10-tick cycle,
                        // which makes a returning soldier blink.
                        g.drawImage(soldierImage, units[i][0] - 25, units[i][1], 20);
                    } else
                    if(soldierAnim[i] < 50)
                    {
                        g.drawImage(soldierImage, units[i][0] - 25, units[i][1], 20);
                    }
                    clipToScreen(g);
                }
            }

        }

        /**
         * Plays a five-phase hit on the target at (targX, anchorY), called once per frame while
         * aiming is set. Phase 0 counts the kill, 1 starts the kill sound, phases 1 to 4 slide the
         * blast strip left under a 23 by 25 clip, and 4 ends the hit and checks whether the level
         * is won.
         */
        public final void drawArrowHit(Graphics g, int targX, int anchorY)
        {
            hitPhase++;
            if(hitPhase > 4)
            {
                hitPhase = 0;
            }
            switch(hitPhase)
            {
            case 0:
                // Marks the soldier under the crosshair dead; on level 7 its revive counter starts
                // at 1 only for the first kill.
                if(currentLevel < 8)
                {
                    units[targetIndex][2] = 1;
                    soldiersLeft--;
                    if(currentLevel == 7 && soldierAnim[targetIndex] < 1)
                    {
                        soldierAnim[targetIndex]++;
                    }
                }
                kills++;
                System.out.println("died sold=" + kills);
                hitX = targX;
                break;

            case 1:
                hitX = targX - 25;
                try
                {
                    if(soundOn)
                    {
                        playSound(2);
                    }
                }
                catch(Exception ex)
                {
                    System.out.println("error in playing snd 1=" + ex.toString());
                }
                break;

            case 2:
                hitX = targX - 50;
                break;

            case 3:
                hitX = targX - 75;
                break;

            case 4:
                hitX = targX - 125;
                aiming = false;
                // Win checks: levels 1 to 6 need every unit killed, level 7 twice the count, level
                // 8 ten hits. A won level pays 50 per kill, so six soldiers on level 1 add 300,
                // and screenState 2 shows the completion screen.
                if(currentLevel < 7)
                {
                    if(kills == units.length)
                    {
                        KnightRaid_SE2.score += kills * 50;
                        screenState = 2;
                    }
                } else
                if(currentLevel == 7 && kills == units.length * 2)
                {
                    KnightRaid_SE2.score += kills * 50;
                    screenState = 2;
                } else
                if(currentLevel == 8)
                {
                    if(kills == 10)
                    {
                        KnightRaid_SE2.score += kills * 50;
                        screenState = 2;
                    }
                    System.out.println("hit");
                }
                try
                {
                    soundPlayers[2].stop();
                }
                catch(Exception ex)
                {
                    System.out.println("error in bowrelese snd stopping" + ex.toString());
                }
                break;

            default:
                break;
            }
            g.setClip(targX, anchorY, 23, 25);
            g.drawImage(blastImage, hitX, anchorY + 5, 20);
            clipToScreen(g);
        }

        /**
         * A living unit is under the crosshair when its top-left lies strictly inside x 82 to 92
         * and y 90 to 100; the first such unit becomes targetIndex. Each living unit outside the
         * window clears targetHit, and the return stops later units from clearing it again.
         */
        public final void findTarget()
        {
            for(int i = 0; i < units.length; i++)
            {
                if(units[i][2] == 0)
                {
                    if(units[i][0] > 82 && units[i][0] < 92 && units[i][1] > 90 && units[i][1] < 100)
                    {
                        targetHit = true;
                        targetIndex = i;
                        return;
                    }
                    targetHit = false;
                }
            }

        }

        /**
         * Uses the same window as findTarget, tested against the point 40 right of and 30 below
         * the boss image's top-left.
         */
        public final void checkRavanTarget()
        {
            if(ravanX + 40 > 82 && ravanX + 40 < 92 && ravanY + 30 > 90 && ravanY + 30 < 100)
            {
                targetHit = true;
                return;
            }
            targetHit = false;
        }

        /**
         * Also runs the game logic, since updateScene and the clock step are called from here;
         * while paused nothing advances and only the banner is drawn. Setting hasSavedGame to 1 on
         * every unpaused frame is what makes the menus offer Continue after leaving play.
         */
        public final void paint(Graphics g)
        {
            g.translate(18, 0);
            if(!paused)
            {
                hasSavedGame = 1;
                idleCounter++;
                if(idleCounter >= 2)
                {
                    idleCounter = 2;
                }
                g.setColor(2, 35, 114);
                g.fillRect(0, 0, screenWidth, screenHeight);
                switch(screenState)
                {
                case 0:
                    loadAssets(g);
                    loadStep++;
                    break;

                case 1:
                    drawScene(g);
                    // Levels 1 to 7 draw the soldiers and the remaining count, which falls from
                    // the required number of kills.
                    if(currentLevel <= 7)
                    {
                        drawSoldiers(g);
                        findTarget();
                        if(aiming)
                        {
                            // The blast follows units[targetIndex], the unit findTarget last
                            // placed under the crosshair.
                            drawArrowHit(g, units[targetIndex][0], units[targetIndex][1]);
                        }
                        g.drawImage(headImage, 10, 2, 20);
                        font.drawMenuText(g, "" + soldiersLeft, 27, 7, 17, false);
                    } else
                    if(currentLevel == 8)
                    {
                        g.drawImage(ravanImage, ravanX, ravanY, 20);
                        checkRavanTarget();
                        if(aiming)
                        {
                            drawArrowHit(g, ravanX + 40, ravanY + 30);
                        }
                        g.setColor(255, 255, 255);
                        g.drawRect(9, 9, 51, 6);
                        g.setColor(255, 0, 0);
                        // The boss bar shrinks 5 pixels per hit: 3 hits leave 35 of 50, 10 leave
                        // none.
                        g.fillRect(10, 10, (10 - kills) * 5, 5);
                    }
                    // A hit starts only when a target is under the crosshair while the arrow is in
                    // its last flight frame; aiming then stays set until phase 4 of drawArrowHit.
                    if(targetHit && arrowIndex == 3)
                    {
                        aiming = true;
                    }
                    g.drawImage(bowImage, 0, 93, 20);
                    if(showBow)
                    {
                        drawBowAnimation(g);
                    } else
                    {
                        g.drawImage(bowFrames[6], -8, 102, 20);
                        g.drawImage(arrowImages[0], 16, 126, 20);
                    }
                    if(targetHit)
                    {
                        if(currentLevel == 8)
                        {
                            g.drawImage(aimHitImage, 93, 110, 20);
                        } else
                        {
                            g.drawImage(aimImage, 93, 110, 20);
                        }
                    } else
                    {
                        g.drawImage(aimImage, 93, 110, 20);
                    }
                    g.drawImage(sandClockImage, 120, 5, 20);
                    font.drawMenuText(g, "" + timeLeft / 10, 134, 7, 17, false);
                    updateScene();
                    // The clock is checked for exactly 0 after each decrement; on time-out the
                    // kills so far still score 50 each before game over.
                    timeLeft--;
                    if(timeLeft == 0)
                    {
                        KnightRaid_SE2.score += kills * 50;
                        enterGameOver();
                    }
                    break;

                // Level-complete screen; fire in keyPressed moves on. After level 7 it shows the
                // boss instructions, after level 8 the closing message.
                case 2:
                    g.setColor(255, 255, 255);
                    introScreen.drawIntroBackground(g);
                    if(currentLevel < 7)
                    {
                        font.drawMenuText(g, "level " + currentLevel, screenWidth / 2, screenHeight / 2 - 30, 20, false);
                        font.drawMenuText(g, "complete", screenWidth / 2, screenHeight / 2 - 20, 20, false);
                        font.drawMenuText(g, "score=" + KnightRaid_SE2.score, screenWidth / 2, screenHeight / 2 - 5, 20, false);
                    } else
                    if(currentLevel == 7)
                    {
                        font.drawMenuText(g, "level " + currentLevel, screenWidth / 2, 20, 20, false);
                        font.drawMenuText(g, "complete", screenWidth / 2, 30, 20, false);
                        font.drawMenuText(g, "score=" + KnightRaid_SE2.score, screenWidth / 2, 40, 20, false);
                        font.drawMenuText(g, "Hit Ravan\u2019s", screenWidth / 2, 60, 20, false);
                        font.drawMenuText(g, "abdominal (tummy)", screenWidth / 2, 70, 20, false);
                        font.drawMenuText(g, "portion", screenWidth / 2, 80, 20, false);
                        font.drawMenuText(g, "continuously to", screenWidth / 2, 90, 20, false);
                        font.drawMenuText(g, "destroy him,", screenWidth / 2, 100, 20, false);
                        font.drawMenuText(g, "but in a", screenWidth / 2, 110, 20, false);
                        font.drawMenuText(g, "limited time", screenWidth / 2, 120, 20, false);
                    } else
                    if(currentLevel == 8)
                    {
                        font.drawMenuText(g, "Well done!!!", screenWidth / 2, screenHeight / 2 - 25, 20, false);
                        font.drawMenuText(g, "Good has once", screenWidth / 2, screenHeight / 2 - 15, 20, false);
                        font.drawMenuText(g, "again triumphed", screenWidth / 2, screenHeight / 2 - 5, 20, false);
                        font.drawMenuText(g, "over Evil..", screenWidth / 2, screenHeight / 2 + 5, 20, false);
                        font.drawMenuText(g, "score=" + KnightRaid_SE2.score, screenWidth / 2, screenHeight / 2 + 25, 20, false);
                    }
                    if(frameCounter % 4 != 0)
                    {
                        g.drawImage(joystickImage, screenWidth / 4, screenHeight - 1, 36);
                    }
                    break;

                default:
                    break;
                }
            } else
            {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(255, 255, 255);
                g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
                g.setColor(0, 0, 0);
                g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5, 17);
            }
            g.setClip(-18, 0, 300, 300);
            g.drawImage(unitImage, -18, -1, 20);
        }

        /**
         * Stores the key as action, which updateScene reads as the held direction until
         * keyReleased. Fire on the completion screen moves to the next level, or after level 8 to
         * the submit prompt on the intro side, and in both cases rebuilds the level and saves
         * progress.
         */
        public final void keyPressed(int key)
        {
            action = key;
            switch(key)
            {
            case Canvas.KEY_NUM5:
            case -5: // fire
                // showBow starts the shot animation, or leaves a running one going;
                // drawBowAnimation clears it when the shot ends.
                showBow = true;
                if(screenState == 2)
                {
                    if(currentLevel < 8)
                    {
                        currentLevel++;
                    } else
                    if(currentLevel == 8)
                    {
                        gameState = 14;
                        gameOverFlag = 1;
                        hasSavedGame = 0;
                        screenMode = 1;
                    }
                    resetLevel();
                    saveProgress();
                    screenState = 1;
                    return;
                }
                break;

            default:
                // The left soft key leaves play for the pause menu when a game is in progress,
                // otherwise for the main menu; the right soft key toggles pause.
                if(key == -6 && !paused && screenState != 2)
                {
                    idleCounter = 0;
                    if(hasSavedGame == 1)
                    {
                        gameState = 9;
                    } else
                    {
                        gameState = 2;
                    }
                    selectedItem = 1;
                    screenMode = 1;
                }
                if(key == -7)
                {
                    paused = !paused;
                }
                break;
            }
        }

        /**
         * Turns taps into the key codes play understands: direction zones set pendingAction to -1
         * to -4, and the last line copies it into action, so a held touch scrolls like a held key
         * until pointerReleased. Taps on fire or soft-key zones leave pendingAction as it was,
         * -100 after the last release.
         */
        public final void pointerPressed(int ptX, int ptY)
        {
            if(ptX > touchZones[0][0] && ptX < touchZones[0][0] + touchZones[2][0] && ptY > touchZones[1][0] && ptY < touchZones[1][0] + touchZones[3][0])
            {
                pendingAction = -3;
            } else
            if(ptX > touchZones[0][1] && ptX < touchZones[0][1] + touchZones[2][1] && ptY > touchZones[1][1] && ptY < touchZones[1][1] + touchZones[3][1])
            {
                pendingAction = -4;
            } else
            if(ptX > touchZones[0][2] && ptX < touchZones[0][2] + touchZones[2][2] && ptY > touchZones[1][2] && ptY < touchZones[1][2] + touchZones[3][2])
            {
                pendingAction = -1;
            } else
            if(ptX > touchZones[0][3] && ptX < touchZones[0][3] + touchZones[2][3] && ptY > touchZones[1][3] && ptY < touchZones[1][3] + touchZones[3][3])
            {
                pendingAction = -2;
            } else
            if(ptX > touchZones[0][4] && ptX < touchZones[0][4] + touchZones[2][4] && ptY > touchZones[1][4] && ptY < touchZones[1][4] + touchZones[3][4])
            {
                showBow = true;
                if(screenState == 2)
                {
                    if(currentLevel < 8)
                    {
                        currentLevel++;
                    } else
                    if(currentLevel == 8)
                    {
                        gameState = 14;
                        gameOverFlag = 1;
                        hasSavedGame = 0;
                        screenMode = 1;
                    }
                    resetLevel();
                    saveProgress();
                    screenState = 1;
                }
            } else
            if(ptX > touchZones[0][5] && ptX < touchZones[0][5] + touchZones[2][5] && ptY > touchZones[1][5] && ptY < touchZones[1][5] + touchZones[3][5])
            {
                if(!paused && screenState != 2)
                {
                    idleCounter = 0;
                    if(hasSavedGame == 1)
                    {
                        gameState = 9;
                    } else
                    {
                        gameState = 2;
                    }
                    selectedItem = 1;
                    screenMode = 1;
                }
            } else
            if(ptX > touchZones[0][6] && ptX < touchZones[0][6] + touchZones[2][6] && ptY > touchZones[1][6] && ptY < touchZones[1][6] + touchZones[3][6])
            {
                paused = !paused;
            } else
            if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][0] && ptY < softKeyZones[1][0] + softKeyZones[2][1])
            {
                if(!paused && screenState != 2)
                {
                    idleCounter = 0;
                    if(hasSavedGame == 1)
                    {
                        gameState = 9;
                    } else
                    {
                        gameState = 2;
                    }
                    selectedItem = 1;
                    screenMode = 1;
                }
            } else
            if(!(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][1] && ptY < softKeyZones[1][1] + softKeyZones[2][1]))
            {
                // Among the side strips the left column acts as pause menu, up, left and fire, and
                // the right column as right, down and pause, matching the layout in handlePointer.
                if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][2] && ptY < softKeyZones[1][2] + softKeyZones[2][1])
                {
                    pendingAction = -1;
                } else
                if(!(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][3] && ptY < softKeyZones[1][3] + softKeyZones[2][1]))
                {
                    if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][4] && ptY < softKeyZones[1][4] + softKeyZones[2][1])
                    {
                        pendingAction = -3;
                    } else
                    if(ptX > softKeyZones[0][0] && ptX < softKeyZones[2][0] && ptY > softKeyZones[1][5] && ptY < softKeyZones[1][5] + softKeyZones[2][1])
                    {
                        showBow = true;
                        if(screenState == 2)
                        {
                            if(currentLevel < 8)
                            {
                                currentLevel++;
                            } else
                            if(currentLevel == 8)
                            {
                                gameState = 14;
                                gameOverFlag = 1;
                                hasSavedGame = 0;
                                screenMode = 1;
                            }
                            resetLevel();
                            saveProgress();
                            screenState = 1;
                        }
                    } else
                    if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][0] && ptY < softKeyZones[1][0] + softKeyZones[2][1])
                    {
                        pendingAction = -4;
                    } else
                    if(!(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][1] && ptY < softKeyZones[1][1] + softKeyZones[2][1]))
                    {
                        if(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][2] && ptY < softKeyZones[1][2] + softKeyZones[2][1])
                        {
                            pendingAction = -2;
                        } else
                        if(!(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][3] && ptY < softKeyZones[1][3] + softKeyZones[2][1])
                            && !(ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][4] && ptY < softKeyZones[1][4] + softKeyZones[2][1])
                            && ptX > softKeyZones[0][1] && ptX < softKeyZones[2][1] + softKeyZones[0][1] && ptY > softKeyZones[1][5] && ptY < softKeyZones[1][5] + softKeyZones[2][1])
                        {
                            paused = !paused;
                        }
                    }
                }
            }
            action = pendingAction;
        }

        public final void keyReleased(int key)
        {
            action = -100;
        }

        public final void pointerReleased(int ptX, int ptY)
        {
            action = -100;
            pendingAction = -100;
        }

        /**
         * Only advances tickCounter on the timer thread; movement and drawing happen in paint.
         */
        public final void tickScene()
        {
            tickCounter++;
            if(tickCounter > 1000)
            {
                tickCounter = 0;
            }
        }

        /**
         * Key or touch code now held, -100 for none.
         */
        int action;
        int loadStep;
        int timeLeft;
        int kills;
        /**
         * Layer y used while drawing; each drawScene leaves it equal to groundY.
         */
        int scratchY;
        int cloudX;
        int cloudY;
        int cloudSpeed;
        int castleX;
        int castleY;
        int castleSpeed;
        int groundX;
        int groundY;
        int groundSpeed;
        Image fortA;
        Image fortB;
        Image fortC;
        Image groundImage;
        Image groundFourFrameImage;
        Image castleSprite;
        Image cloudImage;
        Image lightImage;
        Image bowImage;
        Image bowFrames[];
        Image arrowImages[];
        Image aimImage;
        Image aimHitImage;
        int animFrame;
        int arrowX;
        int arrowY;
        /**
         * 1-based index into arrowImages, -1 while no arrow is shown.
         */
        int arrowIndex;
        int bowIndex;
        boolean showBow;
        Image soldierImage;
        Image headImage;
        int targetIndex;
        boolean targetHit;
        /**
         * Walk direction flags for the twelve patrol units, six pairs.
         */
        boolean soldierLocked[];
        /**
         * Revive counters for level 7, one per soldier.
         */
        int soldierAnim[];
        int soldiersLeft;
        Image blastImage;
        /**
         * -1 before any hit, then cycles 0 to 4.
         */
        int hitPhase;
        int hitX;
        boolean aiming;
        Image ravanImage;
        int ravanX;
        int ravanY;
        /**
         * Direction from randomInRange(0, 9), or 1 to 4 when forced back from an edge.
         */
        int ravanDirection;
        Image sandClockImage;
    }

    /**
     * Restores the full clip in the current, translated coordinates after a sprite was drawn
     * through a narrow clip.
     */
    public final void clipToScreen(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Returns lowerBound plus a value from 0 to the width of the range; a zero width returns
     * upperBound, which then equals lowerBound.
     */
    public final int randomInRange(int lowerBound, int upperBound)
    {
        int i = upperBound - lowerBound;
        if(i == 0)
        {
            return upperBound;
        }
        // nextInt % (i + 1) lies between -i and i, so its absolute value is 0 to i.
        int j = Math.abs(random.nextInt() % (i + 1));
        // Shift the value when it repeats the previous pick
        if(j == lastRandom)
        {
            // A repeat of the last pick is pushed up by a third of the width, then pulled back by
            // half if it reaches upperBound. For (0, 9) a repeated 7 becomes 10 and then 6, and a
            // repeated 0 becomes 3.
            j += i / 3;
            if(j <= 0)
                j += i / 2;
            else
            if(j >= upperBound)
                j -= i / 2;
        }
        lastRandom = j;
        return lowerBound + Math.abs(j);
    }

    /**
     * Reads each record of the store into savedRecords in order, growing one buffer to the largest
     * record seen. Record 1 holds the reached level as decimal text: "3" sets currentLevel and
     * unlockedLevel to 3; with no record both become 1, and a stored 0 leaves currentLevel 0 but
     * unlockedLevel 1.
     */
    public final void loadProgress()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("spaceman", true);
            byte buffer[] = new byte[1];
            for(int j = 1; j <= recordStore.getNumRecords(); j++)
            {
                if(recordStore.getRecordSize(j) > buffer.length)
                {
                    buffer = new byte[recordStore.getRecordSize(j)];
                }
                int length = recordStore.getRecord(j, buffer, 0);
                savedRecords[j - 1] = new String(buffer, 0, length);
            }

            recordStore.closeRecordStore();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("exception is here1");
        }
        try
        {
            if(savedRecords[0] != null)
                currentLevel = Integer.parseInt(savedRecords[0]);
            else
                currentLevel = 1;
            unlockedLevel = currentLevel;
            if(unlockedLevel == 0)
            {
                unlockedLevel = 1;
            }
        }
        catch(Exception es)
        {
            System.out.println("exception is here");
        }
    }

    /**
     * Replaces the store with a single record: the larger of currentLevel and unlockedLevel as
     * decimal text, written when that value is at most 8. With currentLevel 4 and unlockedLevel 3
     * it writes "4"; with 2 and 5 it writes "5". The delete runs only when the suite lists any
     * store, and a RecordStoreException anywhere skips the remaining steps.
     */
    public final void saveProgress()
    {
        try
        {
            if(RecordStore.listRecordStores() != null)
            {
                RecordStore.deleteRecordStore("spaceman");
            }
            recordStore = RecordStore.openRecordStore("spaceman", true);

            String thisLevel = Integer.toString(currentLevel);
            byte byLevel[] = thisLevel.getBytes();
            if(currentLevel > unlockedLevel && currentLevel <= 8)
            {
                recordStore.addRecord(byLevel, 0, byLevel.length);

                System.out.println("Level into RMS: " + currentLevel);
            } else
            if(currentLevel <= unlockedLevel && unlockedLevel <= 8)
            {
                thisLevel = Integer.toString(unlockedLevel);
                byLevel = thisLevel.getBytes();
                recordStore.addRecord(byLevel, 0, byLevel.length);

                System.out.println("Curr Level into RMS: " + unlockedLevel);
            }
            recordStore.closeRecordStore();
        }
        catch(RecordStoreException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Ends play: the flags switch the first menu entry to Play again and drop the Continue option,
     * and screenMode 1 hands drawing back to IntroScreen at state 11.
     */
    public final void enterGameOver()
    {
        gameOverFlag = 1;
        hasSavedGame = 0;
        gameState = 11;
        screenMode = 1;
    }

    /**
     * Loads the images needed before the staged loader runs, restarts at state 0, reads the saved
     * score table and starts the 60 ms tick. A cancelled Timer cannot be scheduled again, so a
     * fresh one replaces it; a later call to startApp restarts loading from the beginning.
     */
    public final void startApp()
    {
        try
        {
            arrowImage = Image.createImage("/arrow.png");
            arrow90Image = Image.createImage("/arrow_90.png");
            arrow270Image = Image.createImage("/arrow_270.png");
            arrowFImage = Image.createImage("/arrow_f.png");
            loadingImage = Image.createImage("/loading.png");
            joystickImage = Image.createImage("/joystick.png");
            loadingBowImage = Image.createImage("/loadingbow01.png");
            loadingBowFillImage = Image.createImage("/loadingbow02.png");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Unable to create loading");
            System.out.println("hi");
        }
        gameState = 0;
        stateCounter = 0;
        fireRequested = 0;
        soundSetting = 0;
        selectedItem = 1;
        // The saved text uses the delimited format that parseSettings reads and NameEntryForm
        // writes.
        settingsString = SaveData.getText();
        parseSettings(settingsString);
        TimerTask tickTask = new TimerTask() {

            public final void run()
            {
                mainCanvas.tick();
            }
        };
        timer.cancel();
        timer = new Timer();
        timer.schedule(tickTask, 0L, 60L);
        display.setCurrent(mainCanvas);
    }

    /**
     * Left empty, so the timer keeps ticking while the platform has the MIDlet paused.
     */
    public final void pauseApp()
    {
    }

    /**
     * Cancels the tick timer, then writes the reached level through saveProgress.
     */
    public final void destroyApp(boolean unconditional)
    {
        timer.cancel();
        saveProgress();
    }

    // Splits the text into lines, storing the end offset of each line in pageLines
    public final void wrapText(String txtString, Vector pageLines, int charsPerLine)
    {
        // Offsets are cumulative ends within the original text. With width 20, "Move the cursor
        // over a soldier": position 20 of the first window is a space and there is no '#', so the
        // line ends there and 21 is stored; the rest, "a soldier " after trimming and padding,
        // fits, so 21 + 10 - 1 = 30, the full length, closes the table.
        pageLines.removeAllElements();
        int lineIndex = 0;
        boolean done = false;
        boolean hashFound = true;
        int previousEnd = 0;
        while(!done)
        {
            if(txtString.length() > charsPerLine)
            {
                int cut = charsPerLine;
                String s = txtString.substring(0, cut + 1);
                if(lineIndex != 0)
                {
                    previousEnd = ((Integer)pageLines.elementAt(lineIndex - 1)).intValue();
                }
                // A '#' forces a line break; otherwise break at the last space
                while(s.charAt(cut) != '#' && hashFound)
                {
                    if(--cut <= 0)
                    {
                        cut = charsPerLine;
                        hashFound = false;
                    }
                }
                // With no '#' in the window the cut moves back to the last space; a window with no
                // space at all is cut hard at charsPerLine.
                while(s.charAt(cut) != ' ' && !hashFound)
                {
                    if(--cut <= 0)
                    {
                        cut = charsPerLine;
                        break;
                    }
                }
                txtString = txtString.substring(cut + 1, txtString.length());
                if(lineIndex == 0)
                {
                    if(hashFound)
                        pageLines.addElement(new Integer(cut + 2));
                    else
                        pageLines.addElement(new Integer(cut + 1));
                } else
                if(hashFound)
                {
                    pageLines.addElement(new Integer(previousEnd + cut + 2));
                } else
                {
                    pageLines.addElement(new Integer(previousEnd + cut + 1));
                }
            } else
            {
                previousEnd = ((Integer)pageLines.elementAt(lineIndex - 1)).intValue();
                pageLines.addElement(new Integer(previousEnd + txtString.length() - 1));
                done = true;
                pageLines.trimToSize();
            }
            // The remainder is trimmed and given one trailing space, and hashFound is re-armed so
            // each new line first looks for a '#'.
            txtString = txtString.trim();
            txtString = txtString.concat(" ");
            lineIndex++;
            hashFound = true;
        }

    }

    // Format: name@score/name*score~name^score(name)score!name#score%name&score
    final void parseSettings(String settings)
    {
        // Each separator is found by its first occurrence, so names must not contain any of @ / *
        // ~ ^ ( ) ! # % &. An exception stops parsing: fields already read keep their new values
        // and the rest keep their previous ones.
        try
        {
            playerNames[0] = settings.substring(0, settings.indexOf('@'));
            playerScores[0] = Integer.parseInt(settings.substring(settings.indexOf('@') + 1, settings.indexOf('/')));

            playerNames[1] = settings.substring(settings.indexOf('/') + 1, settings.indexOf('*'));
            playerScores[1] = Integer.parseInt(settings.substring(settings.indexOf('*') + 1, settings.indexOf('~')));

            playerNames[2] = settings.substring(settings.indexOf('~') + 1, settings.indexOf('^'));
            playerScores[2] = Integer.parseInt(settings.substring(settings.indexOf('^') + 1, settings.indexOf('(')));

            playerNames[3] = settings.substring(settings.indexOf('(') + 1, settings.indexOf(')'));
            playerScores[3] = Integer.parseInt(settings.substring(settings.indexOf(')') + 1, settings.indexOf('!')));

            playerNames[4] = settings.substring(settings.indexOf('!') + 1, settings.indexOf('#'));
            playerScores[4] = Integer.parseInt(settings.substring(settings.indexOf('#') + 1, settings.indexOf('%')));

            playerNames[5] = settings.substring(settings.indexOf('%') + 1, settings.indexOf('&'));
            playerScores[5] = Integer.parseInt(settings.substring(settings.indexOf('&') + 1, settings.length()));
        }
        catch(Exception e)
        {
            System.out.println("Here is an exception in reading Game settings" + e);
        }
    }

    /**
     * Bubble sort, highest score first, moving names with their scores and stopping after a pass
     * with no swaps. With 500, 400, 300, 200, 100 and a new 250 in slot 5, the first pass moves
     * 250 to slot 4, the second to slot 3, and the third finds no swap and returns; 100 drops to
     * the hidden slot 5.
     */
    public final void sortScores()
    {
        for(int i = 0; i < playerScores.length; i++)
        {
            swapCount = 0;
            for(int j = 0; j < playerScores.length - i - 1; j++)
                if(playerScores[j] < playerScores[j + 1])
                {
                    tempScore = playerScores[j];
                    tempName = playerNames[j];
                    playerScores[j] = playerScores[j + 1];
                    playerNames[j] = playerNames[j + 1];
                    playerScores[j + 1] = tempScore;
                    playerNames[j + 1] = tempName;
                    swapCount++;
                }

            if(swapCount == 0)
            {
                return;
            }
        }

    }

    /**
     * Restarts the counter used by the intro loader and the timed states.
     */
    public final void resetTimers()
    {
        needsRedraw = true;
        stateCounter = 0;
    }

    /**
     * Sets the text-page geometry: rows of 14 pixels, 8 visible, so menuHeight is 112 and text
     * starts at menuStart 27. The pages are wrapped while their '#' marks are still present;
     * replacing each '#' with one space afterwards keeps every stored offset valid, because string
     * lengths do not change.
     */
    public final void layoutMenu()
    {
        menuTop = 5;
        rowHeight = 14;
        menuStart = menuTop + 22;
        scrollOffset = 0;
        pageStatus = 0;
        cursorY = menuStart;
        charsPerLine = 20;
        visibleLines = 8;
        menuHeight = rowHeight * visibleLines;
        wrapText(pageTexts[0], gamePlayLines, charsPerLine);
        wrapText(pageTexts[1], howToPlayLines, charsPerLine);
        wrapText(pageTexts[4], hallOfFameLines, charsPerLine);
        wrapText(pageTexts[5], aboutLines, charsPerLine);
        for(int i = 0; i < pageTexts.length; i++)
        {
            pageTexts[i] = pageTexts[i].replace('#', ' ');
        }

    }

    /**
     * Builds each player from its resource stream and MIME type; realize and prefetch acquire
     * resources up front so later start calls need less preparation. An exception stops the loop
     * and leaves the later players null, and playSound's catch absorbs the resulting errors.
     */
    public final void initSounds()
    {
        try
        {
            for(int soundsIndex = 0; soundsIndex < soundPlayers.length; soundsIndex++)
            {
                soundStreams[soundsIndex] = getClass().getResourceAsStream(soundFiles[soundsIndex]);
                soundPlayers[soundsIndex] = Manager.createPlayer(soundStreams[soundsIndex], soundTypes[soundsIndex]);
                System.out.println("sound initiali" + soundsIndex);
                soundPlayers[soundsIndex].realize();
                soundPlayers[soundsIndex].prefetch();
                volumeControls[soundsIndex] = (VolumeControl)soundPlayers[soundsIndex].getControl("VolumeControl");
                volumeControls[soundsIndex].setLevel(volumeLevel * 10);
            }

        }
        catch(Exception ex)
        {
            System.out.println("error in intsnd=" + ex.toString());
        }
    }

    /**
     * Starts the player at the given index when sound is on; any error is only printed.
     */
    public final void playSound(int soundIndex)
    {
        try
        {
            if(soundOn)
            {
                soundPlayers[soundIndex].start();
            }
        }
        catch(Exception ex)
        {
            System.out.println("error in playsnd=" + ex.toString() + "snd no=" + soundIndex);
        }
    }

    /**
     * Every call in this class passes cursorID 2, which shifts scrollOffset by step, 8 rows per
     * press with layoutMenu's values. Mode 1 moves cursorY unless help is shown; with each
     * itemEnabled entry 1, 1 / 20 is 0, so the test reduces to cursorY + 10 == 24, i.e. cursorY
     * 14, which sends the cursor to 178.
     */
    public final void moveCursor(int cursorID, int step)
    {
        switch(cursorID)
        {
        case 1:
            if(!helpVisible)
            {
                cursorY += step;
                if(gameState != 6)
                {
                    if(cursorY + (itemEnabled[gameState - 3] / charsPerLine) * rowHeight + 10 == menuTop + rowHeight + 5)
                    {
                        cursorY = screenHeight - 30;
                        return;
                    }
                    break;
                }
                if(cursorY + (itemEnabled[2] / charsPerLine) * rowHeight + 10 == menuTop + rowHeight + 5)
                {
                    cursorY = screenHeight - 30;
                    return;
                }
            }
            break;

        case 2:
            scrollOffset += step;
            break;

        default:
            break;
        }
    }

    /**
     * Callers pass 270 for the arrow above a page and 90 for the one below; 270 selects
     * arrow90Image shifted left by half the size, 90 selects arrow270Image, and 0 and 180 draw the
     * two other images lowered by half the size.
     */
    public final void drawArrow(Graphics g, int pX, int pY, int size, int transType)
    {
        switch(transType)
        {
        case 0:
            g.drawImage(arrowImage, pX, pY + size / 2, 20);
            return;

        case 90:
            g.drawImage(arrow270Image, pX, pY, 20);
            return;

        case 180:
            g.drawImage(arrowFImage, pX, pY + size / 2, 20);
            break;

        case 270:
            g.drawImage(arrow90Image, pX - size / 2, pY, 20);
            return;

        default:
            break;
        }
    }

    /**
     * Shows the online top-ten list. MainCanvas.tick calls tickFetch while gameState is 16; the
     * creator sets fetchState to 1, the first tick shows a wait message, and the fetch runs when
     * the counter reaches 10, nine ticks later, after the form has been displayed.
     */
    final class HallOfFameForm extends Form implements CommandListener
    {
        private String scoreRows[][];
        private String response;
        private Command backCommand;
        private Alert errorAlert;
        int fetchState;

        HallOfFameForm()
        {
            super("Hall of fame");
            backCommand = new Command("Back", Command.BACK, 1);
            errorAlert = new Alert("Connection Error");
            errorAlert.setString("Couldn't retrieve data from the server.");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            setCommandListener(this);
        }

        public final void tickFetch()
        {
            if(fetchState == 10)
            {
                fetchScores();
            }
            if(fetchState == 1)
            {
                append("Please wait while retrieving online scores...");
            }
            if(fetchState > 0)
            {
                fetchState++;
            }
        }

        /**
         * Runs on the timer thread, and java.util.Timer runs its tasks one at a time, so ticks
         * wait until the request returns. The URL is the Score-Server application property
         * followed by the score page and its query. A known length is read with one read call,
         * otherwise byte by byte until -1; each byte becomes one char. On failure the form is
         * emptied and the canvas returns at the main menu.
         */
        public final void fetchScores()
        {
            try
            {
                scoreRows = new String[11][2];
                response = "";
                String url = getAppProperty("Score-Server") + "ShowScore.asp?game=RavanKhallas&series=60&top=10";
                HttpConnection connection = (HttpConnection)Connector.open(url);
                InputStream stream = connection.openInputStream();
                connection.getType();
                int length = (int)connection.getLength();
                connection.getResponseCode();
                if(length > 0)
                {
                    byte data[] = new byte[length];
                    stream.read(data);
                    for(int i = 0; i < data.length; i++)
                    {
                        response = response + (char)data[i];
                    }
                } else
                {
                    int read;
                    while((read = stream.read()) != -1)
                    {
                        response = response + (char)read;
                    }
                }
                parseScores();
            }
            catch(Exception ex)
            {
                gameState = 2;
                screenMode = 1;
                display.setCurrent(mainCanvas);
                while(size() > 0)
                {
                    delete(size() - 1);
                }
                ex.printStackTrace();
            }
        }

        /**
         * Drops the wait message, then splits the response on "~~", alternating name and score per
         * row: "A~~120~~B~~90" gives rows (A, 120) and (B, 90). Reading stops once 10 rows are
         * complete; scoreRows has 11 rows, so the empty entry started after the tenth score stays
         * in range. The list then replaces the form's items and Back is added.
         */
        private final void parseScores()
        {
            try
            {
                delete(0);
                int row = 0;
                int column = 0;
                scoreRows[0][0] = "";
                // Fields are separated by "~~", alternating name and score
                for(int i = 0; i < response.length() && row < 10; i++)
                {
                    // A single '~' not followed by another is kept as part of the field.
                    if(response.charAt(i) == '~' && i + 1 < response.length() && response.charAt(i + 1) == '~')
                    {
                        if(column == 1)
                        {
                            row++;
                            column = 0;
                        } else
                        {
                            column++;
                        }
                        scoreRows[row][column] = "";
                        i++;
                    } else
                    {
                        scoreRows[row][column] = scoreRows[row][column] + response.charAt(i);
                    }
                }
                try
                {
                    while(size() > 0)
                    {
                        delete(size() - 1);
                    }
                    append("Top 10 scores\n");
                    for(int i = 0; i < 10; i++)
                    {
                        // Rows whose name slot was never started stay null and are skipped.
                        if(scoreRows[i][0] != null && (scoreRows[i][0].length() != 0 || !"null".equals(scoreRows[i][1])))
                        {
                            append("" + (i + 1) + ". " + scoreRows[i][0] + " - " + scoreRows[i][1] + "\n");
                        }
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                // fetchState 0 stops tickFetch from counting any further.
                addCommand(backCommand);
                fetchState = 0;
            }
            catch(Exception ex)
            {
            }
        }

        /**
         * Back returns the canvas at the main menu and empties the form for the next use.
         */
        public final void commandAction(Command command, Displayable displayable)
        {
            if(command == backCommand)
            {
                gameState = 2;
                fireRequested = 0;
                screenMode = 1;
                display.setCurrent(mainCanvas);
                while(size() > 0)
                {
                    delete(size() - 1);
                }
                removeCommand(backCommand);
            }
        }
    }

    /**
     * Asks for a name of up to 7 characters after a game, to store the score locally and, when
     * scoreQualifies is set, to go on to the online submission.
     */
    final class NameEntryForm extends Form implements CommandListener
    {
        private Command cancelCommand;
        private Command okCommand;

        NameEntryForm()
        {
            super("Enter Your Name");
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            nameField = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            setCommandListener(this);
        }

        public final void commandAction(Command command, Displayable displayable)
        {
            // With an empty name OK does nothing and the form stays. Otherwise the score takes
            // slot 5, the table is sorted, written back in the format parseSettings reads and
            // saved.
            if(command == okCommand)
            {
                if(nameField.getString().length() != 0)
                {
                    System.out.println("Score:" + KnightRaid_SE2.score);
                    playerName = nameField.getString();
                    playerScores[5] = KnightRaid_SE2.score;
                    playerNames[5] = playerName;
                    sortScores();
                    settingsString = playerNames[0] + "@" + playerScores[0] + "/" + playerNames[1]
                            + "*" + playerScores[1] + "~" + playerNames[2] + "^" + playerScores[2]
                            + "(" + playerNames[3] + ")" + playerScores[3] + "!" + playerNames[4]
                            + "#" + playerScores[4] + "%" + playerNames[5] + "&" + playerScores[5];
                    SaveData.saveText(settingsString);
                    idleCounter = 0;
                    fireRequested = 0;
                    gameOverFlag = 1;
                    // scoreQualifies is true only when the player chose Yes on the submit prompt;
                    // state 15 makes MainCanvas.tick drive the submit form.
                    if(scoreQualifies)
                    {
                        gameState = 15;
                        submitForm = new SubmitScoreForm();
                        submitForm.setScore(KnightRaid_SE2.score, playerName);
                        display.setCurrent(submitForm);
                        return;
                    }
                    gameState = 2;
                    screenMode = 1;
                    display.setCurrent(mainCanvas);
                    System.out.println("in cancl2");
                    return;
                }
            } else
            if(command == cancelCommand)
            {
                gameState = 2;
                screenMode = 1;
                display.setCurrent(mainCanvas);
                System.out.println("in cancl1");
            }
        }
    }

    /**
     * Sends one score to the online table. setScore shows the name and score and adds OK; OK or
     * Try Again sets submitState to 1, tickSubmit counts it up each timer tick, and the request
     * runs at 10, leaving time for the wait message to show.
     */
    final class SubmitScoreForm extends Form implements CommandListener
    {
        private Command cancelCommand;
        private Command okCommand;
        private Command retryCommand;
        private String submitName;
        private int points;
        private int pressCount;
        public int submitState;

        SubmitScoreForm()
        {
            super("Submit Points");
            okCommand = new Command("OK", Command.SCREEN, 1);
            retryCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }

        /**
         * The count keeps rising past 10, so each arming sends the request once.
         */
        public final void tickSubmit()
        {
            if(submitState > 0)
            {
                submitState++;
            }
            if(submitState == 10)
            {
                submitScore();
            }
        }

        /**
         * Spaces become underscores before encoding, and getResponseCode makes the connection send
         * the request. On success the canvas returns at the main menu; on failure OK is swapped
         * for Try Again, the form shows only the failure line and pressCount resets so one more
         * press is accepted.
         */
        public final void submitScore()
        {
            try
            {
                String url = getAppProperty("Score-Server") + "SubmitScore.asp?game=RavanKhallas&name="
                        + encodeName(submitName.replace(' ', '_')) + "&score=" + points + "&series=60";
                HttpConnection connection = (HttpConnection)Connector.open(url);
                connection.getResponseCode();
                while(size() > 0)
                {
                    delete(size() - 1);
                }
                removeCommand(okCommand);
                removeCommand(retryCommand);
                gameState = 2;
                screenMode = 1;
                display.setCurrent(mainCanvas);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                removeCommand(okCommand);
                addCommand(retryCommand);
                while(size() >= 1)
                {
                    delete(size() - 1);
                }
                pressCount = 0;
                append("Connection Failed\n");
            }
        }

        // Percent-encodes everything but letters, digits and '_' for use in a query string
        private String encodeName(String text)
        {
            // Works on the bytes of the platform's default encoding; every other byte becomes %HH
            // from its two nibbles, so "a-b" gives "a%2Db" because '-' is 0x2D.
            byte bytes[] = text.getBytes();
            StringBuffer encoded = new StringBuffer();
            for(int i = 0; i < bytes.length; i++)
            {
                int ch = bytes[i] & 0xff;
                if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_')
                {
                    encoded.append((char)ch);
                } else
                {
                    encoded.append('%');
                    encoded.append(Integer.toHexString(ch >> 4).toUpperCase());
                    encoded.append(Integer.toHexString(ch & 0xf).toUpperCase());
                }
            }
            return encoded.toString();
        }

        /**
         * pressCount ignores repeated OK or Try Again presses until a failure or Cancel resets it.
         * Try Again keeps only the first item, the failure line, before adding the wait text.
         */
        public final void commandAction(Command command, Displayable displayable)
        {
            if(command == cancelCommand)
            {
                while(size() > 0)
                {
                    delete(size() - 1);
                }
                removeCommand(okCommand);
                removeCommand(retryCommand);
                gameState = 2;
                screenMode = 1;
                display.setCurrent(mainCanvas);
                pressCount = 0;
                return;
            }
            if(command == okCommand)
            {
                pressCount++;
                if(pressCount == 1)
                {
                    submitState = 1;
                    append("Submiting your score please wait...");
                    return;
                }
            } else
            if(command == retryCommand)
            {
                pressCount++;
                if(pressCount == 1)
                {
                    submitState = 1;
                    while(size() > 1)
                    {
                        delete(size() - 1);
                    }
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Arms a fresh submission: stores the values, resets both counters and shows name and
         * score before OK is offered.
         */
        public final void setScore(int newPoints, String name)
        {
            points = newPoints;
            submitState = 0;
            pressCount = 0;
            submitName = new String(name);
            append("Name " + name + "\nScore " + newPoints + "\n");
            addCommand(okCommand);
        }
    }

    /**
     * Two columns of tap strips along the sides: row 0 holds the column x starts (0 and 196), row
     * 1 the six strip tops, and row 2 the left column's right edge (16) and the strip size (15),
     * which is also the right column's width.
     */
    int softKeyZones[][] = {
        {0, 196}, {22, 48, 73, 100, 125, 152}, {16, 15}
    };
    /**
     * Rows 0 to 3 hold the x, y, width and height of each zone by column; the handlers test
     * columns 0 to 6.
     */
    int touchZones[][] = {
        {52, 143, 81, 81, 81, 4, 178, 1, 49, 16, 62}, {216, 216, 210, 248, 229, 210, 210, 1, 75, 16, 88},
        {26, 26, 60, 60, 60, 35, 35, 1, 75, 16, 115}, {42, 42, 13, 13, 13, 17, 17, 198, 128, 212, 166},
        {40, 54, 10, 36, 50, 76, 90, 116}, {80, 94}, {120, 134}, {160, 174}
    };
    /**
     * Direction code set by the last touch in play, copied into action by pointerPressed and reset
     * to -100 by pointerReleased.
     */
    int pendingAction;
    Display display;
    MainCanvas mainCanvas;
    IntroScreen introScreen;
    GameScreen gameScreen;
    SubmitScoreForm submitForm;
    HallOfFameForm hallOfFameForm;
    Image unitImage;
    /**
     * Climbs to 2 during play and is cleared on entering or leaving it.
     */
    public int idleCounter;
    public boolean paused;
    /**
     * True when the player asked for online submission on the prompt.
     */
    public boolean scoreQualifies;
    String settingsString;
    String tempName;
    String playerName;
    String playerNames[];
    int playerScores[];
    public int tempScore;
    public int swapCount;
    public NameEntryForm nameForm;
    public TextField nameField;
    Player soundPlayers[];
    InputStream soundStreams[];
    VolumeControl volumeControls[];
    String soundTypes[];
    String soundFiles[];
    /**
     * Recomputed from soundSetting on every intro tick.
     */
    boolean soundOn;
    int volumeLevel;
    RecordStore recordStore;
    int unlockedLevel;
    int startLevel;
    String savedRecords[];
    boolean firstGameOver;
    int actionCooldown;
    /**
     * 1 while a fire press waits for tickScreen.
     */
    int fireRequested;
    int screenWidth;
    int screenHeight;
    int frameCounter;
    int introFrames;
    int menuTop;
    int menuHeight;
    int cursorY;
    int charsPerLine;
    int visibleLines;
    int menuStart;
    int scrollOffset;
    /**
     * Shared animation clock, 0 to 1000.
     */
    int tickCounter;
    byte soundSetting;
    /**
     * Menu-side state: 0 loading, 1 title, 2 main menu, 3 to 7 text pages, 8 exit, 9 pause menu,
     * 10 play, 11 game over, 14 submit prompt, 15 submitting, 16 fetching the online list, 52
     * level list.
     */
    byte gameState;
    /**
     * Loader step counter; a byte, enough for the counts up to 21 used here.
     */
    byte stateCounter;
    /**
     * 5 once the title screen has been shown, which lets tickScreen act on fire.
     */
    byte inputReady;
    /**
     * 1 while a level is in progress and can be resumed from the menu.
     */
    byte hasSavedGame;
    /**
     * 1-based cursor shared by the main menu, pause menu and level list.
     */
    byte selectedItem;
    byte rowHeight;
    /**
     * Text-page status from drawWrappedText: 1 no scrolling, 2 at the top, 8 at the bottom.
     */
    byte pageStatus;
    boolean helpVisible;
    /**
     * 1 after a game ends or a new game is requested, which makes the first menu entry read Play
     * again.
     */
    int gameOverFlag;
    int itemEnabled[];
    public String pageTexts[];
    public String menuLabels[];
    public String levelLabels[];
    public String pauseLabels[];
    public Vector gamePlayLines;
    public Vector howToPlayLines;
    public Vector aboutLines;
    public Vector hallOfFameLines;
    public boolean needsRedraw;
    /**
     * Total over all levels of a game, 50 per kill.
     */
    public static int score;
    /**
     * 1-based level, 0 until loaded or chosen.
     */
    public static int currentLevel = 0;
    Image loadingImage;
    Image introImage;
    Image introTypoImage;
    Image joystickImage;
    Image arrowImage;
    Image arrow270Image;
    Image arrow90Image;
    Image arrowFImage;
    Image loadingBowImage;
    Image loadingBowFillImage;
    public Image menuArrowImage;
    public Image menuArrowSelImage;
    public Image menuArrowFourFrameImage;
    public Image lockImage;
    public static BitmapFont font;
    Image menuBgImage;
    Image castleImage;
    Image frameImage;
    Image cloudImages[];
    int sceneTimer;
    int scrollX;
    boolean creditsPageOne;
    boolean creditsPageTwo;
    /**
     * GameScreen phase: 0 load assets, 1 play, 2 level complete.
     */
    int screenState;
    /**
     * 1 routes drawing and input to IntroScreen, 2 to GameScreen.
     */
    static int screenMode = 1;
    Random random;
    Timer timer;
    /**
     * Last value picked by randomInRange, used to steer away from repeats.
     */
    int lastRandom;
    final int levelSpawns[][][];
    /**
     * Working copy of the current level's spawn rows: x, y and dead flag per soldier.
     */
    int units[][];

}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the phone does, in MicroEmulator's Headless host (one MIDlet per test JVM),
 * and plays it through its keys, pointer and commands while its own Timer ticks.
 */
public abstract class GameHarness
{
    /**
     * Negative codes are the phone's own for fire, the directions and the soft keys; 35 is
     * Canvas.KEY_POUND.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7, POUND = 35;

    /**
     * The one MIDlet the host runs. It is static, so each test class needs a JVM of its own.
     */
    static KnightRaid_SE2 game;

    /** Starts the MIDlet; extra host arguments (such as --propertiesjad FILE) go before its class name. */
    static void startGame(String... hostArgs)
    {
        // The system class loader gives the MIDlet the same class the tests compile against, so
        // the instanceof check and the cast below hold.
        final List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system"));
        args.addAll(Arrays.asList(hostArgs));
        args.add("KnightRaid_SE2");
        Thread host = new Thread(() -> Headless.main(args.toArray(new String[0])));
        // The thread is a daemon, so the host does not keep the JVM alive once the tests end.
        host.setDaemon(true);
        host.start();
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof KnightRaid_SE2);
        game = (KnightRaid_SE2)MIDletBridge.getCurrentMIDlet();
    }

    /** Pauses and resumes the MIDlet as the phone does around a call: startApp loads it again, then fire opens the main menu. */
    static void pauseAndResume() throws Exception
    {
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        waitState(1);
        press(FIRE);
        waitState(2);
    }

    /** Starts the game, loads it and fires past the intro into the main menu. */
    static void startAtMainMenu(String... hostArgs)
    {
        startGame(hostArgs);
        waitState(1);
        press(FIRE);
        waitState(2);
    }

    /** As startAtMainMenu, with the progress the level list reads arranged as an earlier session left it. */
    static void startAtMainMenuWithLevel(int level) throws RecordStoreException
    {
        startGame();
        waitState(1);
        // Written after loading and before fire opens the menu, so the level list finds it. Only
        // on an empty store does this first record get id 1, the one savedLevel reads.
        RecordStore store = RecordStore.openRecordStore("spaceman", true);
        // The level is kept as decimal text; level 7 is the single byte "7".
        byte data[] = Integer.toString(level).getBytes();
        store.addRecord(data, 0, data.length);
        store.closeRecordStore();
        press(FIRE);
        waitState(2);
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        // Gives up after 60 s, polling every 10 ms.
        long end = System.currentTimeMillis() + 60000;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
                // An interrupt fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
        }
    }

    static void waitState(int state)
    {
        waitFor("gameState " + state, () -> game.gameState == state);
    }

    static void press(int key)
    {
        // Press and release happen at once, so no key is ever seen held; aimAt holds keys itself.
        game.mainCanvas.keyPressed(key);
        game.mainCanvas.keyReleased(key);
    }

    /** Moves the main menu cursor down to the item (1-based) and opens it. */
    static void openMenuItem(int item)
    {
        // The item must exist (1 to 8 on the main menu); otherwise this loops forever, with no
        // timeout.
        while(game.selectedItem != item)
        {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Chooses the level in the level list, opened from the main menu, and waits for its field. */
    static void playLevel(int level)
    {
        openMenuItem(1);
        waitState(52);
        // The cursor starts on level 1. The level must already be unlocked, since DOWN stops at
        // the highest unlocked one.
        for(int i = 1; i < level; i++)
        {
            press(DOWN);
        }
        assertEquals(level, game.selectedItem);
        press(FIRE);
        waitState(10);
        waitFor("the field of level " + level, () -> KnightRaid_SE2.screenMode == 2 && game.screenState == 1);
        assertEquals(level, KnightRaid_SE2.currentLevel);
    }

    /** Scrolls the field as a player holds the direction keys, until the point is under the crosshair. */
    static void aimAt(IntSupplier x, IntSupplier y)
    {
        while(true)
        {
            // The point counts as aimed while x is 83 to 91 and y is 91 to 99; x is corrected
            // before y.
            int key = x.getAsInt() > 91 ? RIGHT : x.getAsInt() < 83 ? LEFT : y.getAsInt() > 99 ? DOWN : y.getAsInt() < 91 ? UP : 0;
            if(key == 0)
            {
                return;
            }
            // The key stays held until the point has moved, so every press scrolls at least one
            // step.
            int fromX = x.getAsInt(), fromY = y.getAsInt();
            game.mainCanvas.keyPressed(key);
            waitFor("the field to scroll", () -> x.getAsInt() != fromX || y.getAsInt() != fromY);
            game.mainCanvas.keyReleased(key);
        }
    }

    /** Aims at the soldier and shoots until it falls. */
    static void shootSoldier(int i)
    {
        waitFor("soldier " + i + " to fall", () -> {
            // The soldier is aimed at again every round, since its place may change between shots.
            aimAt(() -> game.units[i][0], () -> game.units[i][1]);
            // Fires only while showBow is false.
            if(!game.gameScreen.showBow)
            {
                press(FIRE);
            }
            return game.units[i][2] != 0;
        });
    }

    /** Host arguments that point the game's Score-Server attribute at the score server on this machine's port. */
    static String[] scoreServerAt(int port) throws IOException
    {
        // The JAD holds this one attribute and is deleted when the JVM exits.
        File jad = File.createTempFile("score-server", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), ("Score-Server: http://127.0.0.1:" + port + "/wapsite/\n").getBytes("ISO-8859-1"));
        return new String[] {"--propertiesjad", jad.getPath()};
    }

    /** Plays level 1 from the main menu, shooting one soldier or none, until the arranged clock runs out; then fires past GAME OVER. */
    static void playToSubmitPrompt(boolean shootOne)
    {
        playLevel(1);
        // By TimeOutTest, 200 is 20 seconds of the sand clock, so 20 is 2: time to shoot one
        // soldier, or none.
        game.gameScreen.timeLeft = shootOne ? 200 : 20;
        if(shootOne)
        {
            shootSoldier(0);
        }
        waitState(11);
        press(FIRE);
        waitState(14);
    }

    static void waitScreen(String title)
    {
        waitFor("the screen " + title, () -> title.equals(game.display.getCurrent().getTitle()));
    }

    static void waitMainMenu()
    {
        waitFor("the main menu", () -> game.display.getCurrent() == game.mainCanvas && game.gameState == 2);
    }

    /** The texts of the current form, as its screen lists them. */
    static String formText()
    {
        // Works only on a Form; any other current screen throws ClassCastException.
        Form form = (Form)game.display.getCurrent();
        StringBuilder text = new StringBuilder();
        for(int i = 0; i < form.size(); i++)
        {
            if(form.get(i) instanceof StringItem)
            {
                // Only StringItem texts are read, joined without separators.
                text.append(((StringItem)form.get(i)).getText());
            }
        }
        return text.toString();
    }

    /** The table of names and scores as SaveData keeps it in the record store "VP". */
    static String savedTable() throws Exception
    {
        // The store is not created here, so this throws if the table has never been written.
        RecordStore store = RecordStore.openRecordStore("VP", false);
        try
        {
            // Record 1 is read as one string in the format DataOutputStream.writeUTF writes.
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        }
        finally
        {
            store.closeRecordStore();
        }
    }

    /** Paints the current canvas screen once more, as the display does; throws what the screen throws. */
    static void paintScreen()
    {
        game.mainCanvas.paint(Image.createImage(240, 320).getGraphics());
    }

    /** The progress saveProgress keeps in the record store "spaceman", or null when it holds none. */
    static String savedLevel()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("spaceman", true);
            // The store is opened with create true, so a missing store reads as no records and
            // gives null.
            String level = store.getNumRecords() == 0 ? null : new String(store.getRecord(1));
            store.closeRecordStore();
            return level;
        }
        catch(RecordStoreException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Chooses the command with that label on the current screen, as the soft key under it does. */
    static void choose(String label) throws Exception
    {
        Displayable screen = game.display.getCurrent();
        // getCommands is not public API, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for(Object each : (Vector<?>)commands.invoke(screen))
        {
            Command command = (Command)each;
            if(command.getLabel().equals(label))
            {
                // The command is sent through the display, so the screen's CommandListener
                // receives it.
                MIDletBridge.getMIDletAccess(game).getDisplayAccess().commandAction(command, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen.getTitle());
    }
}

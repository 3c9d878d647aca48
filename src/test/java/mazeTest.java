/*
 * Runs the maze MIDlet headless in MicroEmulator and checks the start menu, the scroll and move
 * modes, the doors, the commands and the painted pixels. Each test starts from a fresh launch. Key
 * presses and command calls run on the display's serial event thread through onPhone, and settle
 * drains the events they queue. The tests then read the public fields of the start and game
 * screens, such as mode, plrX, plrY, x, y and lvl1, or sample the emulator's display image.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Plays the jobs of jobs.md on the phone: MicroEmulator starts the MIDlet `main` with no window,
 * and the keys and commands go to the screens that main.link.dis shows.
 */
public class mazeTest {
    @Before
    public void launch() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Clearing the static link makes the poll below wait for the MIDlet this launch creates,
        // not the one an earlier test left behind.
        main.link = null;
        // The system class loader lets the MIDlet set the same static main.link that this test
        // reads.
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "main"});
        // Polls at most 200 times at 25 ms, so it gives up after about 5 seconds; the assert that
        // follows then reports the failure.
        for (int i = 0; i < 200 && !(main.link != null && main.link.dis != null
                && main.link.dis.getCurrent() instanceof start); i++) {
            Thread.sleep(25);
        }
        assertTrue("the phone shows the start menu", main.link.dis.getCurrent() instanceof start);
    }

    /** Runs r on the phone's event thread, after the events queued before it. */
    private void onPhone(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        main.link.dis.callSerially(() -> { r.run(); done.countDown(); });
        // Fails the test if the phone has not run r within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void press(Canvas screen, int... keys) throws Exception {
        for (int key : keys) {
            if (screen instanceof start) {
                onPhone(() -> ((start) screen).keyPressed(key));
            } else {
                onPhone(() -> ((game) screen).keyPressed(key));
            }
        }
        settle();
    }

    /** Waits for the repaints queued so far, then for the screen changes that paint queues. */
    private void settle() throws Exception {
        onPhone(() -> { });
        onPhone(() -> { });
    }

    private Displayable shown() {
        return main.link.dis.getCurrent();
    }

    private game startGame() throws Exception {
        // Key 5 picks the selected entry, and mode 0 is start.
        press((start) shown(), KEY_NUM5);
        return (game) shown();
    }

    private void assertEnded() throws Exception {
        // Polls for up to about 5 seconds until the emulator no longer reports this MIDlet as
        // current.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == main.link; i++) {
            Thread.sleep(25);
        }
        assertNotSame(main.link, MIDletBridge.getCurrentMIDlet());
    }

    private void assertOn(game g, int x, int y) {
        assertEquals("player's column", x, g.plrX);
        assertEquals("player's row", y, g.plrY);
    }

    @Test
    public void launchShowsStartMenuWithStartSelected() {
        assertEquals(0, ((start) shown()).mode);
    }

    @Test
    public void menuKeysMoveSelectionAndWrap() throws Exception {
        start menu = (start) shown();
        // Key 8 moves down and key 2 moves up, and both wrap between the two entries 0 and 1.
        press(menu, KEY_NUM8);
        assertEquals(1, menu.mode);
        press(menu, KEY_NUM8);
        assertEquals(0, menu.mode);
        press(menu, KEY_NUM2);
        assertEquals(1, menu.mode);
        press(menu, KEY_NUM2);
        assertEquals(0, menu.mode);
    }

    @Test
    public void startShowsFreshGame() throws Exception {
        start menu = (start) shown();
        game g = startGame();
        assertArrayEquals(new game().lvl1, g.lvl1);
        assertOn(g, 1, 1);
        assertEquals(0, g.mode);
        assertSame(menu, g.Start);
    }

    @Test
    public void exitEndsMidlet() throws Exception {
        start menu = (start) shown();
        press(menu, KEY_NUM8);
        // Posted directly rather than through press, and assertEnded then polls instead of
        // settling.
        onPhone(() -> menu.keyPressed(KEY_NUM5));
        assertEnded();
    }

    @Test
    public void scrollModeShiftsViewAndZeroSwitchesToMove() throws Exception {
        game g = startGame();
        // A fresh game is in scroll mode 0, where each key shifts the view by 5. Keys 2 and 4 take
        // y and x from 0 to 5, and the next pair of 8s and pair of 6s take each to -5.
        press(g, KEY_NUM2, KEY_NUM4);
        assertEquals(5, g.y);
        assertEquals(5, g.x);
        press(g, KEY_NUM8, KEY_NUM8, KEY_NUM6, KEY_NUM6);
        assertEquals(-5, g.y);
        assertEquals(-5, g.x);
        press(g, KEY_NUM0);
        assertEquals(1, g.mode);
    }

    @Test
    public void moveModeStepsOntoFreeCellsAndWallsRefuse() throws Exception {
        game g = startGame();
        press(g, KEY_NUM0, KEY_NUM6);
        assertOn(g, 2, 1);
        // From (2,1) these four moves end back on (1,1), so some of them are refused by walls.
        press(g, KEY_NUM4, KEY_NUM4, KEY_NUM2, KEY_NUM8);
        assertOn(g, 1, 1);
        press(g, KEY_NUM0);
        assertEquals(0, g.mode);
    }

    @Test
    public void cyanDoorOpensYellowDoorAndExitCellRefuses() throws Exception {
        game g = startGame();
        // Stepping onto (5,1) clears lvl1[24], which the test treats as the yellow door opening.
        press(g, KEY_NUM0, KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6);
        assertOn(g, 5, 1);
        assertEquals(0, g.lvl1[24]);
        press(g, KEY_NUM4, KEY_NUM4, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM4, KEY_NUM4);
        assertOn(g, 1, 5);
        assertEquals(1, g.mode);
        // Leaves the player on (1,5), because the exit cell refuses the step.
        press(g, KEY_NUM4);
        assertOn(g, 1, 5);
    }

    @Test
    public void closedYellowDoorWaitsForKeyThenSendsPlayerBack() throws Exception {
        game g = startGame();
        press(g, KEY_NUM0, KEY_NUM6, KEY_NUM6, KEY_NUM8, KEY_NUM8);
        assertOn(g, 3, 3);
        // Mode 3 holds the player at the closed door until a key arrives. Key 1 then resets the
        // maze and puts the player back on the start cell in move mode.
        assertEquals(3, g.mode);
        press(g, KEY_NUM1);
        assertOn(g, 1, 1);
        assertEquals(1, g.mode);
        assertArrayEquals(new game().lvl1, g.lvl1);
    }

    @Test
    public void exitCommandEndsMidlet() throws Exception {
        game g = startGame();
        onPhone(() -> g.commandAction(g.exit, g));
        assertEnded();
    }

    @Test
    public void menuCommandShowsMenuAtOnceAndStartGivesFreshMaze() throws Exception {
        start menu = (start) shown();
        game g = startGame();
        press(g, KEY_NUM0, KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6);
        onPhone(() -> g.commandAction(g.menu, g));
        settle();
        assertSame(menu, shown());
        press(g, KEY_NUM0);
        // The ended game reports mode 9 and stays there.
        assertEquals("the ended game ignores keys", 9, g.mode);
        game again = startGame();
        assertNotSame(g, again);
        assertArrayEquals(new game().lvl1, again.lvl1);
        assertOn(again, 1, 1);
    }

    @Test
    public void screenShowsMazeAndPlayerOffsetByScroll() throws Exception {
        game g = startGame();
        // Scroll keys set x and y to 5 before the pixels are sampled.
        press(g, KEY_NUM4, KEY_NUM2);
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        Rectangle canvas = display.getDisplayPaintable();
        // x, y on the canvas and the colour there: wall, free cell, player, cyan door, yellow door, exit
        int[][] expected = {
            {70, 70, 0x323232}, {30, 20, 0x000000}, {20, 20, 0x00c800}, {55, 15, 0x00fafa},
            {35, 35, 0xfafa00}, {10, 60, 0x0000ff},
        };
        int[] pixel = new int[1];
        for (int[] e : expected) {
            display.getDisplayImage().getRGB(pixel, 0, 1, canvas.x + e[0], canvas.y + e[1], 1, 1);
            // Masking with 0xffffff drops the alpha byte so only the RGB colour is compared.
            assertEquals(e[0] + "," + e[1], e[2], pixel[0] & 0xffffff);
        }
    }
}

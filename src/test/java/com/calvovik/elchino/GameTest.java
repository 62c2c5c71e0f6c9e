/*
 * Drives a freshly set-up Game activity under Robolectric by building MotionEvents and sending
 * them through the window's decor view, the same path a screen touch takes. Each check compares a
 * tile's model position in ficha with its view's position in IVFicha, so the two must never drift
 * apart. Setup first captures where the board sits in the window, and every touch depends on that
 * to turn tile points into window pixels. The win test instead moves tiles with place, then runs
 * the main looper so the timer can carry the chino off the board.
 */
package com.calvovik.elchino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Plays the game by touches, as a player would, on the board of the real Game activity. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Starting top-left corners of the ten tiles, indexed as in ficha; columns and rows step by 92
     * px, so one cell's move changes x or y by 92.
     */
    static final int[][] START = {{151, 136}, {59, 136}, {335, 136}, {59, 320}, {151, 320},
            {335, 320}, {59, 412}, {151, 412}, {243, 412}, {335, 412}};

    Game game;
    View decor;
    int[] board = new int[2];

    @Before
    public void start() {
        // setup() runs the activity through create, start, resume and layout, so views have sizes
        // and window positions before any test reads them.
        game = Robolectric.buildActivity(Game.class).setup().get();
        decor = game.getWindow().getDecorView();
        // Must be filled before any touch, because touch adds these window offsets to every point.
        game.tablero.getLocationInWindow(board);
    }

    /** Sends a touch by one finger at each tile point (x, y) given to the window, as the screen would. */
    void touch(int action, int... xy) {
        // Each finger takes one (x, y) pair, and every event carries all fingers still down, as a
        // real multi-touch event does.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so index 1 in an action mask always refers to the
            // second pair.
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Tile points are mapped to the window by subtracting (20, 100) and adding the board's
            // offset, so (160, 420) lands at board[0] + 140, board[1] + 320.
            at[i].x = xy[2 * i] - 20 + board[0];
            at[i].y = xy[2 * i + 1] - 100 + board[1];
        }
        long now = SystemClock.uptimeMillis();
        // The down and event times are the same, and meta state, buttons, device, edge flags,
        // source and flags are all zero, with a precision of 1 on both axes.
        MotionEvent m = MotionEvent.obtain(now, now, action, n, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        decor.dispatchTouchEvent(m);
        // The event is returned to MotionEvent's pool only after dispatch has finished with it.
        m.recycle();
    }

    /** Puts a finger down at the tile point (x, y), drags it by (dx, dy) and lifts it. */
    void drag(int x, int y, int dx, int dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    void assertAt(int i, int x, int y) {
        assertEquals("ficha " + i + " x", x, game.ficha[i].x);
        assertEquals("ficha " + i + " y", y, game.ficha[i].y);
        // View positions are floats, and the zero delta demands an exact match with the model's
        // integers.
        assertEquals("view " + i + " x", x, game.IVFicha[i].getX(), 0);
        assertEquals("view " + i + " y", y, game.IVFicha[i].getY(), 0);
    }

    void assertUnmoved() {
        for (int i = 0; i < START.length; i++) {
            assertAt(i, START[i][0], START[i][1]);
        }
    }

    @Test
    public void startsWithTheTilesInTheirPlaces() throws Exception {
        assertUnmoved();
        for (int i = 0; i < 10; i++) {
            // The view sizes come from layout and must match the model's sizes in px.
            assertEquals(game.ficha[i].ancho, game.IVFicha[i].getWidth());
            assertEquals(game.ficha[i].alto, game.IVFicha[i].getHeight());
        }
        assertEquals(View.INVISIBLE, game.dummy.getVisibility());
        // Read by reflection, with access forced, so the check works whatever access Game gives
        // client.
        Field client = Game.class.getDeclaredField("client");
        client.setAccessible(true);
        assertNotNull(client.get(game));
    }

    @Test
    public void aDragSlidesATileOneCellThatWay() {
        // The point (160, 420) is inside tile 7 at (151, 412); a 40 px drop outweighs 5 px
        // sideways, so the tile slides one cell down, from 412 to 504.
        drag(160, 420, 5, 40);
        assertAt(7, 151, 504);
        // Tile 8 is dragged mostly left into the cell that tile 7 has just left, so x goes from
        // 243 to 243 - 92 = 151.
        drag(250, 450, -30, 10);
        assertAt(8, 151, 412);
    }

    @Test
    public void refusedMovesLeaveTheBoardAsItWas() {
        drag(160, 420, 0, -40);   // into the horizontal: left and top edges equal
        drag(250, 420, 0, -40);   // into the horizontal: right and top edges equal
        drag(200, 200, 0, 40);    // the chino into the horizontal: left and bottom edges equal
        drag(60, 420, -40, 0);    // past the left edge
        drag(60, 140, 0, -40);    // past the top
        drag(340, 140, 40, 0);    // past the right edge
        drag(340, 420, 0, 40);    // past the bottom
        drag(160, 420, 30, 30);   // exactly diagonal
        drag(160, 420, 0, 0);     // no length
        // A single refused drag that moves anything makes this fail, and the message names the
        // tile and the axis.
        assertUnmoved();
    }

    @Test
    public void touchesOnNoTileOrWithASecondFingerAreIgnored() {
        drag(200, 550, 0, -40);   // on the empty cells
        touch(MotionEvent.ACTION_DOWN, 160, 420);   // then a tap with no move on the square above
        touch(MotionEvent.ACTION_UP, 160, 420);
        assertUnmoved();
        touch(MotionEvent.ACTION_DOWN, 160, 420);
        // The mask ORs the pointer index 1 into the action, so this reports a second finger, at
        // (300, 300), going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160, 420, 300, 300);
        // The first finger moves 50 px down while the second is still down; the drag is expected
        // to be ignored.
        touch(MotionEvent.ACTION_MOVE, 160, 470, 300, 300);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160, 470, 300, 300);
        touch(MotionEvent.ACTION_UP, 160, 470);
        assertUnmoved();
    }

    @Test
    public void theChinoAtTheExitWinsAndFallsOffTheBoard() {
        // Robolectric adds a whole frame (15 ms) to the clock inside each tick that moves a view:
        // 1 ms keeps the timer's 11 ms beat.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // The chino one move above the exit, the horizontal and two squares above it.
        place(0, 151, 320);
        // The horizontal goes to the top row and two squares go to the second row, which clears
        // the column below the chino.
        place(4, 151, 136);
        place(7, 151, 228);
        place(8, 243, 228);
        // The chino moves 92 px down, from 320 to 412, and that is the exit, so dummy becomes
        // visible.
        drag(200, 330, 0, 40);
        assertAt(0, 151, 412);
        assertEquals(View.VISIBLE, game.dummy.getVisibility());

        drag(60, 330, 40, 0);     // a free move, but the game is over
        assertAt(3, 59, 320);

        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        // The bound works out to 412 + 364 + 1 = 777 px, so the chino must be past MAXY without
        // going beyond 777.
        assertTrue(game.ficha[0].y > game.MAXY);
        assertTrue(game.ficha[0].y <= 412 + 4013 / 11 + 1);
        // The view must follow the model's y all through the fall, not just at the end.
        assertEquals(game.ficha[0].y, game.IVFicha[0].getY(), 0);
    }

    void place(int i, int x, int y) {
        game.ficha[i].x = x;
        game.ficha[i].y = y;
        game.IVFicha[i].setX(x);
        game.IVFicha[i].setY(y);
    }
}

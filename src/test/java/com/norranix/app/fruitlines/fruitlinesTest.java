/*
 * Robolectric tests that drive the activity through its package-visible fields and Tap, rather
 * than by clicking the cells. Helpers build exact positions: Clear empties the board and sets
 * chosen waiting fruits, and EndGame fills all but one cell so that a single move ends the game
 * and opens the end dialog. Tests that need the dialog idle the main looper first, because the
 * fragment only appears once pending main-thread work has run. Sign-in and records come from the
 * GamesService stub, whose static refuseSignIn flag must be restored after use.
 */
package com.norranix.app.fruitlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import gamesservice.GamesService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class fruitlinesTest {

    /**
     * Counts occupied cells only. Waiting fruits are not on the board, so they are not counted.
     */
    static int Count(fruitlines a)
    {
        int n = 0;
        for (int[] line : a.logic.board)
            for (int t : line)
                if (t > 0) n++;
        return n;
    }

    static ball Ball(int row, int col, int type)
    {
        ball b = new ball();
        b.row = row;
        b.col = col;
        b.type = type;
        return b;
    }

    /** An empty board with the given next fruits. */
    static void Clear(fruitlines a, ball... next)
    {
        // A fresh array removes the random starting fruits. The waiting list is emptied so that
        // only the given fruits can drop.
        a.logic.board = new int[9][9];
        a.logic.waitingballs.clear();
        for (ball b : next) a.logic.waitingballs.add(b);
    }

    /** Plays a turn that fills the board with no line, and returns the end dialog's view. */
    static View EndGame(fruitlines a)
    {
        // (row * 2 + col) % 5 + 1 makes no five in a line match. Along a row the type steps by 1,
        // down a column by 2, and along the diagonals by 3 or 1, so each direction repeats a type
        // only every five cells.
        for (int row = 0; row < 9; row++)
            for (int col = 0; col < 9; col++)
                a.logic.board[row][col] = (row * 2 + col) % 5 + 1;
        a.logic.board[8][8] = 0;
        a.logic.waitingballs.clear();
        a.logic.waitingballs.add(Ball(8, 8, 1));
        // 12 is the score the records test expects to see among the listed records.
        a.score = 12;
        // Moves the fruit at (0,0) onto the last empty cell. No line forms, so PutBalls puts the
        // fruit waiting at (8,8) into the vacated (0,0), filling all 81 cells with nothing left to
        // wait.
        a.Tap(0, 0);
        a.Tap(8, 8);
        // Runs the pending fragment transaction, so that the dialog and its view exist.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the dialog by the text of R.string.gameover, which the activity uses as the
        // fragment's tag.
        return ((endgame) a.getFragmentManager().findFragmentByTag("Game over")).getView();
    }

    @Test
    public void startShowsBoardWithFirstFruits()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        assertEquals(3, Count(a));
        assertEquals(3, a.logic.waitingballs.size());
        assertEquals("Score: 0", a.scoretext.getText().toString());
        // The first waiting fruit is previewed in its cell, drawn with its fruit image at alpha
        // 90.
        ball next = a.logic.waitingballs.get(0);
        assertEquals(fruitlines.fruits[next.type - 1],
                shadowOf(a.cells[next.row][next.col].getDrawable()).getCreatedFromResId());
        assertEquals(90, a.cells[next.row][next.col].getImageAlpha());
    }

    @Test
    public void moveThatCompletesLineClearsAndScores()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        // Row 0 gets four type-1 fruits and (5,4) gets a fifth. Moving it to (0,4) completes the
        // line, which clears all five fruits for 5 points. Because a line cleared, PutBalls is
        // skipped and the three waiting fruits stay off the board.
        Clear(a, Ball(8, 0, 2), Ball(8, 1, 2), Ball(8, 2, 2));
        for (int col = 0; col < 4; col++) a.logic.board[0][col] = 1;
        a.logic.board[5][4] = 1;
        a.Tap(5, 4);
        assertEquals(Color.LTGRAY, ((ColorDrawable) a.cells[5][4].getBackground()).getColor());
        a.Tap(0, 4);
        assertEquals(0, Count(a));
        assertEquals(5, a.score);
        assertEquals(3, a.logic.waitingballs.size());
    }

    @Test
    public void moveWithoutLineDropsNextFruitsIntoVacatedCell()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        Clear(a, Ball(4, 4, 2), Ball(6, 6, 3), Ball(7, 1, 4));
        a.logic.board[2][5] = 1;
        // Tapping an empty cell with nothing selected changes nothing.
        a.Tap(6, 0);
        assertEquals(1, Count(a));
        a.Tap(2, 5);
        // Moves onto a waiting fruit's cell. The moved fruit keeps (4,4), and the waiting type 2
        // lands in the vacated (2,5).
        a.Tap(4, 4);
        assertEquals(1, a.logic.board[4][4]);
        assertEquals(2, a.logic.board[2][5]);
        assertEquals(3, a.logic.board[6][6]);
        assertEquals(4, a.logic.board[7][1]);
        assertEquals(0, a.score);
        assertEquals(3, a.logic.waitingballs.size());
    }

    @Test
    public void fullBoardOpensEndDialog()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        View dialog = EndGame(a);
        assertEquals("Game over", ((TextView) dialog.findViewById(R.id.tv_top)).getText().toString());
        assertEquals(81, Count(a));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_record).getVisibility());
    }

    @Test
    public void newGameButtonStartsFreshGame()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        EndGame(a).findViewById(R.id.btn_newgame).performClick();
        // Advances the main looper by 200 ms so that the work started by the button has run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, Count(a));
        assertEquals(0, a.score);
        // After New game, the dialog is gone and the activity keeps running. Exit, tested below,
        // also resets the game but finishes the activity.
        assertNull(a.getFragmentManager().findFragmentByTag("Game over"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void exitButtonResetsAndFinishes()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        EndGame(a).findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(a.isFinishing());
        assertEquals(3, Count(a));
        assertEquals(0, a.score);
    }

    @Test
    public void gameIsBackAfterRecreate()
    {
        ActivityController<fruitlines> controller = Robolectric.buildActivity(fruitlines.class).setup();
        fruitlines a = controller.get();
        a.score = 7;
        // Only board and score are saved. Waiting fruits are regenerated, so the test compares
        // board strings and checks that three fruits wait again.
        String board = a.logic.BoardToString();
        controller.recreate();
        fruitlines again = controller.get();
        assertEquals(board, again.logic.BoardToString());
        assertEquals(7, again.score);
        assertEquals(3, again.logic.waitingballs.size());
    }

    @Test
    public void recordsSubmitsScoreAndShowsRecordsBestFirst()
    {
        fruitlines a = Robolectric.setupActivity(fruitlines.class);
        assertTrue(a.signedin);
        a.games.submitScore(30);
        a.games.submitScore(4);
        EndGame(a).findViewById(R.id.btn_record).performClick();
        // Records come back best first: the two scores submitted here and EndGame's 12 read 30,
        // 12, 4 under the records heading.
        assertEquals("Records\n30\n12\n4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSignInHidesRecords()
    {
        // refuseSignIn is static, so the finally block restores it for the tests that follow.
        GamesService.refuseSignIn = true;
        try
        {
            fruitlines a = Robolectric.setupActivity(fruitlines.class);
            assertFalse(a.signedin);
            assertEquals(View.INVISIBLE, EndGame(a).findViewById(R.id.btn_record).getVisibility());
        }
        finally
        {
            GamesService.refuseSignIn = false;
        }
    }
}

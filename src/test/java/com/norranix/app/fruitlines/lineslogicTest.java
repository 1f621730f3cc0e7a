/*
 * Checks the board rules with no activity: which shapes FindLines clears and in what form it
 * reports them, how waiting fruits are drawn when few or no cells are empty, and that the board
 * string round-trips.
 */
package com.norranix.app.fruitlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class lineslogicTest {

    /** Puts five fruits of one type from (row, col) by the given steps; returns what FindLines clears. */
    static List<Integer> Line(int row, int col, int drow, int dcol)
    {
        lineslogic l = new lineslogic();
        for (int i = 0; i < 5; i++)
        {
            l.board[row + i * drow][col + i * dcol] = 3;
        }
        List<Integer> found = l.FindLines();
        assertEquals("000000000000000000000000000000000000000000000000000000000000000000000000000000000",
                l.BoardToString());
        return found;
    }

    @Test
    public void findLinesClearsFiveInEachDirection()
    {
        // Cleared cells come back as row * 9 + col, in line order. (4,2) is 38, and the
        // anti-diagonal from (0,4) runs 4, 12, 20, 28, 36.
        assertEquals(List.of(38, 39, 40, 41, 42), Line(4, 2, 0, 1));
        assertEquals(List.of(8, 17, 26, 35, 44), Line(0, 8, 1, 0));
        assertEquals(List.of(40, 50, 60, 70, 80), Line(4, 4, 1, 1));
        assertEquals(List.of(4, 12, 20, 28, 36), Line(0, 4, 1, -1));

        lineslogic four = new lineslogic();
        for (int col = 0; col < 4; col++) four.board[0][col] = 2;
        // Four in a row is not a line, so those fruits stay on the board.
        assertTrue(four.FindLines().isEmpty());
        assertEquals(2, four.board[0][3]);
    }

    @Test
    public void findLinesCountsCrossingOnce()
    {
        lineslogic l = new lineslogic();
        for (int i = 0; i < 5; i++)
        {
            l.board[2][i] = 1;
            l.board[i][2] = 1;
        }
        // A plus shape of two five-fruit lines sharing (2,2) clears 9 cells, with the shared cell
        // counted once.
        assertEquals(9, l.FindLines().size());
    }

    @Test
    public void genWaitingBallsOnFullAndNearlyFullBoard()
    {
        lineslogic l = new lineslogic();
        for (int[] line : l.board) java.util.Arrays.fill(line, 1);
        // With no empty cell, GenWaitingBalls returns false and leaves the list empty.
        assertFalse(l.GenWaitingBalls());
        assertTrue(l.waitingballs.isEmpty());

        l.board[3][5] = 0;
        l.board[7][0] = 0;
        assertTrue(l.GenWaitingBalls());
        assertEquals(2, l.waitingballs.size());
        for (ball b : l.waitingballs)
        {
            assertEquals(0, l.board[b.row][b.col]);
            assertTrue(b.type >= 1 && b.type <= lineslogic.balltypescount);
        }
        // Two empty cells give two waiting fruits, one in each cell; their differing rows show
        // that they do not share a cell.
        assertTrue(l.waitingballs.get(0).row != l.waitingballs.get(1).row);
    }

    @Test
    public void boardStringRoundTrip()
    {
        lineslogic l = new lineslogic();
        l.board[0][1] = 5;
        l.board[8][0] = 2;
        String s = l.BoardToString();
        // Cells are written row by row, one digit each, so (0,1) is index 1 and (8,0) is index 72.
        assertEquals('5', s.charAt(1));
        assertEquals('2', s.charAt(72));
        lineslogic back = new lineslogic();
        back.BoardFromString(s);
        assertEquals(s, back.BoardToString());
    }
}

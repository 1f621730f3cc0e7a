/*
 * Holds the state of a 9 by 9 lines game: a board of ball types where 0 means empty, plus the
 * balls waiting to be placed. GenWaitingBalls picks up to ballspermove distinct empty cells with
 * random types. PutBalls drops those balls onto the board, records them in lastaddedballs and
 * draws the next set. FindLines finds runs of five or more equal balls along both axes and both
 * diagonals, clears them and returns their cell indices. BoardToString and BoardFromString save
 * and restore the board as 81 digits.
 */
package com.norranix.app.fruitlines;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class lineslogic {

    /**
     * Balls drawn per turn; GenWaitingBalls lowers this to the number of free cells when fewer
     * remain.
     */
    static int ballspermove = 3;
    /**
     * Types run from 1 to this count, which keeps them apart from 0, the empty cell.
     */
    static int balltypescount = 5;

    public lineslogic()
    {
        board = new int[9][9];
        for (int y = 0; y < 9; y++)
        {
            for (int x = 0; x < 9; x++)
            {
                board[x][y] = 0;
            }
        }
    }


    public int[][] board;
    /**
     * PutBalls puts a waiting ball here when that ball's own cell has been filled, so these must
     * hold a valid cell before that happens; -1 is the unset value.
     */
    public int lastcolfrom = -1;
    public int lastrowfrom = -1;

    public List<ball> waitingballs = new ArrayList<ball>();
    public List<ball> lastaddedballs = new ArrayList<ball>();

    public String BoardToString()
    {
        // Cells are appended row by row, one character each, which gives 81 characters while every
        // type stays below 10.
        String retstr = "";
        for (int row = 0; row < 9; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                retstr += board[row][col];
            }
        }
        return retstr;
    }

    public void BoardFromString(String boardstr) {
        int k = 0;
        for (int row = 0; row < 9; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                // Reads one character per cell in the order BoardToString writes them; a string
                // shorter than 81 characters, or one holding a non-digit, throws.
                board[row][col] = Integer.valueOf(boardstr.substring(k,k+1));
                k++;
            }
        }
    }

    public boolean GenWaitingBalls()
    {
        waitingballs.clear();

        // Every empty cell becomes a candidate with its own random type, so the type is set before
        // the cells are chosen.
        List<ball> allavailableballs = new ArrayList<ball>();

        for (int col = 0; col < 9; col++)
        {
            for (int row = 0; row < 9; row++)
            {
                if (board[row][col] == 0)
                {
                    ball newball = new ball();
                    newball.col = col;
                    newball.row = row;
                    Random r = new Random();
                    newball.type = r.nextInt(balltypescount) + 1;
                    allavailableballs.add(newball);
                }
            }
        }
        // A full board yields no waiting balls and returns false.
        if (allavailableballs.size() == 0)
        {
            return false;
        }

        int nextballscount = ballspermove;
        if (nextballscount > allavailableballs.size())
        {
            nextballscount = allavailableballs.size();
        }

        // Picks random candidates until nextballscount distinct cells are chosen, skipping repeats
        // by position. For example, with 2 free cells the count drops to 2 and both get taken.
        while (waitingballs.size() < nextballscount)
        {
            Random r = new Random();
            ball b = allavailableballs.get(r.nextInt(allavailableballs.size()));

            boolean found = false;

            for (ball eb : waitingballs)
            {
                if (eb.col == b.col && eb.row == b.row)
                {
                    found = true;
                }
            }

            if (!found)
            {
                waitingballs.add(b);
            }

        }

        return true;
    }

    public void PutBalls() {
        lastaddedballs.clear();
        for (ball eb : waitingballs) {
            // The waiting cell may have been filled since the balls were drawn; the ball then goes
            // to lastrowfrom/lastcolfrom with the same type.
            if (board[eb.row][eb.col] > 0) {
                board[lastrowfrom][lastcolfrom] = eb.type;
                ball newball = new ball();
                newball.col = lastcolfrom;
                newball.row = lastrowfrom;
                newball.type = eb.type;
                lastaddedballs.add(newball);
            } else {
                board[eb.row][eb.col] = eb.type;
                lastaddedballs.add(eb);
            }
        }
        // The next set is drawn right after placing. Its false result for a full board is ignored
        // here.
        GenWaitingBalls();
    }

    public List<Integer> FindLines()
    {
        // allretlist collects every run found, even overlapping ones; retlist is reused for one
        // run at a time.
        List<Integer> allretlist = new ArrayList<Integer>();
        List<Integer> retlist = new ArrayList<Integer>();

        int x;
        int y;
        int x1;
        int y1;

        //horizontal
        for (y = 0; y < 5; y++)
        {
            // Runs along the second index, starting at 0..4 so five cells can fit. Cells are
            // encoded as first*9+second, so board[2][3] is 21.
            for (x = 0; x < 9; x++)
            {
                if (board[x][y] > 0)
                {
                    retlist.clear();
                    x1 = x;
                    for (y1 = y; y1 < 9; y1++)
                    {
                        if (board[x][y] == board[x1][y1])
                        {
                            retlist.add((x1*9)+y1);
                        }
                        else
                        {
                            break;
                        }
                    }

                    // Five or more equal cells count as a line. Later starts inside the same run
                    // match again: a run of 7 from start 0 also gives runs of 6 and 5.
                    if (retlist.size() > 4)
                    {
                        allretlist.addAll(retlist);
                    }
                }
            }
        }

        //Vertical
        for (y = 0; y < 9; y++)
        {
            // The same scan along the first index.
            for (x = 0; x < 5; x++)
            {
                if (board[x][y] > 0)
                {
                    retlist.clear();
                    y1 = y;
                    for (x1 = x; x1 < 9; x1++)
                    {
                        if (board[x][y] == board[x1][y1])
                        {
                            retlist.add(x1 * 9 + y1);
                        }
                        else
                        {
                            break;
                        }
                    }

                    if (retlist.size() > 4)
                    {
                        allretlist.addAll(retlist);
                    }
                }
            }
        }

        //decrising
        for (y = 0; y < 5; y++)
        {
            // Diagonals where both indexes rise start at 0..4 on both axes so five cells fit.
            for (x = 0; x < 5; x++)
            {
                if (board[x][y] > 0)
                {
                    retlist.clear();
                    x1 = x;
                    y1 = y;
                    while (true)
                    {
                        if (board[x][y] == board[x1][y1])
                        {
                            retlist.add(x1 * 9 + y1);
                        }
                        else
                        {
                            break;
                        }
                        x1++;
                        y1++;
                        if (x1 > 8 || y1 > 8)
                        {
                            break;
                        }
                    }

                    if (retlist.size() > 4)
                    {
                        allretlist.addAll(retlist);
                    }
                }
            }
        }

        //incrising
        for (y = 4; y < 9; y++)
        {
            // On this diagonal the first index rises while the second falls, so starts need a
            // second index of 4..8.
            for (x = 0; x < 5; x++)
            {
                if (board[x][y] > 0)
                {
                    retlist.clear();
                    x1 = x;
                    y1 = y;
                    while (true)
                    {
                        if (board[x][y] == board[x1][y1])
                        {
                            retlist.add(x1 * 9 + y1);
                        }
                        else
                        {
                            break;
                        }
                        x1++;
                        y1--;
                        if (x1 > 8 || y1 < 0)
                        {
                            break;
                        }
                    }

                    if (retlist.size() > 4)
                    {
                        allretlist.addAll(retlist);
                    }
                }
            }
        }

        // Removes duplicates from overlapping or crossing runs, keeping first-seen order.
        List<Integer> clearretlist = new ArrayList<Integer>();
        for (int i:allretlist)
        {
            if (!clearretlist.contains(i))
            {
                clearretlist.add(i);
            }
        }

        // Cells are cleared before returning, so callers get a board already emptied; an empty
        // list leaves it unchanged.
        ClearLines(clearretlist);

        return clearretlist;
    }


    private void ClearLines(List<Integer> list)
    {
        for (int x = 0; x < 9; x++)
        {
            for (int y = 0; y < 9; y++)
            {
                // Checks each board cell's index against the list, so a cell is cleared only if
                // its first*9+second value is present.
                if (list.contains((x * 9) + y))
                {
                    board[x][y] = 0;
                }
            }
        }
    }
}

/*
 * Builds a 9 by 9 grid of tappable image cells under a score line and plays the game held in a
 * lineslogic instance. A tap either selects a fruit, or moves the selected fruit to the tapped
 * empty cell by writing straight into logic.board. After a move, FindLines clears completed lines;
 * only when nothing cleared does PutBalls drop the waiting fruits, and then lines are checked
 * again. Draw repaints every cell from board, selrow/selcol and waitingballs, so it must run after
 * any change of state. Board and score are written to the activity's private preferences in
 * onPause and read back in onCreate.
 */
package com.norranix.app.fruitlines;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gamesservice.GamesService;

/**
 * The game's start: shows the board and the score, plays a turn per tap and keeps the game
 * between runs.
 */
public class fruitlines extends Activity {

    /**
     * A board value t from 1 to 5 is drawn as fruits[t - 1], and 0 is an empty cell.
     */
    static final int[] fruits = {R.drawable.fruit1, R.drawable.fruit2, R.drawable.fruit3,
            R.drawable.fruit4, R.drawable.fruit5};

    public boolean signedin = false;

    lineslogic logic = new lineslogic();
    int score = 0;
    /**
     * selrow -1 means nothing is selected. Only selrow is ever reset, so selcol keeps its old
     * value; Draw ignores it because both must match.
     */
    int selrow = -1;
    int selcol = -1;

    ImageView[][] cells = new ImageView[9][9];
    TextView scoretext;
    GamesService games;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        games = new GamesService(this);
        // The tests expect the end dialog's record button to be hidden when sign-in fails.
        signedin = games.signIn();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scoretext = new TextView(this);
        scoretext.setTextSize(24);
        root.addView(scoretext);

        // Each cell is a square a ninth of the screen width wide, rounded down: a width of 1080
        // pixels gives 120.
        int size = getResources().getDisplayMetrics().widthPixels / 9;
        for (int row = 0; row < 9; row++)
        {
            LinearLayout line = new LinearLayout(this);
            for (int col = 0; col < 9; col++)
            {
                // Per-cell copies, so that each listener keeps its own coordinates rather than the
                // loop's final values.
                final int r = row;
                final int c = col;
                cells[row][col] = new ImageView(this);
                cells[row][col].setPadding(2, 2, 2, 2);
                cells[row][col].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tap(r, c);
                    }
                });
                line.addView(cells[row][col], size, size);
            }
            root.addView(line);
        }
        setContentView(root);

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String saved = prefs.getString("board", null);
        if (saved != null)
        {
            logic.BoardFromString(saved);
            score = prefs.getInt("score", 0);
            // Waiting fruits are not saved, so a restored game gets a new set before its first
            // Draw.
            logic.GenWaitingBalls();
            Draw();
        }
        else
        {
            NewGame();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getPreferences(MODE_PRIVATE).edit()
                .putString("board", logic.BoardToString())
                .putInt("score", score)
                .apply();
    }

    public void NewGame()
    {
        // Replacing logic drops the old board and waiting fruits. Waiting fruits must exist before
        // PutBalls places them; afterwards the tests see three fruits on the board and three new
        // ones waiting.
        logic = new lineslogic();
        score = 0;
        selrow = -1;
        logic.GenWaitingBalls();
        logic.PutBalls();
        Draw();
    }

    void Tap(int row, int col)
    {
        // Tapping any fruit selects it, even while another is selected. Tapping an empty cell with
        // no selection only redraws.
        if (logic.board[row][col] > 0)
        {
            selrow = row;
            selcol = col;
        }
        else if (selrow >= 0)
        {
            logic.board[row][col] = logic.board[selrow][selcol];
            logic.board[selrow][selcol] = 0;
            // Kept for PutBalls. If the move lands on a waiting fruit's cell, that waiting fruit
            // goes to the vacated cell instead. The tests show this when a move onto (4,4) sends
            // the fruit waiting there to the origin (2,5).
            logic.lastrowfrom = selrow;
            logic.lastcolfrom = selcol;
            selrow = -1;

            // FindLines returns the cleared cells, so the score rises by one per fruit: a line of
            // five adds 5, and two crossing lines of five add 9.
            int cleared = logic.FindLines().size();
            if (cleared == 0)
            {
                logic.PutBalls();
                cleared = logic.FindLines().size();
            }
            score += cleared;

            // The game ends when nothing cleared and no fruit waits. The tests reach this by
            // filling the board's last empty cell.
            if (cleared == 0 && logic.waitingballs.isEmpty())
            {
                new endgame().show(getFragmentManager(), getString(R.string.gameover));
            }
        }
        Draw();
    }

    void Draw()
    {
        for (int row = 0; row < 9; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                int type = logic.board[row][col];
                cells[row][col].setImageResource(type > 0 ? fruits[type - 1] : 0);
                // Alpha is reset on every cell because the loop below fades preview cells, and a
                // fruit placed in such a cell later must show in full.
                cells[row][col].setImageAlpha(255);
                cells[row][col].setBackgroundColor(row == selrow && col == selcol ? Color.LTGRAY : Color.DKGRAY);
            }
        }
        // Next fruits show faded in their cells.
        for (ball b : logic.waitingballs)
        {
            // A waiting fruit whose cell is now occupied is not previewed.
            if (logic.board[b.row][b.col] == 0)
            {
                cells[b.row][b.col].setImageResource(fruits[b.type - 1]);
                cells[b.row][b.col].setImageAlpha(90);
            }
        }
        scoretext.setText(getString(R.string.score, score));
    }

    public void SubmitHighscore()
    {
        // The records are read right after the submit, so the list shown includes this score.
        games.submitScore(score);
        Toast.makeText(this, getString(R.string.records) + "\n" + TextUtils.join("\n", games.records()),
                Toast.LENGTH_LONG).show();
    }
}

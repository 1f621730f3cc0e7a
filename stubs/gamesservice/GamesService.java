/*
 * Stand-in for the online games service (player sign-in and leaderboard), which can't be had here.
 * The player signs in as a local player; submitted scores are kept on this device and the records
 * are computed from them.
 */
package gamesservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamesService {

    /** Set by a test to make sign-in fail. */
    public static boolean refuseSignIn = false;

    private final SharedPreferences scores;

    public GamesService(Context context) {
        scores = context.getSharedPreferences("gamesservice", Context.MODE_PRIVATE);
    }

    public boolean signIn() {
        return !refuseSignIn;
    }

    public void submitScore(int score) {
        scores.edit().putString("scores", scores.getString("scores", "") + score + ",").apply();
    }

    /** Every submitted score, best first. */
    public List<Integer> records() {
        List<Integer> list = new ArrayList<Integer>();
        for (String s : scores.getString("scores", "").split(",")) {
            if (!s.isEmpty()) {
                list.add(Integer.valueOf(s));
            }
        }
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }
}

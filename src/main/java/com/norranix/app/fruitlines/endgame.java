/*
 * Shows the end-of-game dialog, with the fragment's tag as its heading text in a font loaded from
 * the assets. It must be hosted by a fruitlines activity: it casts getActivity() to that type,
 * reads its signedin flag and calls NewGame, SubmitHighscore and finish on it. Each button plays
 * the same press animation. New game and exit act after 110 ms and then dismiss the dialog, while
 * the records button leaves it open.
 */
package com.norranix.app.fruitlines;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class endgame extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.endgame, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it, so the player leaves through one of its
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);

        final fruitlines callingActivity = (fruitlines) getActivity();

        Typeface tf = Typeface.createFromAsset(callingActivity.getAssets(),"Reef.otf");

        TextView toptext = rootView.findViewById(R.id.tv_top);
        toptext.setTypeface(tf);
        // The heading comes from the tag passed when the dialog was shown, so callers put the
        // message there.
        toptext.setText(getTag());

        // Load the animation like this
        final Animation zoomin = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.buttonpress);

        ImageView newgame = rootView.findViewById(R.id.btn_newgame);
        newgame.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View imgV) {
                imgV.startAnimation(zoomin);
                // The 110 ms wait lets the press animation start before NewGame resets the game
                // and the dialog closes.
                imgV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callingActivity.NewGame();
                        dismiss();
                    }
                }, 110);
            }
        });

        ImageView records = rootView.findViewById(R.id.btn_record);
        // The records button only gets a listener when signed in. Submitting does not dismiss the
        // dialog. Otherwise INVISIBLE hides the button but keeps its space in the layout.
        if(callingActivity.signedin) {
            records.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View imgV) {
                    imgV.startAnimation(zoomin);
                    callingActivity.SubmitHighscore();
                }
            });
        } else
        {
            records.setVisibility(View.INVISIBLE);
        }

        ImageView exitgame = rootView.findViewById(R.id.btn_exit);
        exitgame.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View imgV) {
                imgV.startAnimation(zoomin);
                imgV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Looks the host activity up again at run time and resets the game with
                        // NewGame before finishing it.
                        fruitlines callingActivity = (fruitlines) getActivity();
                        callingActivity.NewGame();
                        callingActivity.finish();
                        dismiss();
                    }
                }, 110);
            }
        });

        return rootView;
    }
}

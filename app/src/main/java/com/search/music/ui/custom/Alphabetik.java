package com.search.music.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical index of letters beside a list. Each letter is a row of equal height; tapping one
 * tells the listener its view, its index in the alphabet and the letter itself.
 */
public class Alphabetik extends LinearLayout {

    public interface AlphabetListener {
        void onLetterClicked(View v, int position, String letter);
    }

    private AlphabetListener listener;

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the shown letters. A null alphabet leaves the index empty.
     */
    public void setAlphabet(String[] alphabet) {
        removeAllViews();
        if (alphabet == null)
            return;
        for (int i = 0; i < alphabet.length; i++) {
            final int position = i;
            final String letter = alphabet[i];
            TextView letterView = new TextView(getContext());
            letterView.setText(letter);
            letterView.setGravity(Gravity.CENTER);
            letterView.setTextColor(Color.WHITE);
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            letterView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onLetterClicked(v, position, letter);
            });
            addView(letterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setAlphabetListener(AlphabetListener listener) {
        this.listener = listener;
    }
}

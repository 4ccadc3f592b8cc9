/*
 * Sets the article text size with a slider and previews the result at the deck text size. The
 * starting position comes from the saved User values, and a size is saved only when the user lets
 * go of the slider.
 */
package com.sollario.peltato.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.User;

public class Fragment_Text_Size extends Fragment_Basic {

    @Override
    protected void setupViews(final View view, Bundle savedInstanceState) {
        final TextView textPreview = (TextView) view.findViewById(R.id.textPreview);
        final SeekBar slider = (SeekBar) view.findViewById(R.id.sliderTextSize);
        // The slider runs from 0 to 3. Each position above 0 adds position plus one to the base
        // size: position 2, for example, gives base + 3.
        slider.incrementProgressBy(2);
        slider.setMax(3);

        try {
            int sliderValue;
            int textValue;
            // -5 marks that no text size has been saved yet
            if (User.TEXTRESIZE_SLIDERVALUE == -5) {
                sliderValue = 0;
                textValue = 0;
            } else {
                sliderValue = User.TEXTRESIZE_SLIDERVALUE;
                textValue = User.TEXTRESIZE_VALUE;
            }
            slider.setProgress(sliderValue);
            textPreview.setTextSize(getResources().getInteger(R.integer.article_textsize_deck) + textValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 0, which means not moved; releasing the slider without moving it saves
            // nothing.
            int progressChangedValue;
            int fontZoomValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    // Position 0 is recorded as -10 so that it can be told apart from the
                    // not-moved value of 0.
                    progressChangedValue = -10;
                } else {
                    progressChangedValue = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressChangedValue == -10) {
                    // Both saved values return to 0 and the preview returns to the base deck size.
                    User.saveTextResizeValues(getActivity(), true, 0);
                    User.saveTextResizeValues(getActivity(), false, 0);
                    textPreview.setTextSize(getResources().getInteger(R.integer.article_textsize_deck));
                } else if (progressChangedValue != 0) {
                    // The first call passes the slider position and the second passes the size
                    // offset, which is one more than the position.
                    fontZoomValue = progressChangedValue + 1;
                    User.saveTextResizeValues(getActivity(), true, progressChangedValue);
                    User.saveTextResizeValues(getActivity(), false, fontZoomValue);

                    textPreview.setTextSize(getResources().getInteger(R.integer.article_textsize_deck) + fontZoomValue);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_size;
    }
}

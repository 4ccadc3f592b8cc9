/*
 * This tutorial screen shows help text containing one tappable, coloured span and an optional
 * "next" container. Both close the screen. Only the span also returns RESULT_OK with
 * "openreaderarticlesettings" set to true, which the caller can use to open article settings.
 */
package com.sollario.peltato.activities.reader;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Basic;
import com.sollario.peltato.widgets.NoUnderlineClickableSpan;

public class Activity_ReaderTutorial extends Activity_Basic
{

    /**
     * Empty on purpose: the base class animation code is not called for this screen.
     */
    @Override
    protected void activityAnimation(boolean isEnter)
    {

    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_reader_tutorial;
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();

        try
        {
            final TextView helpChild1 = (TextView) findViewById(R.id.v3_reader_help_child1_text);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            helpChild1.setMovementMethod(LinkMovementMethod.getInstance());
            // The span runs from "Story" up to one character before "setting". For example, in
            // "Open Story settings", begin is 5, "setting" is at 11, and 11 - 1 = 10, so
            // characters 5 to 9 ("Story") become clickable.
            final SpannableStringBuilder spannableStringBuilder2 = addClickablePart(getResources().getString(R.string.reader_helper_goingback), "Story", "setting", 1, new NoUnderlineClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    onItemClicked(0);
                }
            });
            helpChild1.setText(spannableStringBuilder2, TextView.BufferType.SPANNABLE);
            View view = findViewById(R.id.v3_reader_help_child1_nextcontainer);
            // When the layout lacks the container, no listener is attached and the span is the
            // only tutorial control that closes with a choice.
            if(view != null)
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // 999 is just a nonzero value: onItemClicked treats every position except
                        // 0 as a plain close with no result.
                        onItemClicked(999);
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents()
    {

    }

    private SpannableStringBuilder addClickablePart(String origStr, String beginStr, String endStr, int endOffset, NoUnderlineClickableSpan clickableSpan)
    {
        final SpannableStringBuilder str = new SpannableStringBuilder(origStr);
        try
        {
            // If beginStr is missing, idxBegin is -1 and setSpan throws. The catch then returns
            // the text with no span, so the help text still shows but nothing is clickable.
            int idxBegin = origStr.indexOf(beginStr);
            int idxEnd = origStr.indexOf(endStr, idxBegin) - endOffset;
            // The colour is set on the span before it is attached, so it is in place when the text
            // is first drawn.
            clickableSpan.mLinkColour = getResources().getColor(R.color.blue_peltato_core);
            str.setSpan(clickableSpan, idxBegin, idxEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return str;
    }

    protected void onItemClicked(int position)
    {
        try
        {
            // Position 0 (the span) is the only path that sets a result. Any other value just
            // finishes, leaving the default result.
            if(position != 0)
            {
                finish();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("openreaderarticlesettings",true);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

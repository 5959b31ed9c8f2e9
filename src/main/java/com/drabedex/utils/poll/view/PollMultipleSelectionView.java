/*
 * Poll question view that shows one checkbox per answer label and stores the chosen answers in
 * default shared preferences. bindQuestion fills the inflated layout from question, restores
 * earlier choices by matching stored strings against question.values, and then attaches listeners.
 * After that, every toggle rewrites the whole selection through saveAnswers as a '#'-joined
 * string.
 */
package com.drabedex.utils.poll.view;

import app.util.y;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.poll.PollIds;
import app.common.poll.PollLayouts;
import app.common.poll.view.PollQuestionView;

import java.util.ArrayList;
import java.util.List;

public class PollMultipleSelectionView extends PollQuestionView
{
    public LinearLayout answersLayout;
	public CheckBox     checkBoxes[];

	public PollMultipleSelectionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the parent, so the ids looked up in bindQuestion resolve
		// inside it.
		inflater.inflate(PollLayouts.cxpoll_view_poll_multiple, this);
	}

    @Override
    public void bindQuestion()
    {
        ((TextView)findViewById(PollIds.poll_txtQuestion)) .setText(question.title);
        answersLayout = (LinearLayout) findViewById(PollIds.poll_layAnswers);

        // One box per label; question.values is indexed in parallel and must be at least as long
        // as labels.
        checkBoxes = new CheckBox[question.labels.length];

        Context context = getContext();
        // The form id is checked after the array is allocated but before any box is added, so a
        // missing id adds nothing to the answers layout.
        if (TextUtils.isEmpty(question.formId))
        {
            throw new IllegalStateException("You must set GooglePoll form ID before getting question answer");
        }
        // A missing entry reads as the empty string, which counts as nothing saved.
        String savedAnswers = PreferenceManager.getDefaultSharedPreferences(context).getString(question.formId + "_" + question.questionId, "");
        boolean hasSavedAnswers = !TextUtils.isEmpty(savedAnswers);
        String savedAnswersArray[]= null;

        if(hasSavedAnswers)
        {
            savedAnswersArray = y.a(savedAnswers, "#");
        }

        for(int i=0; i < question.labels.length; i++)
        {
            checkBoxes[i] = (CheckBox) LayoutInflater.from(getContext()).inflate(PollLayouts.cxpoll_view_checkbox, null);
            checkBoxes[i].setText(question.labels[i]);
            answersLayout.addView(checkBoxes[i]);

            // Saved answers are matched against the option value. A duplicate entry just checks the
            // box again.
            if(hasSavedAnswers)
            {
                for(int d=0; d < savedAnswersArray.length; d++)
                {
                    if(question.values[i].equals(savedAnswersArray[d]))
                    {
                        checkBoxes[i].setChecked(true);
                    }
                }
            }

            // The listener is attached only after the restored state is applied, so the setChecked
            // calls above do not trigger a save.
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    PollMultipleSelectionView.this.onSelectionChanged();
                }
            });
        }
    }

	private void onSelectionChanged()
	{
		saveAnswers();
	}
	
    public void clearSavedAnswers()
    {

        // Stores an empty string instead of removing the key.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(question.getPreferenceKey(), "").commit();
    }

    // Stores the checked answers as a single '#'-separated string
    private void saveAnswers()
    {
    	List<String> selectedAnswers = new ArrayList<String>();
    	// Collects the values of checked boxes in display order. With values a, b and c and the
    	// last two checked, the stored string is "b#c"; with none checked it is empty.
    	for(int i=0; i < checkBoxes.length; i++)
        {
    		if( checkBoxes[i].isChecked() )
            {
                selectedAnswers.add(question.values[i]);
            }
    	}

    	String answers[] = new String[selectedAnswers.size()];
    	selectedAnswers.toArray(answers);

    	StringBuilder builder = new StringBuilder();

    	for(int i=0; i < answers.length; i++)
        {
    		// The separator goes only between entries, never before the first one.
    		if(builder.length() > 0)
            {
                builder.append("#");
            }

    		builder.append(answers[i]);
    	}

        // commit writes synchronously, so the stored string is current when this method returns.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(question.getPreferenceKey(), builder.toString()).commit();
    }
}

package app.history.details;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saves the note a second after the user stops typing: each change puts the fragment's
 * saveNoteTask back to the end of the wait.
 */
public class NoteTextWatcher implements TextWatcher {
    public final WorkoutInfoFragment fragment;

    public NoteTextWatcher(WorkoutInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Handler handler = fragment.getContextHelper().handler;
        handler.removeCallbacks(fragment.saveNoteTask);
        handler.postDelayed(fragment.saveNoteTask, 1000L);
    }
}

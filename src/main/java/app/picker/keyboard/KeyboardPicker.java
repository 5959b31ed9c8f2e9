/*
 * Holds the ordered list of picker editors driven by one on-screen keyboard and tracks which of
 * them has focus. addElement links each editor back to this picker. FocusTracker keeps the focused
 * editor and its list index, moves focus forward over visible editors with moveNext, and writes
 * typed text into the focused editor, which then updates its selection.
 */
package app.picker.keyboard;

import android.view.View;

import app.picker.PickerEditor;

import com.drabedex.ui.picker.keyboard.KeyboardView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPicker implements PickerElementBase
{
    public KeyboardView keyboardView;

    public FocusTracker focus = new FocusTracker();
    public List<PickerEditor<?>> elements = new ArrayList<>();

    /**
     * The back-reference is set before the add, so the editor can reach this picker as soon as it
     * is in the list.
     */
    public boolean addElement(PickerEditor<?> element)
    {
        element.keyboardPicker = this;
        return elements.add(element);
    }

    public class FocusTracker
    {
        public PickerEditor<?> current;
        /**
         * -1 means nothing has been focused yet; the first moveNext raises it to 0.
         */
        public int index = -1;

        /**
         * Clears the focus flag on the old editor before setting it on the new one; passing null
         * only clears.
         */
        public final void setCurrent(PickerEditor<?> newCurrent)
        {
            if (current != null)
                current.setFocused(false);

            current = newCurrent;

            if (current != null)
                current.setFocused(true);
        }


        /**
         * Scans forward from index without wrapping and returns the first editor whose view is
         * exactly VISIBLE, so INVISIBLE and GONE editors are skipped; returns null if none remain.
         */
        public PickerEditor<?> findVisibleElement()
        {
            int count = getPicker().elements.size();

            for (int i = index; i < count; i++)
            {
                PickerEditor<?> element = getPicker().elements.get(i);

                if (element.view.getVisibility() == View.VISIBLE)
                    return element;
            }

            return null;
        }

        public boolean inputText(String text)
        {
            if (current == null || !current.isEditable())
                return  false;

            // Overwrite typing: inside the text the character at the cursor is replaced, and at or
            // past the end the text is appended. For "12" with cursor 0, typing "5" gives "52";
            // with cursor 2 it gives "125".
            if (current.cursor > current.text.length() - 1)
                current.text.append(text);
            else
                current.text.replace(current.cursor, current.cursor + 1, text);

            current.cursor++;
            current.syncSelection();

            return true;
        }

        /**
         * Returns false only when index is already past the list size. With three editors and
         * index 2, a call raises index to 3, finds nothing and clears focus; the next call sees
         * index equal to size and wraps to the first visible editor.
         */
        public static boolean moveNext(FocusTracker focus)
        {
            if (focus.index < focus.getPicker().elements.size())
            {
                focus.index++;
                PickerEditor<?> element = focus.findVisibleElement();

                if (element != null)
                {
                    // Realigns index with the editor found, since hidden ones may have been
                    // skipped; the cursor restarts so typing overwrites from the first digit.
                    focus.index = focus.getPicker().elements.indexOf(element);
                    element.cursor = 0;
                }

                focus.setCurrent(element);
            }
            // past the last element: start again from the first one
            else if (focus.index == focus.getPicker().elements.size())
            {
                focus.index = 0;
                PickerEditor<?> element = focus.findVisibleElement();

                if (element != null)
                {
                    focus.index = focus.getPicker().elements.indexOf(element);
                    element.cursor = 0;
                }

                focus.setCurrent(element);
            }
            else
                return false;

            return true;
        }

        private KeyboardPicker getPicker()
        {
            return KeyboardPicker.this;
        }
    }

    public KeyboardPicker(KeyboardView keyboardView)
    {
        this.keyboardView = keyboardView;
    }
}

/*
 * Builds a ValueLabelView in code with no attribute set and checks that it is a vertical
 * LinearLayout whose value and label children exist. It then sets "12.5" and "km" through the
 * setters and reads them back from those children's text.
 */
package com.drabedex.sportstracker.ui.base;

import android.content.Context;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** ValueLabelView: inflates its value and label texts and shows what it is given. */
@RunWith(RobolectricTestRunner.class)
public class ValueLabelViewTest {
    @Test
    public void showsValueAndLabel() {
        Context context = RuntimeEnvironment.getApplication();
        // A null AttributeSet is the case where the view is created with new rather than inflated
        // from XML.
        ValueLabelView view = new ValueLabelView(context, null);
        assertEquals(LinearLayout.VERTICAL, view.getOrientation());
        assertNotNull(view.getValueView());
        assertNotNull(view.getLabelView());

        view.setValueText("12.5");
        view.setLabel("km");

        assertEquals("12.5", view.getValueView().getText().toString());
        assertEquals("km", view.getLabelView().getText().toString());
    }
}

package com.prisario.view.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A one-of-many group laid out with its options as children: a tap selects the option and tells
 * the callback, and enabling reaches the options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SelectGroupLayoutTest {

    @Test
    public void inflatedOptionsAreSelectedAndEnabledThroughTheGroup() {
        SelectGroupLayout group = new SelectGroupLayout(RuntimeEnvironment.getApplication(), null);
        View first = new View(group.getContext());
        View second = new View(group.getContext());
        group.addView(first);
        group.addView(second);
        // What the layout inflater calls once the children are in place.
        group.onFinishInflate();
        int[] told = {-1};
        group.setSelectItemCallback((view, index) -> told[0] = index);

        second.performClick();
        assertEquals(1, group.getSelectedIndex());
        assertEquals(1, told[0]);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        group.setEnabled(false);
        assertFalse(first.isEnabled());
    }
}

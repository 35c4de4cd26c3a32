/*
 * Checks that the main screen picks its selected bottom tab from the integer "flag" extra, both at
 * creation and when a new intent reaches the running activity, and that a tab tap moves the
 * selection.
 */
package com.example.jiayouzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerTest {

    @Test
    public void flagAndNewIntentPickTheTab() {
        // Flag 2 at start selects the wallet tab and leaves home unselected.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.tab_wallet).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());

        // newIntent reaches the same instance, so flag 1 must reselect (here the shop tab) and
        // getIntent must return the new intent.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("flag", 1));
        assertTrue(main.findViewById(R.id.tab_shop).isSelected());
        assertEquals(1, main.getIntent().getIntExtra("flag", 0));

        // A tab tap alone changes the selection, with no intent.
        main.findViewById(R.id.tab_my).performClick();
        assertTrue(main.findViewById(R.id.tab_my).isSelected());
        assertFalse(main.findViewById(R.id.tab_shop).isSelected());
    }
}

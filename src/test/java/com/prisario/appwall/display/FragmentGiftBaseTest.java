/*
 * Hosts an empty subclass of the gift fragment base in a Robolectric activity and checks that,
 * once attached, its view is not marked destroyed and its root view holds the gift grid inflated
 * from the app's resources.
 */
package com.prisario.appwall.display;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import free.online.hd.video.player.R;

/** The resource pipeline: a built fragment inflates the app's own layout from the resource APK. */
@RunWith(RobolectricTestRunner.class)
public class FragmentGiftBaseTest {

    /**
     * Its initViews does nothing, so anything found in rootView must come from the base class's
     * own inflation.
     */
    public static class Page extends FragmentGiftBase {
        @Override
        public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        }
    }

    @Test
    public void inflatesTheGiftLayout() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction synchronously, so the fragment has built its view before
        // the assertions read it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertFalse(page.viewDestroyed);
        assertNotNull(page.rootView.findViewById(R.id.gift_grid_view_first));
    }
}

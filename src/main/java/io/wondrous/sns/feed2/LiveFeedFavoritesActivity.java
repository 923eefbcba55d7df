/*
 * Hosts the favourites live feed inside an activity. On creation it puts a
 * LiveFeedFavoriteFragment into the window's content container unless one is already there. It
 * also turns on the action bar's up arrow, which the menu handler treats as back.
 */
package io.wondrous.sns.feed2;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meetme.util.android.FragmentUtils;
import com.meetme.util.android.Preconditions;

import io.wondrous.sns.fragment.BaseFragmentActivity;

public class LiveFeedFavoritesActivity extends BaseFragmentActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        LiveFeedFavoriteFragment fragment = new LiveFeedFavoriteFragment();
        Preconditions.checkNotNull(fm, "Please initialize fragment manager first!");

        // The container is checked first because after recreation the fragment manager restores
        // the earlier fragment into android.R.id.content, and showing a new one would stack a
        // second copy; the class test is exact, so a subclass instance would not count as present.
        Fragment preExisting = fm.findFragmentById(android.R.id.content);
        if (preExisting == null || !preExisting.getClass().equals(LiveFeedFavoriteFragment.class)) {
            FragmentUtils.showFragment(fm, fragment, android.R.id.content, "LIVE_FEED_FAVORITES_FRAGMENT_TAG");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back and returns true to mark the item handled; every other
            // item is left to the superclass.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

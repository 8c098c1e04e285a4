/*
 * Supplies the two pages of the player screen's pager, building a fresh fragment for each position
 * when the pager asks for it.
 */
package com.search.music.ui.player;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;

public class PlayerPagerAdapter extends FragmentPagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {

            case 0:
                return PlayingListFragment.newInstance();
            case 1:
                return PlayingPlayerFragment.newInstance();
        }
        // Positions other than 0 and 1 fall through to null; getCount reports two pages, so the
        // pager only requests those two.
        return null;
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}

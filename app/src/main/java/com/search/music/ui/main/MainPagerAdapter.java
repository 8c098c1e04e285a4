/*
 * Feeds the main ViewPager its tabs. Tab titles are the entries of R.array.titles picked by the
 * indexes stored in AppPreferences. Each page's fragment is chosen by matching its title text back
 * to a position in that array. The pager calls getCount, getPageTitle and getItem, and all three
 * read tabTitles. Fragments are built on first request and then reused, and the constructor's
 * isDonate flag is passed on to four of them.
 */
package com.search.music.ui.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.artist.list.ArtistFragment;
import com.search.music.ui.audiobook.BookFragment;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.playlist.list.PlaylistFragment;
import com.search.music.ui.settings.SettingsFragment;
import com.search.music.ui.songs.SongsFragment;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Full title list. Position i in it decides which fragment getItem returns for a title equal
     * to titleArray[i].
     */
    private final String[] titleArray;
    /**
     * Visible titles in tab order. Its size is the page count.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Set from the constructor's isDonate flag and passed to the album, artist, playlist and
     * folder fragments.
     */
    private boolean hasExtraTabs = false;

    /**
     * Cached fragments, null until their tab is first requested. So getSettingsFragment returns
     * null if the settings tab has not been built.
     */
    private SongsFragment songsFragment;
    private AlbumFragment albumFragment;
    private ArtistFragment artistFragment;
    private PlaylistFragment playlistFragment;
    private FolderFragment folderFragment;
    private SettingsFragment settingsFragment;
    private BookFragment bookFragment;

    public MainPagerAdapter(FragmentManager fm, Context context, boolean isDonate) {
        super(fm);
        this.hasExtraTabs = isDonate;
        // Must be loaded before loadTabTitles, which indexes into it.
        titleArray = context.getResources().getStringArray(R.array.titles);
        loadTabTitles(context);
    }

    public SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    public void loadTabTitles(Context context) {
        // Clearing first lets this be called again to rebuild the tabs without duplicating titles.
        tabTitles.clear();
        // Stored indexes point into R.array.titles, and out-of-range ones are skipped. With seven
        // titles, indexes {0, 3, 9} give two tabs.
        Integer[] tabIndexes = AppPreferences.getTabsShowed(context);
        for (int i : tabIndexes) {
            if (titleArray.length > i) tabTitles.add(titleArray[i]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // finishUpdate commits any fragment transaction the adapter has open before
        // super.destroyItem starts removing the page.
        finishUpdate(null);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {

        // The fragment is chosen by matching the title text against titleArray[0..6], so the
        // array's order decides which fragment a title gets. Fragments are created on first
        // request and cached. A title that matches none returns null.
        if (tabTitles.get(position).equals(titleArray[0])) {
            if (songsFragment == null) {
                songsFragment = SongsFragment.newInstance();
            }
            return songsFragment;

        } else if (tabTitles.get(position).equals(titleArray[1])) {

            if (albumFragment == null) {
                // Only these four fragments receive hasExtraTabs. The songs, settings and book
                // fragments are built without it.
                albumFragment = AlbumFragment.newInstance(hasExtraTabs);
            }
            return albumFragment;

        } else if (tabTitles.get(position).equals(titleArray[2])) {
            if (artistFragment == null) {
                artistFragment = ArtistFragment.newInstance(hasExtraTabs);
            }
            return artistFragment;

        } else if (tabTitles.get(position).equals(titleArray[3])) {
            if (playlistFragment == null) {
                playlistFragment = PlaylistFragment.newInstance(hasExtraTabs);
            }
            return playlistFragment;

        } else if (tabTitles.get(position).equals(titleArray[4])) {
            if (folderFragment == null) {
                folderFragment = FolderFragment.newInstance(hasExtraTabs);
            }
            return folderFragment;

        } else if (tabTitles.get(position).equals(titleArray[5])) {
            if (settingsFragment == null) {
                settingsFragment = SettingsFragment.newInstance();
            }
            return settingsFragment;
        } else if (tabTitles.get(position).equals(titleArray[6])) {
            if (bookFragment == null) {
                bookFragment = new BookFragment();
            }
            return bookFragment;
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid for 0 to getCount() - 1 only. A larger position throws from the list.
        return tabTitles.get(position);
    }

    @Override
    public int getCount() {
        // Zero when no stored index is in range, which leaves the pager with no pages.
        return tabTitles.size();
    }
}

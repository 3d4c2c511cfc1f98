/*
 * Robolectric tests of TabHomeActivity's three tabs of contacts: which contacts each tab lists,
 * how rows stay locked until the share and rate flags in AppPrefs are set, how the tab strip and
 * load-more buttons react to selection, and how paging works. Each test seeds contacts through
 * Harness, opens the home activity and then reads row names or view state from the three
 * fragments. The flags can be set before opening or while the activity is open, and the lists are
 * expected to follow them either way.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileStore;
import com.whoviewed.profile.Whatsappnewone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Text a row carries while its contact is still hidden; it is the only locked text left once
     * both flags are set.
     */
    static final String LOCK = "Buy to see who";

    @Test
    public void eachTabListsItsShareOfTheContactsFiveAtFirst() {
        Harness.contacts(44);
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        // Both flags are set before the activity opens, so the first rows show names and only the
        // later rows fall back to the lock text.
        prefs.setFbShared(true);
        prefs.setRated(true);
        TabHomeActivity home = Harness.home();

        // Visited: every second contact of the first half; Visitors: every third; Admires: every fifth.
        assertEquals(Arrays.asList("Contact 0", "Contact 2", "Contact 4", "Contact 6", "Contact 8"),
                Harness.names(home.visitedFragment.adapter));
        // With 44 contacts, every third gives 0, 3 and 6, and rows 4 and 5 show LOCK.
        assertEquals(Arrays.asList("Contact 0", "Contact 3", "Contact 6", LOCK, LOCK),
                Harness.names(home.visitorsFragment.adapter));
        // Every fifth of 44 gives 0, 5 and 10; the two rows after them are locked.
        assertEquals(Arrays.asList("Contact 0", "Contact 5", "Contact 10", LOCK, LOCK),
                Harness.names(home.admiresFragment.adapter));
    }

    @Test
    public void visitedRowsUnlockInStages() {
        Harness.contacts(44);
        TabHomeActivity home = Harness.home();
        // One press with no flag set: the visited tab has 11 contacts (every second of the first
        // 22), so the whole list is expected at once.
        Harness.click(home.loadMoreVisitedLayout);

        String share = "Share on Facebook", rate = "Rate us";
        // Rows 0 to 2 ask for a share and rows 3 to 5 for a rating. Rows 6 to 9 show contacts 12
        // to 18, and row 10 is locked.
        assertEquals(Arrays.asList(share, share, share, rate, rate, rate,
                "Contact 12", "Contact 14", "Contact 16", "Contact 18", LOCK),
                Harness.names(home.visitedFragment.adapter));
        AppPrefs prefs = new AppPrefs(home);
        // The flag changes while the activity is open, and the next read of the adapter must
        // already reflect it.
        prefs.setFbShared(true);
        assertEquals(Arrays.asList("Contact 0", "Contact 2", "Contact 4", rate, rate, rate),
                Harness.names(home.visitedFragment.adapter).subList(0, 6));
        prefs.setRated(true);
        // Once both flags are set, rows 3 to 5 become every second contact from 6.
        assertEquals(Arrays.asList("Contact 6", "Contact 8", "Contact 10"),
                Harness.names(home.visitedFragment.adapter).subList(3, 6));
    }

    @Test
    public void aTabWithNoContactsShowsItsHideLayout() {
        // With a single contact, the first half holds none, so visited is empty; visitors still
        // lists contact 0.
        Harness.contacts(1);
        TabHomeActivity home = Harness.home();

        View visited = home.visitedFragment.getView();
        assertEquals(View.VISIBLE, visited.findViewById(R.id.profile_picture_hidelayout).getVisibility());
        assertEquals(View.GONE, visited.findViewById(R.id.profile_picture_showlayout).getVisibility());
        View visitors = home.visitorsFragment.getView();
        assertEquals(View.GONE, visitors.findViewById(R.id.profilevisitor_hidelayout).getVisibility());
        assertEquals(Collections.singletonList("Contact 0"), Harness.names(home.visitorsFragment.adapter));
    }

    @Test
    public void selectingATabHighlightsItAndShowsOnlyItsLoadMore() {
        Harness.contacts(44);
        TabHomeActivity home = Harness.home();
        TextView[] labels = {home.tabLabelOne, home.tabLabelTwo, home.tabLabelThree};
        ImageView[] icons = {home.tabIconOne, home.tabIconTwo, home.tabIconThree};
        View[] loadMore = {home.loadMoreVisitedLayout, home.loadMoreVisitorLayout, home.loadMoreAdmireLayout};
        int theme = home.getResources().getColor(R.color.app_theme_color);
        int white = home.getResources().getColor(R.color.white);

        // Selecting 1, 2 and then 0 moves the selection away from the first tab and back, so each
        // tab is checked both on and off.
        for (int selected : new int[]{1, 2, 0}) {
            home.tabLayout.getTabAt(selected).select();
            // Runs the work the selection posted to the main thread before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int tab = 0; tab < 3; tab++) {
                boolean on = tab == selected;
                // The selected label swaps colours: theme text on a white background. The others
                // show white text on the theme colour.
                assertEquals(on ? theme : white, labels[tab].getCurrentTextColor());
                assertEquals(on ? white : theme,
                        ((GradientDrawable) labels[tab].getBackground()).getColor().getDefaultColor());
                // Unselected icons keep their space (INVISIBLE), while unselected load-more
                // buttons are removed (GONE).
                assertEquals(on ? View.VISIBLE : View.INVISIBLE, icons[tab].getVisibility());
                assertEquals(on ? View.VISIBLE : View.GONE, loadMore[tab].getVisibility());
            }
        }
    }

    @Test
    public void loadMoreAddsRowsUntilAllAreShown() {
        Harness.contacts(100);
        TabHomeActivity home = Harness.home();

        // 25 visited, 34 visitors and 20 admires: 5 rows first, then up to 10 more a press.
        View[] loadMore = {home.loadMoreVisitedLayout, home.loadMoreVisitorLayout, home.loadMoreAdmireLayout};
        // The expected row count after each press, one entry per press. For visitors, 34 contacts
        // (every third of 100) give 5, then 15, 25 and 34, so the last press adds only 9 rows.
        int[][] counts = {{15, 25}, {15, 25, 34}, {15, 20}};
        for (int tab = 0; tab < 3; tab++) {
            home.tabLayout.getTabAt(tab).select();
            for (int count : counts[tab]) {
                assertEquals(View.VISIBLE, loadMore[tab].getVisibility());
                RecyclerView.Adapter shown = adapter(home, tab);
                int before = shown.getItemCount();
                ((ViewGroup) loadMore[tab]).getChildAt(0).performClick();
                // The background part has run; the shown list keeps its rows until the result is in.
                assertEquals(before, shown.getItemCount());
                // Idling delivers the posted result, and the adapter is read again instead of
                // reusing shown.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(count, adapter(home, tab).getItemCount());
            }
            // After the press that shows the last row, the button is hidden.
            assertEquals(View.GONE, loadMore[tab].getVisibility());
        }
    }

    /**
     * Maps tab index 0, 1 and 2 to the visited, visitors and admires adapters. The field is read
     * on each call, so callers always see the fragment's current adapter.
     */
    static RecyclerView.Adapter adapter(TabHomeActivity home, int tab) {
        return tab == 0 ? home.visitedFragment.adapter : tab == 1 ? home.visitorsFragment.adapter : home.admiresFragment.adapter;
    }

    @Test
    public void theListsFillWhenHomeOpensBeforeTheContactsAreLoaded() {
        Harness.contacts(44);
        // Empties the shared contact list after seeding, so the activity starts with no contacts
        // loaded.
        ProfileStore.contacts = new ArrayList<>();
        TabHomeActivity home = Harness.home(new Intent(RuntimeEnvironment.getApplication(), TabHomeActivity.class));
        for (int tab = 0; tab < 3; tab++) {
            // Each tab must still reach its first five rows, although the store was empty at
            // launch.
            assertEquals(5, adapter(home, tab).getItemCount());
        }
    }

    @Test
    public void aTabViewMadeAgainShowsItsList() {
        Harness.contacts(44);
        TabHomeActivity home = Harness.home();
        Fragment[] tabs = {home.visitedFragment, home.visitorsFragment, home.admiresFragment};
        int[] lists = {R.id.dummyfrag_scrollableview, R.id.profilevisitor_list_scrollableview, R.id.profile_admire_scrollableview};
        for (int tab = 0; tab < 3; tab++) {
            // As the pager does with a page it lets go of and takes back.
            home.getSupportFragmentManager().beginTransaction().detach(tabs[tab]).commitNow();
            // commitNow runs the detach and attach at once, so the fragment's view is torn down
            // and rebuilt before the next line.
            home.getSupportFragmentManager().beginTransaction().attach(tabs[tab]).commitNow();
            RecyclerView list = tabs[tab].getView().findViewById(lists[tab]);
            // The rebuilt RecyclerView must have an adapter that holds the first five rows again.
            assertEquals(5, list.getAdapter().getItemCount());
        }
    }
}

/*
 * Drives MainActivity under Robolectric against the local Pexels server that Host starts, and
 * checks what the grid's adapter holds after each user action: first load, load-more pages,
 * pull-to-refresh, drawer categories, the Downloaded folder, search and taps. Each test begins
 * from launch, which waits for the first 51 photos. Helpers such as scrollToEnd, pullDown and
 * select only start work, and each is followed by Host.waitFor, which runs the main looper until
 * the asynchronous answer has changed the grid. setOnline swaps the active network so offline
 * paths can be tried and undone within one test.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.example.wallpaper.activities.FullScreenActivity;
import com.example.wallpaper.adapters.PhotoListAdapter;
import com.example.wallpaper.models.Photo;
import com.example.wallpaper.models.PhotoList;
import com.example.wallpaper.models.Src;
import com.example.wallpaper.utils.CustomOnclickListener;
import com.example.wallpaper.utils.RequestHelper;
import com.example.wallpaper.utils.ShearedPreferenceHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** MainActivity against the Pexels stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MainActivity activity;
    private XRecyclerView grid;
    private String pexels;
    /**
     * Network info taken at launch while online; setOnline hands it back to restore the
     * connection.
     */
    private android.net.NetworkInfo network;

    @Before
    public void launch() throws Exception {
        // Runs before the activity is built, because the server's address reaches the app through
        // the pexels.url property that startPexels sets.
        pexels = Host.startPexels();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.nav);
        network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The curated first page holds ids 1001 to 1051, so 51 items mark the end of the first
        // load.
        Host.waitFor(() -> ids().size() == 51);
    }

    /**
     * Item ids in adapter order; the assertions compare them with Pexels photo ids, so the adapter
     * must report each photo's id.
     */
    private List<Long> ids() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            ids.add(grid.getAdapter().getItemId(i));
        }
        return ids;
    }

    /**
     * Both ends are included: range(1001, 1051) gives 51 ids.
     */
    private static List<Long> range(long from, long to) {
        List<Long> ids = new ArrayList<>();
        for (long id = from; id <= to; id++) {
            ids.add(id);
        }
        return ids;
    }

    /** Scrolls and lets the activity's own layout pass place the grid's items. */
    private void scrollTo(int position) throws Exception {
        grid.scrollToPosition(position);
        // scrollToPosition only requests a layout, so the looper must run before the items at the
        // new position have view holders.
        Host.waitFor(() -> !grid.isLayoutRequested());
    }

    private void scrollToEnd() throws Exception {
        scrollTo(grid.getAdapter().getItemCount() - 1);
        // A programmatic scroll reports no scroll-state change, so the idle state is passed by
        // hand to make the grid run its end-of-list check.
        grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Scrolls to the end and waits until the grid holds the given number of photos. */
    private void loadMore(int expected) throws Exception {
        scrollToEnd();
        Host.waitFor(() -> ids().size() == expected);
    }

    private void pullDown() throws Exception {
        // The pull only works from the top of the list.
        scrollTo(0);
        long now = SystemClock.uptimeMillis();
        // Down at y 5, drag to y 300, lift at y 400, with events 100 ms apart; the tests expect
        // this drag to start a refresh on release.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private boolean showing(int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void select(int drawerItem) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Runs the drawer item's action through the menu callback, as a tap would, without opening
        // the drawer.
        drawer.getMenu().performIdentifierAction(drawerItem, 0);
    }

    @Test
    public void curatedFirstPageFillsTheThreeColumnGrid() {
        assertEquals(range(1001, 1051), ids());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertFalse(showing(R.id.pb));
    }

    @Test
    public void loadMoreAppendsEachNextPageOnceAndEndsAtTheLast() throws Exception {
        // Each load more must add exactly one page: 51 + 51 = 102, then 40 more = 142, so a page
        // appended twice or skipped would break these counts.
        loadMore(102);
        loadMore(142);
        assertEquals(range(1001, 1142), ids());
        // The page ending at 1142 had no next_page, so another scroll to the end must add nothing;
        // the sleep and a looper pass give any request time to land before counting.
        scrollToEnd();
        Thread.sleep(300);
        Host.waitFor(() -> true);
        assertEquals(142, ids().size());
        assertFalse(showing(R.id.no_results));
    }

    @Test
    public void pullToRefreshReplacesTheListAndLoadMoreStillWorksAfter() throws Exception {
        loadMore(102);
        pullDown();
        // Waiting for pb to hide as well keeps the refresh's load from still running when load
        // more starts.
        Host.waitFor(() -> ids().size() == 51 && !showing(R.id.pb));
        assertEquals(range(1001, 1051), ids());
        // After a refresh, load more starts again from page two, giving the same 102 and 142.
        loadMore(102);
        loadMore(142);
        assertEquals(range(1001, 1142), ids());
    }

    @Test
    public void aFailedLoadMoreOrRefreshSkipsNoPageAndCanBeTriedAgain() throws Exception {
        // An offline load more fails; once back online the next one must still fetch page two, not
        // the page after it.
        setOnline(false);
        scrollToEnd();
        setOnline(true);
        loadMore(102);
        // With the server down the request itself fails, and that failure must not show
        // no_results.
        Host.stopPexels();
        scrollToEnd();
        Thread.sleep(500);
        Host.waitFor(() -> true);
        assertFalse(showing(R.id.no_results));
        // Host restarts on the same port, so the app's address still works and the next load more
        // brings the third page.
        Host.startPexels();
        loadMore(142);
        assertEquals(range(1001, 1142), ids());

        // A failed refresh, unlike a failed load more, shows no_results; a second pull once the
        // server is back reloads the first page.
        Host.stopPexels();
        pullDown();
        Host.waitFor(() -> showing(R.id.no_results));
        Host.startPexels();
        pullDown();
        Host.waitFor(() -> ids().size() == 51);
    }

    @Test
    public void drawerCategorySearchesForItsTitle() throws Exception {
        // Selecting Random gives 13 photos and puts the item's title in the toolbar.
        select(R.id.Random);
        Host.waitFor(() -> ids().size() == 13);
        assertEquals("Random", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList(1001L, 1011L, 1021L), ids().subList(0, 3));
        assertEquals(Long.valueOf(1131), ids().get(12));
    }

    @Test
    public void downloadedListsStoredImagesAndSkipsOtherNames() throws Exception {
        // mkdirs returning true means the folder starts absent, so the first visit to Downloaded
        // finds nothing.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WallyP");
        assertTrue(folder.mkdirs());
        select(R.id.Downloaded);
        Host.waitFor(() -> showing(R.id.no_results));

        // Only the image_<number>.jpg names are listed and their number becomes the photo id:
        // image_8-1.jpg and image_9.png are skipped, leaving 5 and 7.
        for (String name : new String[]{"image_5.jpg", "image_7.jpg", "image_8-1.jpg", "image_9.png"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        select(R.id.Downloaded);
        Host.waitFor(() -> ids().size() == 2);
        // Compared as sets because the folder's listing order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(5L, 7L)), new HashSet<>(ids()));
        assertFalse(showing(R.id.no_results));
        assertEquals("Downloaded", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // A pull reloads the stored photos, not the last online page.
        assertTrue(new File(folder, "image_6.jpg").createNewFile());
        pullDown();
        Host.waitFor(() -> ids().size() == 3);
    }

    /** The first view inside root, on screen, whose text or description holds this text; else null. */
    private static View onScreen(View root, CharSequence text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching content descriptions as well finds icon-only toolbar buttons; isShown then
        // drops views hidden through any ancestor.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Taps the search icon in the toolbar, as a user opens the search. */
    private SearchView openSearch() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The collapsed search icon is found by its "Search" description and clicked to expand it
        // before its action view is taken.
        onScreen(toolbar, "Search").performClick();
        return (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
    }

    @Test
    public void searchSubmitCloseAndBack() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = openSearch();
        // Submitting "Space" gives ids 1121 to 1130, and the drawer's Random row loses its check.
        search.setQuery("Space", true);
        Host.waitFor(() -> ids().size() == 10);
        assertEquals(range(1121, 1130), ids());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.Random).isChecked());

        // Clearing the text and tapping close must leave the Space results; the sleep gives any
        // reload time to arrive before the ids are compared.
        search.setQuery("", false);
        search.findViewById(R.id.search_close_btn).performClick();
        Thread.sleep(300);
        Host.waitFor(() -> ids().size() >= 10);
        assertEquals(range(1121, 1130), ids());

        openSearch();
        // Back collapses the open search; once the toolbar is laid out again, its title and
        // navigation icon must be on screen.
        activity.onBackPressed();
        assertTrue(search.isIconified());
        Host.waitFor(() -> !toolbar.isLayoutRequested());
        assertNotNull(onScreen(toolbar, toolbar.getTitle()));
        assertNotNull(onScreen(toolbar, toolbar.getNavigationContentDescription()));
    }

    @Test
    public void offlineShowsBannerAndRetryLoadsOnceOnline() throws Exception {
        loadMore(102);
        // Offline after page two, a category empties the grid and shows no_connection with ncb and
        // retry.
        setOnline(false);
        select(R.id.Random);
        Host.waitFor(() -> showing(R.id.no_connection));
        assertTrue(showing(R.id.ncb));
        assertTrue(showing(R.id.retry));
        assertEquals(0, ids().size());

        setOnline(true);
        // Retry, back online, repeats the Random search.
        activity.findViewById(R.id.retry).performClick();
        Host.waitFor(() -> ids().size() == 13);
        assertFalse(showing(R.id.no_connection));
    }

    @Test
    public void unknownWordShowsNoResults() throws Exception {
        openSearch().setQuery("zebracorn", true);
        Host.waitFor(() -> showing(R.id.no_results));
        assertEquals(0, ids().size());
        assertFalse(showing(R.id.pb));
    }

    @Test
    public void tapOpensFullScreenAndTheThirdTapAsksForAnInterstitial() throws Exception {
        // The preference file that holds the tap counter.
        ShearedPreferenceHelper prefs = new ShearedPreferenceHelper(activity, "WallpaperAutomaticChanger");
        scrollTo(0);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(4);
        holder.itemView.performClick();
        // The tap opens FullScreenActivity with photo 1005's image URL and id as extras.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(pexels + "/images/1005.jpg", opened.getStringExtra("ImageURL"));
        assertEquals(1005, opened.getIntExtra("ImageId", 0));

        // The second tap makes the counter "2"; the third asks for an interstitial, after which it
        // is back at "0".
        holder.itemView.performClick();
        Host.waitFor(() -> true);
        assertEquals("2", prefs.getNbInteractions());
        holder.itemView.performClick();
        Host.waitFor(() -> prefs.getNbInteractions().equals("0"));

        // CustomOnclickListener opens the same screen for a holder it is given.
        Photo photo = new Photo();
        photo.setId(1007);
        photo.setSrc(new Src());
        photo.getSrc().setPortrait(pexels + "/images/1007.jpg");
        // Five copies of one photo, so whichever of the first five indexes is read, the extras
        // come from 1007.
        List<Photo> photos = new ArrayList<>(Arrays.asList(photo, photo, photo, photo, photo));
        // Drops the taps' starts so the next started activity is the listener's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        new CustomOnclickListener(activity, photos, (PhotoListAdapter.MViewHolder) holder).onClick(holder.itemView);
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(pexels + "/images/1007.jpg", custom.getStringExtra("ImageURL"));
        assertEquals(1007, custom.getIntExtra("ImageId", 0));
    }

    @Test
    public void requestHelperReturnsWhatAnEarlierSearchStored() throws Exception {
        RequestHelper helper = new RequestHelper(activity);
        // The first call returns null while the City search is in flight; later calls return the
        // stored page once it has arrived, with no error flag.
        assertNull(helper.sendRequest("City"));
        PhotoList[] stored = new PhotoList[1];
        Host.waitFor(() -> (stored[0] = helper.sendRequest("City")) != null);
        assertEquals(6, stored[0].getPhotos().size());
        assertFalse(helper.isHasError());
    }
}

/*
 * Shows a three-column grid of photos that come from a web service in pages, from the app's
 * download folder, or from a search query. Drawer items, search submissions, pull-to-refresh,
 * load-more and the retry button all go through sendRequest. sendRequest records the query in
 * lastSQuery and the page in pageOffset, then either lists local files or enqueues a Retrofit
 * call. Good replies reach setCurrentPhotoList and setList, which append to the shared list and
 * end spinners; empty or failed replies reach endFailedLoad and the overlay code. The flags
 * noConnectionShown, noResultsShown, pbVisible, isLoadingMore and isRefreshing mirror the screen
 * and must change together with the views they track.
 */
package com.example.wallpaper;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.wallpaper.Services.ServiceGenerator;
import com.example.wallpaper.activities.SettingsActivity;
import com.example.wallpaper.adapters.PhotoListAdapter;
import com.example.wallpaper.interfaces.Constants;
import com.example.wallpaper.models.Photo;
import com.example.wallpaper.models.PhotoList;
import com.example.wallpaper.models.Src;
import com.example.wallpaper.sync.PexelsClient;
import com.example.wallpaper.utils.ConnectivityHelper;
import com.example.wallpaper.utils.ShearedPreferenceHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen: a three-column grid of photos loaded page by page, with the no-connection and
 * no-results overlays kept in ViewStubs. A ViewStub can only be inflated once, so every later
 * showing must use setVisibility instead.
 */
public class MainActivity extends AppCompatActivity implements Animator.AnimatorListener {
    private static final String selectedkey = "selected";
    private List<Photo> list = new ArrayList<>();
    private XRecyclerView recyclerView;
    private PhotoListAdapter photoListAdapter;
    private ImageButton checkConnectionBtn;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * One-based page number sent with each request; load-more raises it, and any new query,
     * refresh or failed load-more sets it back.
     */
    private int pageOffset = 1;
    /**
     * Created on the first online request and reused for every later one.
     */
    private PexelsClient client = null;
    private RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();
    /**
     * True from onLoadMore until the page arrives or fails; it makes sendRequest keep pageOffset
     * and stops a failed page from replacing the grid with an overlay.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * The query behind the photos on screen, reused by refresh, load-more, retry and closing the
     * search; "Downloaded" here means local files.
     */
    private String lastSQuery = "";
    private PhotoList currentPhotoList;
    private ViewStub noConnectionStub;
    private boolean noConnectionShown = false;
    private boolean noResultsShown = false;
    /**
     * True until the no-connection stub is first inflated; after that the overlay is only shown or
     * hidden.
     */
    private boolean noConnectionNotInflated = true;
    private ViewStub noResultsStub;
    private boolean noResultsNotInflated = true;
    private ProgressBar progressBar;
    private SearchView searchView;
    private TextView NoConnectionBanner;
    private ShearedPreferenceHelper mShearedPreferenceHelper;
    private boolean currentlyShowingbanner = false;
    private ImageView backArrow;
    private ConnectivityManager connectivityManager;
    /**
     * Cached visibility of the progress bar, checked before each show or hide and re-read from the
     * view in showHideProgress.
     */
    private boolean pbVisible;
    private ConnectivityHelper connectivityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for ConnectivityHelper, which the offline checks in sendRequest use.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hasPermission();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        recyclerView = findViewById(R.id.nav);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        noConnectionStub = findViewById(R.id.viewstub);
        noResultsStub = findViewById(R.id.viewstub2);
        progressBar = findViewById(R.id.pb);
        pbVisible = progressBar.getVisibility() == View.VISIBLE;
        NoConnectionBanner = findViewById(R.id.ncb);
        NoConnectionBanner.setVisibility(View.GONE);
        // Starts the banner hidden and shifted up by its own height, so showNoConnectionBanner can
        // slide it down to zero.
        NoConnectionBanner.animate().translationY(-NoConnectionBanner.getHeight()).start();
        // The Mobile Ads SDK is initialized before the banner ad below requests its first ad.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        connectivityHelper = new ConnectivityHelper(connectivityManager);
        mShearedPreferenceHelper = new ShearedPreferenceHelper(MainActivity.this, "WallpaperAutomaticChanger");
        initRecycler();
        // The first screen is the curated feed, fetched with pageOffset 1.
        sendRequest("Curated");
    }

    /**
     * On API 23 and above both storage permissions are checked at runtime, and if either is
     * missing both are requested with request code 1; earlier versions grant them at install time,
     * so it returns true.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }


    /**
     * Ends a pending pull-to-refresh spinner, then slides the banner down over 500 ms with this
     * activity as listener, so onAnimationEnd can schedule its slide back up.
     */
    private void showNoConnectionBanner() {
        if (isRefreshing) {
            recyclerView.refreshComplete();
        }
        if (!currentlyShowingbanner) {
            NoConnectionBanner.setVisibility(View.VISIBLE);
            NoConnectionBanner.animate().translationY(0)
                    .setDuration(500).setListener(this).start();
        }
    }

    private void initRecycler() {
        photoListAdapter = new PhotoListAdapter(getApplicationContext(), list, mShearedPreferenceHelper);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        // The grid takes its item views from mSharedPool, a pool held by this activity.
        recyclerView.setRecycledViewPool(mSharedPool);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        // Stable ids let the adapter keep item views matched to photos when notifyDataSetChanged
        // is called after each page.
        photoListAdapter.setHasStableIds(true);
        recyclerView.setAdapter(photoListAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh empties both the list and the adapter before asking for page 1 of the
                // same query again.
                list.clear();
                photoListAdapter.setPhotoList(new ArrayList<Photo>());
                recyclerView.scrollToPosition(1);
                photoListAdapter.notifyDataSetChanged();
                showHideProgress(true);
                pageOffset = 1;
                setRefreshing(true);
                sendRequest(lastSQuery);
            }

            @Override
            public void onLoadMore() {
                // The flag must be set before sendRequest so that call keeps the incremented
                // pageOffset instead of resetting it to 1.
                setLoadingMore(true);

                // A next page is only asked for when the last reply had one; otherwise the
                // load-more footer is closed at once.
                if (currentPhotoList != null && currentPhotoList.getNextPage() != null) {
                    pageOffset++;
                    sendRequest(lastSQuery);
                } else {
                    recyclerView.loadMoreComplete();
                    setLoadingMore(false);
                }
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                Log.e(selectedkey, menuItem.toString());
                // The settings item is never shown as checked, so the drawer keeps highlighting
                // the current category.
                if (menuItem.getItemId() != R.id.New_feature)
                    menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                if (searchView != null && !searchView.isIconified()) {
                    searchView.setIconified(false);
                }
                String title = menuItem.getTitle().toString();
                int pressedItemId = menuItem.getItemId();
                // The settings item only opens SettingsActivity and keeps the current grid.
                if (pressedItemId == R.id.New_feature) {
                    launchSettingsActivity();
                    return true;
                }
                // Any other item empties the grid, shows the spinner and uses the item's title
                // both as toolbar title and as the query.
                list.clear();
                photoListAdapter.setPhotoList(new ArrayList<Photo>());
                photoListAdapter.notifyDataSetChanged();
                showHideProgress(true);
                recyclerView.scrollToPosition(1);
                toolbar.setTitle(title);
                if (!title.equals("Downloaded")) {
                    sendRequest(title);
                } else {
                    // lastSQuery is set here because setListFromStorage does not set it, so a
                    // later refresh reloads the folder.
                    lastSQuery = title;
                    setListFromStorage();
                }
                return true;
            }
        });
    }

    /**
     * Shows the photos when the page has any, or when this is a later page (pageOffset above 1).
     * Only an empty first page brings up the no-results overlay. noResultsShown keeps the overlay
     * from being set up twice in a row.
     */
    private void setCurrentPhotoList(@Nullable PhotoList currentPhotoList) {
        this.currentPhotoList = currentPhotoList;
        if ((this.currentPhotoList != null && !this.currentPhotoList.getPhotos().isEmpty()) || pageOffset != 1) {
            noResultsStub.setVisibility(View.GONE);
            setList(currentPhotoList.getPhotos());
            noResultsShown = false;
        } else {
            if (!noResultsShown) {
                if (noResultsStub == null) {
                    noResultsStub = findViewById(R.id.viewstub2);
                }
                // The grid is emptied before the overlay appears, so no photos of an earlier query
                // stay behind it.
                photoListAdapter.setPhotoList(new ArrayList<Photo>());
                photoListAdapter.notifyDataSetChanged();
                noResultsStub.inflate();
                if (pbVisible) {
                    progressBar.setVisibility(View.GONE);
                    pbVisible = false;
                }
                noResultsShown = true;
            }
        }
    }


    /**
     * Builds a PhotoList from the jpg files in the app's folder under the public Pictures
     * directory. If the folder is missing nothing changes after the overlays and spinner are
     * hidden; if it has no matching files the no-results overlay is shown.
     */
    private void setListFromStorage() {
        List<Photo> photoList = new ArrayList<Photo>();
        PhotoList result = new PhotoList();
        if (noConnectionShown) {
            noConnectionStub.setVisibility(View.GONE);
            noConnectionShown = false;
        }
        if (noResultsShown) {
            noResultsStub.setVisibility(View.GONE);
            noResultsShown = false;
        }
        if (pbVisible) {
            progressBar.setVisibility(View.GONE);
            pbVisible = false;
        }
        File media = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Constants.APP_DOWNLOAD_DIRECTORY);
        if (media.exists() && media.isDirectory()) {
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // A file passes when the text after its last dot is "jpg", its name contains
                    // "image_" and it contains no hyphen.
                    String[] s = pathname.getName().split("\\.");
                    return s[s.length - 1].equals("jpg") &&
                            pathname.getName().contains("image_") &&
                            !pathname.getName().contains("-");
                }

            };
            File[] files = media.listFiles(fileFilter);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    Photo photo = new Photo();
                    // the photo id is the part of the file name between "_" and "."
                    int firstIndex = files[i].getName().indexOf("_");
                    int lastIndex = files[i].getName().indexOf(".");
                    Log.v("image name", files[i].getName().substring(firstIndex + 1, lastIndex));
                    // For example "image_123.jpg" gives firstIndex 5 and lastIndex 9, so the
                    // substring "123" becomes id 123.
                    int index = Integer.parseInt(files[i].getName().substring(firstIndex + 1, lastIndex));
                    // Both the url and the portrait source hold the local absolute path, so the
                    // adapter loads the file from disk.
                    photo.setUrl(files[i].getAbsolutePath());
                    photo.setSrc(new Src());
                    photo.getSrc().setPortrait(files[i].getAbsolutePath());
                    photo.setId(index);
                    photoList.add(photo);
                }
                result.setPhotos(photoList);
                setCurrentPhotoList(result);
            } else {
                if (!noResultsShown) {
                    showNoResults();
                }
            }
        }
    }

    /**
     * Keeps pageOffset only when loading more of the same query; any other call restarts at page
     * 1. "Downloaded" is listed from storage. Offline, it shows the banner and the no-connection
     * overlay, ends any spinners and returns. Online, it removes that overlay and fetches the page.
     */
    private void sendRequest(String query) {
        // A load-more of the same query keeps the page number that onLoadMore has just raised;
        // every other call starts again at page 1.
        if (lastSQuery.equals(query) && isLoadingMore) {
        } else {
            pageOffset = 1;
        }
        lastSQuery = query;
        // "Downloaded" is read from storage, so a refresh or a closed search there reloads it.
        if (query.equals("Downloaded")) {
            setListFromStorage();
            endFailedLoad();
            return;
        }
        if (!connectivityHelper.isNetworkConnected()) {
            showNoConnectionBanner();
            // A failed load-more only shows the banner, so the photos already loaded stay on
            // screen.
            if (!noConnectionShown && !isLoadingMore) {
                if (noConnectionNotInflated) {
                    if (noConnectionStub == null) {
                        noConnectionStub = findViewById(R.id.viewstub);
                    }
                    showHideProgress(false);
                    // The first offline failure inflates the stub; later ones only make it visible
                    // again.
                    noConnectionStub.inflate();
                    noConnectionNotInflated = false;
                } else {
                    noConnectionStub.setVisibility(View.VISIBLE);
                }
                noConnectionShown = true;
                if (noResultsShown) {
                    noResultsStub.setVisibility(View.GONE);
                    noResultsShown = false;
                }
                if (pbVisible) {
                    progressBar.setVisibility(View.GONE);
                    pbVisible = false;
                }
                // The retry button lives in the inflated overlay, so it is looked up after
                // inflation; it repeats the last query.
                checkConnectionBtn = findViewById(R.id.retry);
                checkConnectionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequest(lastSQuery);
                    }
                });
                // Refresh and load-more gestures are off while the overlay is shown and come back
                // on with the next online request.
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.setLoadingMoreEnabled(false);
            }
            endFailedLoad();
            return;
        }
        // Online, the offline overlay is hidden and both gestures are turned back on before the
        // call is made.
        noConnectionStub.setVisibility(View.GONE);
        checkConnectionBtn = null;
        noConnectionShown = false;
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        if (client == null) {
            client = ServiceGenerator.createService(PexelsClient.class, getApplicationContext());
        }
        // "Curated" uses the curated endpoint, any other query the search endpoint; the two take
        // page and page size in a different order.
        Call<PhotoList> call = query.equals("Curated") ?
                client.getCurated(Constants.PER_PAGE_RESULTS, pageOffset) :
                client.getResult(query, pageOffset, Constants.PER_PAGE_RESULTS);
        call.enqueue(new Callback<PhotoList>() {
            @Override
            public void onResponse(Call<PhotoList> call, Response<PhotoList> response) {
                if (response.isSuccessful()) {
                    PhotoList photoList = response.body();
                    // Only a successful reply with at least one photo is shown; an error status or
                    // an empty page falls through to the no-results handling.
                    if (photoList.getPhotos().size() > 0) {
                        if (noResultsStub.getVisibility() == View.VISIBLE) {
                            noResultsStub.setVisibility(View.GONE);
                        }
                        setCurrentPhotoList(photoList);
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadingMoreEnabled(true);
                        return;
                    }
                }
                // The no-results overlay is inflated the first time and only made visible after
                // that; it also turns off both gestures and hides the offline overlay.
                if (!noResultsShown && !isLoadingMore) {
                    if (noResultsNotInflated) {
                        if (noResultsStub == null) {
                            noResultsStub = findViewById(R.id.viewstub2);
                        }
                        showHideProgress(false);
                        noResultsStub.inflate();
                        noResultsNotInflated = false;
                    } else {
                        noResultsStub.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setPullRefreshEnabled(false);
                    recyclerView.setLoadingMoreEnabled(false);
                    if (noConnectionShown) {
                        noConnectionStub.setVisibility(View.GONE);
                        noConnectionShown = false;
                    }
                    noResultsShown = true;
                }
                // For a failed load-more this takes the page number back down, for example from 3
                // to 2, so the next onLoadMore asks for page 3 again.
                endFailedLoad();
            }

            @Override
            public void onFailure(Call<PhotoList> call, Throwable t) {
                // A network failure is shown as no results, so the offline overlay is taken down
                // first.
                if (noConnectionShown) {
                    noConnectionStub.setVisibility(View.GONE);
                    noConnectionShown = false;
                }
                showHideProgress(false);
                // As in onResponse, a failed load-more keeps the photos already shown.
                if (!noResultsShown && !isLoadingMore) {
                    showNoResults();
                }
                endFailedLoad();
            }
        });
    }

    /**
     * Inflates the no-results stub the first time and only shows it again after that.
     */
    private void showNoResults() {
        if (noResultsNotInflated) {
            noResultsStub.inflate();
            noResultsNotInflated = false;
        } else {
            noResultsStub.setVisibility(View.VISIBLE);
        }
        noResultsShown = true;
    }

    /**
     * Ends the spinners of a load that brought no photos. A failed load-more's page is asked for
     * again next time.
     */
    private void endFailedLoad() {
        // Because the page number goes back down, the same page is asked for again on the next
        // load-more.
        if (isLoadingMore) {
            recyclerView.loadMoreComplete();
            pageOffset--;
        }
        if (isRefreshing) {
            recyclerView.refreshComplete();
        }
        // Both flags are cleared even when no spinner was running, so the next sendRequest starts
        // from a clean state.
        setLoadingMore(false);
        setRefreshing(false);
    }

    private void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }

    private void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // The search view comes from the menu's action item and is null until this method
            // runs, yet onBackPressed and onOptionsItemSelected read it.
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
            Drawable searchImageDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_white_24dp);
            searchViewIcon.setImageDrawable(searchImageDrawable);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search hides both overlays, resets paging and runs lastSQuery
                    // again, which is the last submitted search term.
                    if (noResultsShown)
                        noResultsStub.setVisibility(View.GONE);
                    if (noConnectionShown)
                        noConnectionStub.setVisibility(View.GONE);
                    list.clear();
                    pageOffset = 1;
                    showHideProgress(true);
                    sendRequest(lastSQuery);
                    showHideProgress(false);
                    return false;
                }
            });

            EditText editText = searchView.findViewById(R.id.search_src_text);
            editText.setHint("Abstract, Artistic, cute pets, ...");

            View searchViewPlate = searchView.findViewById(R.id.search_plate);
            searchViewPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    list.clear();
                    photoListAdapter.setPhotoList(new ArrayList<Photo>());
                    recyclerView.scrollToPosition(1);
                    photoListAdapter.notifyDataSetChanged();
                    showHideProgress(true);
                    // A submitted search is not a drawer category, so the checked drawer item is
                    // cleared.
                    if (navigationView.getCheckedItem() != null) {
                        navigationView.getCheckedItem().setChecked(false);
                    }
                    pageOffset = 1;
                    sendRequest(query);
                    showHideProgress(false);
                    // Returning false leaves the default submit handling to the SearchView.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then collapses an open search and marks the Random
        // drawer item checked, and only otherwise leaves the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!searchView.isIconified()) {
            searchView.setIconified(true);
            navigationView.setCheckedItem(R.id.Random);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Appends the page to the shared list, so load-more pages add up: a first page of 15 and a
     * second of 15 leave 30 photos in the grid. It then ends whichever spinner was running and
     * clears both flags.
     */
    private void setList(List<Photo> photos) {
        list.addAll(photos);
        photoListAdapter.setPhotoList(list);
        showHideProgress(false);
        photoListAdapter.notifyDataSetChanged();
        Log.v("LIST", String.valueOf(list.size()));
        if (isRefreshing) {
            recyclerView.refreshComplete();
        } else if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        }
        setRefreshing(false);
        setLoadingMore(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // An open search is collapsed through onBackPressed before the drawer opens.
                if (!searchView.isIconified()) {
                    onBackPressed();
                }
                drawerLayout.openDrawer(GravityCompat.START);
                // The back arrow is looked up only after the drawer opens and may be absent; when
                // found, its click goes to onBackPressed, which closes the open drawer.
                backArrow = findViewById(R.id.back_arrow);
                if (backArrow != null) {
                    backArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
                break;
            case R.id.Settings:
                launchSettingsActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchSettingsActivity() {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Schedules the slide back up: 200 ms long after a 2000 ms delay. The listener is removed
        // so the return slide does not call this method again.
        NoConnectionBanner.animate().translationY(-NoConnectionBanner.getHeight())
                .setDuration(200).setListener(null).setStartDelay(2000);
        currentlyShowingbanner = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }


    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Both overlays are always hidden first; true then shows the spinner and false hides it, and
     * pbVisible is re-read from the view so it matches the screen.
     */
    private void showHideProgress(boolean requestAnew) {
        if (noResultsShown) {
            noResultsStub.setVisibility(View.GONE);
            noResultsShown = false;
        }
        if (noConnectionShown) {
            noConnectionStub.setVisibility(View.GONE);
            noConnectionShown = false;
        }
        if (!pbVisible && requestAnew) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (pbVisible && !requestAnew) {
            progressBar.setVisibility(View.GONE);
        }
        pbVisible = progressBar.getVisibility() == View.VISIBLE;
    }

}

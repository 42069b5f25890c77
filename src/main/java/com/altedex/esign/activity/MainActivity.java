/*
 * Runs the home screen that lists document groups (NoteGroup) and lets the user open, rename,
 * share, delete, sort and search them. HomePresenter delivers data through the HomeView attached
 * in init, either as a list kept in mNoteGroups or as an empty signal. setUpNoteGroupList sorts
 * that list in place with the stored sort and order choices and binds it to a RecyclerView as a
 * two-column or one-column grid. The visibility of laySearch and laySelect is the only record of
 * search mode and selection mode, and the toolbar handlers and onBackPressed both read it. Opening
 * a group goes through a shared click counter that sends every third open through an interstitial
 * ad, and the camera, gallery and QR entries first require storage and camera permissions.
 */
package com.altedex.esign.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.altedex.esign.R;
import com.altedex.esign.activity.adapters.MultiSelector;
import com.altedex.esign.activity.adapters.NoteGroupAdapter;
import com.altedex.esign.activity.adapters.ParcelableSparseBooleanArray;
import com.altedex.esign.activity.adapters.SortAdapter;
import com.altedex.esign.activity.callbacks.HomeView;
import com.altedex.esign.ads.AdsProviders.AdmobAdManager;
import com.altedex.esign.ads.AdsProviders.AppNextAdsManager;
import com.altedex.esign.ads.AdsProviders.FacebookAdsManager;
import com.altedex.esign.ads.Constant;
import com.altedex.esign.ads.Events.AdEventListener;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.MyPreference;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.presenters.HomePresenter;
import com.altedex.esign.utils.AppUtility;
import com.altedex.imagestopdf.CreatePDFListener;
import com.altedex.imagestopdf.PDFEngine;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

/**
 * The view references, the sort choice and the layout type live in fields, so the anonymous
 * listeners created in onCreate, init and setUpNoteGroupList all read and change the same state.
 */
public class MainActivity extends BaseActivity {

    /**
     * Intent extra key for an int[2] of screen coordinates. The x value is moved to the horizontal
     * centre of the view that was tapped, and the y value stays at that view's top edge.
     */
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    private HomePresenter homePresenter;
    private NoteGroupAdapter noteGroupAdapter;
    /**
     * Holds the latest list from the presenter, or null before the first delivery. sortAdapter
     * reorders this same object, and setUpNoteGroupList passes this same reference to
     * NoteGroupAdapter.
     */
    private List<NoteGroup> mNoteGroups;
    private RecyclerView noteGroupRecyclerView;
    /**
     * Replaced by a new instance on every setUpNoteGroupList call, so rebuilding the list starts
     * with nothing checked.
     */
    private MultiSelector multiSelector;
    private MyPreference myPreference;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Passed to ImagePicker as the images that are already selected when the picker opens.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private ImageView iv_camera, iv_gallery;
    private CardView card;
    /**
     * 0 selects a two-column grid and any other value selects a single column. The value is read
     * from and written back to the KEY_HOME_GRID preference.
     */
    private int layType = 0;

    /**
     * While this bar is visible, the screen is in search mode. onBackPressed closes it before it
     * closes the selection bar.
     */
    private RelativeLayout laySearch;
    /**
     * While this bar is visible, the screen is in selection mode, because isMultiSelectionEnabled
     * only checks this visibility.
     */
    private RelativeLayout laySelect;
    private LinearLayout layAction;

    private ImageView tool_new;
    private ImageView tool_sort;
    private ImageView tool_grid;
    private ImageView tool_select;
    private ImageView tool_search;
    private ImageView tool_edit;
    private ImageView tool_share;
    private ImageView tool_delete;

    private TextView selectTitle;

    private ImageView tool_menu;
    DrawerLayout drawerLayout;

    private ImageView tool_back1;
    private ImageView tool_back2;
    private ImageView tool_search2;

    private EditText ed_search;
    /**
     * sort is a 0 to 2 index into the sort dialog's first list, and order is 0 for ascending and
     * any other value for descending. init loads both from preferences, and the dialog changes
     * them as soon as a row is tapped.
     */
    int sort = 0;
    int order = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        card = findViewById(R.id.card);
        iv_camera = findViewById(R.id.iv_camera);
        iv_gallery = findViewById(R.id.iv_gallery);
        myPreference = new MyPreference(MainActivity.this);
        // layType has to be set before init, because the first HomeView delivery calls
        // setUpNoteGroupList(layType).
        layType = myPreference.getInt(MainActivity.this, myPreference.KEY_HOME_GRID);
        emptyView = findViewById(R.id.emptyView);
        noteGroupRecyclerView = findViewById(R.id.noteGroup_rv);
        progressBar = findViewById(R.id.progress);
        layAction = findViewById(R.id.lay_action);
        laySearch = findViewById(R.id.lay_search);
        laySelect = findViewById(R.id.lay_select);
        tool_new = findViewById(R.id.tool_new);
        tool_sort = findViewById(R.id.tool_sort);
        tool_grid = findViewById(R.id.tool_grid);
        tool_select = findViewById(R.id.tool_select);
        tool_search = findViewById(R.id.tool_search);
        tool_edit = findViewById(R.id.tool_edit);
        tool_share = findViewById(R.id.tool_share);
        tool_delete = findViewById(R.id.tool_delete);
        tool_menu = findViewById(R.id.tool_menu);
        tool_back1 = findViewById(R.id.tool_back1);
        selectTitle = findViewById(R.id.select_Title);
        tool_back2 = findViewById(R.id.tool_back2);
        tool_search2 = findViewById(R.id.tool_search2);
        ed_search = findViewById(R.id.ed_search);
        // Gives the toolbar icons a press animation that scales them to 0.5, with a 50 ms push and
        // a 125 ms release. The actions for these icons come from the click listeners set further
        // down in onCreate.
        PushDownAnim.setPushDownAnimTo(tool_new, tool_sort, tool_grid, tool_select, tool_search, tool_edit, tool_share, tool_delete, tool_back1, tool_back2, tool_search2)
                .setScale(0, 0.5f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        NavigationView navigationView = findViewById(R.id.nav_view);

        tool_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon toggles the start-side drawer. It closes the drawer when it is
                // open and opens it otherwise.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.nav_share:


                        AppUtility.shareApp(MainActivity.this);
                        break;
                    // Opens the fixed policy address in whichever app handles ACTION_VIEW for that
                    // address.
                    case R.id.nav_privacy:
                        String url = "http://www.privacypolicycenter.com/view.php?v=TDhlUmdpZUQvVzBFM3RPVGNnY09nQT09&n=iScanner";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        break;
                    case R.id.nav_qr:

                        // The scanner opens only when all three permissions are already held.
                        // Otherwise checkPermission asks for the missing ones and the user has to
                        // pick the item again after granting them.
                        if (checkPermission()) {
                            final int[] startingLocation = new int[2];
                            card.getLocationOnScreen(startingLocation);
                            // The reveal starts at the card's top edge, centred horizontally. For
                            // example, a card at x=40 with width 600 gives a start x of 40 + 300 =
                            // 340.
                            startingLocation[0] += card.getWidth() / 2;
                            Intent intent = new Intent(MainActivity.this, QRScannerActivity.class);
                            intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in, R.anim.push_back);
                        }

                        break;
                }

                // The drawer closes after any item, including the QR item when permissions were
                // missing and only a request was shown.
                drawerLayout.closeDrawer(Gravity.START);

                return true;
            }
        });

        // init creates homePresenter, so it must run before the next line, which would otherwise
        // call a method on a null reference.
        init();
        homePresenter.loadNoteGroups();

        tool_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        tool_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog(MainActivity.this);
            }
        });

        tool_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips layType between 0 and 1 and saves it, so the choice survives restarts.
                // setUpNoteGroupList then builds a new layout manager, selector and adapter for
                // the new layout.
                if (layType == 0) {
                    layType = 1;
                    myPreference.setInt(MainActivity.this, myPreference.KEY_HOME_GRID, layType);
                } else {
                    layType = 0;
                    myPreference.setInt(MainActivity.this, myPreference.KEY_HOME_GRID, layType);
                }
                setUpNoteGroupList(layType);
            }
        });

        tool_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering selection mode here shows the bar and the current count. The adapter is
                // then switched to multiple choice even when the bar was already open.
                if (!isMultiSelectionEnabled()) {
                    startActionMode();
                    updateActionModeTitle();
                }

                NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();

                if (adapter != null) {
                    adapter.setMultipleChoiceMode();
                }
            }
        });

        tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearchMode();
            }
        });

        tool_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        tool_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSearchMode();
            }
        });

        tool_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopActionMode();
            }
        });

        tool_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit, share and delete act only when at least one item is checked.
                // stopActionMode runs right after each handler, so the bar closes and the checks
                // clear once the option has been started.
                if (multiSelector.getCheckedItems().size() > 0) {
                    onEditOptionClicked();
                    stopActionMode();
                }
            }
        });

        tool_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multiSelector.getCheckedItems().size() > 0) {
                    onShareOptionClicked();
                    stopActionMode();
                }
            }
        });

        tool_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multiSelector.getCheckedItems().size() > 0) {
                    onDeleteOptionClicked();
                    stopActionMode();
                }
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters again with the whole current text. stopSearchMode clears the
                // field, which sends an empty query through this same path.
                if (noteGroupAdapter != null) {
                    if (noteGroupAdapter.getFilter() != null)
                        noteGroupAdapter.getFilter().filter(editable.toString());

                    noteGroupAdapter.notifyDataSetChanged();
                }
            }
        });

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClicked();
            }
        });

        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryClicked();
            }
        });
    }


    /**
     * Loads the saved sort choice before the presenter can deliver a list, because the HomeView
     * callback sorts with these fields. It then attaches the view, requests the groups and, when
     * online, fills the native ad slot.
     */
    private void init() {
        sort = myPreference.getInt(MainActivity.this, myPreference.KEY_SORT_GROUP);
        order = myPreference.getInt(MainActivity.this, myPreference.KEY_SORT_ORDER_GROUP);
        homePresenter = new HomePresenter();
        homePresenter.attachView(new HomeView() {
            @Override
            public void loadNoteGroups(List<NoteGroup> noteGroups) {

                // Stores the delivered list first, because setUpNoteGroupList and the later
                // toolbar checks read mNoteGroups and not the parameter.
                mNoteGroups = noteGroups;

                // The selection bar's layout and the edit, search and select icons are hidden for
                // a null or empty list and shown otherwise. The same rule appears in
                // showEmptyMessage and onResume.
                if (mNoteGroups != null) {
                    if (mNoteGroups.size() == 0) {
                        layAction.setVisibility(View.GONE);
                        tool_edit.setVisibility(View.GONE);
                        tool_search.setVisibility(View.GONE);
                        tool_select.setVisibility(View.GONE);
                    } else {
                        layAction.setVisibility(View.VISIBLE);
                        tool_edit.setVisibility(View.VISIBLE);
                        tool_search.setVisibility(View.VISIBLE);
                        tool_select.setVisibility(View.VISIBLE);
                    }
                } else {
                    layAction.setVisibility(View.GONE);
                    tool_edit.setVisibility(View.GONE);
                    tool_search.setVisibility(View.GONE);
                    tool_select.setVisibility(View.GONE);
                }

                setUpNoteGroupList(layType);

                noteGroupRecyclerView.requestFocus();
                noteGroupRecyclerView.setVisibility(View.VISIBLE);

                // The list is shown and the empty text hidden even when the delivered list has no
                // items. The empty text appears only when the presenter calls showEmptyMessage.
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void showEmptyMessage() {
                // This callback does not change mNoteGroups, so the toolbar follows the last list
                // that was delivered, or the null state when none has arrived yet.
                if (mNoteGroups != null) {
                    if (mNoteGroups.size() == 0) {
                        layAction.setVisibility(View.GONE);
                        tool_edit.setVisibility(View.GONE);
                        tool_search.setVisibility(View.GONE);
                        tool_select.setVisibility(View.GONE);
                    } else {
                        layAction.setVisibility(View.VISIBLE);
                        tool_edit.setVisibility(View.VISIBLE);
                        tool_search.setVisibility(View.VISIBLE);
                        tool_select.setVisibility(View.VISIBLE);
                    }
                } else {
                    layAction.setVisibility(View.GONE);
                    tool_edit.setVisibility(View.GONE);
                    tool_search.setVisibility(View.GONE);
                    tool_select.setVisibility(View.GONE);
                }

                noteGroupRecyclerView.setVisibility(View.GONE);

                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            // Gives the presenter this activity as its Context.
            @Override
            public Context getContext() {
                return MainActivity.this;
            }
        });
        homePresenter.loadNoteGroups();

        // When check_internet reports no connection, the ad slot is left as the layout defines it.
        if (AppUtility.check_internet(MainActivity.this)) {
            FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
            showNativeAd(fl_adplaceholder);
        }
    }

    /**
     * Chooses the ad network from the stored "ads_plat_form" string, compared without regard to
     * case against three names. Nothing loads when the name is null, empty or unknown, or when the
     * matching Constant config is null. A successful load shows the placeholder and an error hides
     * it. Any exception thrown during setup is logged, and the screen carries on without an ad.
     */
    private void showNativeAd(FrameLayout fl_adplaceholder) {

        try {
            String ads_plat_form = myPreference.getString(MainActivity.this, "ads_plat_form");
            if (ads_plat_form != null && !TextUtils.isEmpty(ads_plat_form)) {

                if (ads_plat_form.equalsIgnoreCase("Admob")) {
                    if (Constant.googleAd != null) {
                        AdmobAdManager admobAdManager = new AdmobAdManager(MainActivity.this);
                        admobAdManager.LoadNativeAd(MainActivity.this, Constant.googleAd.getNative_id(), fl_adplaceholder, false,
                                new AdEventListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        fl_adplaceholder.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadError(String errorCode) {
                                        Log.e("errorCode---->", "onLoadError: " + errorCode);
                                        fl_adplaceholder.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }
                                });
                    }
                } else if (ads_plat_form.equalsIgnoreCase("Facebook")) {
                    if (Constant.facebookAd != null) {
                        FacebookAdsManager facebookAdsManager = new FacebookAdsManager(MainActivity.this);
                        facebookAdsManager.LoadNativeAd(MainActivity.this, Constant.facebookAd.getNative_id(), fl_adplaceholder, true,
                                new AdEventListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        fl_adplaceholder.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadError(String errorCode) {
                                        Log.e("errorCode---->", "onLoadError: " + errorCode);
                                        fl_adplaceholder.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }
                                });
                    }
                } else if (ads_plat_form.equalsIgnoreCase("Appnext")) {
                    if (Constant.appnextAd != null) {
                        AppNextAdsManager appNextAdsManager = new AppNextAdsManager(MainActivity.this);
                        appNextAdsManager.LoadNativeAd(MainActivity.this, Constant.appnextAd.getNative_id(), fl_adplaceholder, false,
                                new AdEventListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        fl_adplaceholder.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadError(String errorCode) {
                                        Log.e("errorCode---->", "onLoadError: " + errorCode);
                                        fl_adplaceholder.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            Log.e("NativeAdException", "showNativeAd: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the positive button is the only way to close it. Tapping
     * a row changes the sort or order field at once, and the button then applies and saves both
     * choices.
     */
    private void showSortDialog(Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.lay_sort, null);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();

        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView btnPositive = view.findViewById(R.id.btnPositive);
        txtTitle.setText("Sorting");

        RecyclerView sortRecycler = view.findViewById(R.id.rv_recycler_option);
        sortRecycler.setHasFixedSize(true);
        sortRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));

        // The order of these labels must match the cases in sortAdapter, because the tapped
        // position is stored directly as the sort value. The current sort field marks the initial
        // row.
        final SortAdapter sortAdapter = new SortAdapter(new String[]{"By Name", "No.Of Document", "By Date"}, sort);
        sortRecycler.setAdapter(sortAdapter);

        sortAdapter.setListSelectedListener(new SortAdapter.SortListener() {
            @Override
            public void onCategorySelected(int position) {
                sort = position;
                sortAdapter.notifyDataSetChanged();
            }
        });


        RecyclerView orderRecycler = view.findViewById(R.id.rv_recycler_order);
        orderRecycler.setHasFixedSize(true);
        orderRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));

        // Position 0 is ascending and position 1 is descending, which matches the check of order
        // == 0 in sortAdapter.
        final SortAdapter orderAdapter = new SortAdapter(new String[]{"Ascending", "Descending"}, order);
        orderRecycler.setAdapter(orderAdapter);

        orderAdapter.setListSelectedListener(new SortAdapter.SortListener() {
            @Override
            public void onCategorySelected(int position) {
                order = position;
                orderAdapter.notifyDataSetChanged();
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Sorts mNoteGroups in place and redraws the existing adapter without rebuilding
                // it. When no list has been loaded yet, sortAdapter returns before saving, so the
                // choice stays only in the fields until the next apply.
                sortAdapter(sort, order);

                if (noteGroupAdapter != null) {
                    noteGroupAdapter.notifyDataSetChanged();
                }
            }
        });

        dialog.show();

    }

    /**
     * Uses the camera icon's horizontal centre and top edge as the reveal origin. The zero
     * transition resources turn off the system animation for this start.
     */
    public void onCameraClicked() {
        if (checkPermission()) {
            final int[] startingLocation = new int[2];
            iv_camera.getLocationOnScreen(startingLocation);
            startingLocation[0] += iv_camera.getWidth() / 2;
            CamActivity.startCameraFromLocation(startingLocation, MainActivity.this, null);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens the picker in folder mode with multiple selection and no camera tile. Nothing happens
     * unless checkPermission returns true.
     */
    public void onGalleryClicked() {
        if (checkPermission()) {
            ImagePicker
                    .with(MainActivity.this)
                    .setFolderMode(true)
                    .setShowCamera(false)
                    .setFolderTitle("Select Image")
                    .setMultipleMode(true)
                    .setSelectedImages(images)
                    .setMaxSize(1)
                    .setKeepScreenOn(true)
                    .start();
        }
    }

    /**
     * The title shows the number of checked items. Edit stays visible only for 0 or 1 checked
     * items, because a rename targets a single group. For example, 2 checked items hide edit and 1
     * checked item shows it.
     */
    private void updateActionModeTitle() {
        selectTitle.setText(String.valueOf(multiSelector.getCount()));

        if (multiSelector.getCount() > 1) {
            tool_edit.setVisibility(View.GONE);
        } else {
            tool_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the bar. Callers switch the adapter's choice mode themselves where they need it.
     */
    private void startActionMode() {
        laySelect.setVisibility(View.VISIBLE);
    }

    /**
     * This clears the count title and the checked items and returns the adapter to normal choice
     * before hiding the bar.
     */
    private void stopActionMode() {
        selectTitle.setText("");
        multiSelector.clearAll();
        NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setNormalChoiceMode();
        }

        laySelect.setVisibility(View.GONE);
    }


    /**
     * Only shows the bar. Filtering starts with the first change to ed_search.
     */
    private void startSearchMode() {
        laySearch.setVisibility(View.VISIBLE);
    }


    /**
     * Hiding the search bar also clears the query, so every document is listed again, and hides
     * the keyboard opened for ed_search.
     */
    private void stopSearchMode() {
        laySearch.setVisibility(View.GONE);
        ed_search.setText("");
        AppUtility.hideKeyboard(MainActivity.this, ed_search);

    }

    private void sortAdapter(int sort, int order) {

        // With no list loaded, neither choice is saved and nothing is sorted.
        if (mNoteGroups == null) return;

        // Both choices are saved before sorting, so the next init and later list rebuilds apply
        // them again. A sort value outside 0 to 2 is still saved, but it matches no case and
        // leaves the order unchanged.
        myPreference.setInt(MainActivity.this, myPreference.KEY_SORT_GROUP, sort);
        myPreference.setInt(MainActivity.this, myPreference.KEY_SORT_ORDER_GROUP, order);

        // sort: 0 = name, 1 = number of documents, 2 = date; order: 0 = ascending, otherwise descending
        switch (sort) {
            case 0: {
                if (order == 0) {
                    Collections.sort(mNoteGroups, NoteGroup.atozComparator);
                } else {
                    Collections.sort(mNoteGroups, NoteGroup.ztoaComparator);
                }
                break;
            }
            case 1: {
                if (order == 0) {
                    Collections.sort(mNoteGroups, NoteGroup._0to9Comparator);
                } else {
                    Collections.sort(mNoteGroups, NoteGroup._9to0Comparator);
                }
                break;
            }
            case 2: {
                if (order == 0) {
                    Collections.sort(mNoteGroups, NoteGroup.oldToNewComparator);
                } else {
                    Collections.sort(mNoteGroups, NoteGroup.newToOldComparator);
                }
                break;
            }
        }
    }

    /**
     * Runs after each presenter delivery and each layout toggle. It always installs a new
     * MultiSelector and layout manager. It creates and binds a new adapter only when the list is
     * non-empty, so an empty or null list leaves the previously attached adapter in place.
     */
    private void setUpNoteGroupList(int layType) {

        multiSelector = new MultiSelector(noteGroupRecyclerView);
        noteGroupRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager;
        // layType 0 gives two columns and any other value gives one. The grid button's drawable is
        // swapped to match the current layout.
        if (layType == 0) {
            layoutManager = new GridLayoutManager(this, 2);
            tool_grid.setImageDrawable(getResources().getDrawable(R.drawable.icon_list));
        } else {
            layoutManager = new GridLayoutManager(this, 1);
            tool_grid.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid_view));
        }
        noteGroupRecyclerView.setLayoutManager(layoutManager);

        if (mNoteGroups == null) return;

        // The list is sorted before the adapter is built, so the first draw already uses the saved
        // order.
        sortAdapter(sort, order);

        if (mNoteGroups.size() > 0) {
            // Specify an adapter
            noteGroupAdapter = new NoteGroupAdapter(this, mNoteGroups, multiSelector, layType);
            noteGroupAdapter.setCallback(new NoteGroupAdapter.Callback() {

                @Override
                public void onItemPdfClick(View view, final int position, final NoteGroup noteGroup) {
                    // Opens the stored PDF when pdfPath is set and PDFEngine reports it among the
                    // image files. Otherwise it builds a new PDF from the images that still exist
                    // on disk.
                    ArrayList<File> files = getFilesFromNoteGroup(noteGroup);

                    if (noteGroup.pdfPath != null && PDFEngine.getInstance().checkIfPDFExists(files, new File(noteGroup.pdfPath).getName())) {
                        PDFEngine.getInstance().openPDF(MainActivity.this, new File(noteGroup.pdfPath));
                    } else {
                        PDFEngine.getInstance().createPDF(MainActivity.this, files, new CreatePDFListener() {
                            @Override
                            public void onPDFGenerated(File path, int pages) {
                                if (path != null) {
                                    // The new path is set on the in-memory group even if the file
                                    // is then missing. Sharing and the database update of path and
                                    // page count happen only when the file exists.
                                    noteGroup.pdfPath = path.getPath();

                                    if (path.exists()) {
                                        PDFEngine.getInstance().sharePDF(MainActivity.this, path);

                                        DBManager.getInstance().updateNoteGroupPDFInfo(noteGroup.id, path.getPath(), pages);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onItemEditClick(View view, int position, NoteGroup noteGroup) {
                    homePresenter.showRenameDialog(noteGroup);
                }

                @Override
                public void onItemClick(View view, int position, NoteGroup noteGroup) {
                    Log.e("noteRvFragment", "onItemClick");
                    // In selection mode a tap toggles the item's check and updates the count.
                    // Outside it, the tap opens the group.
                    if (isMultiSelectionEnabled()) {
                        multiSelector.checkView(view, position);
                        updateActionModeTitle();
                    } else {
                        gotoNoteGroupActivity(view, noteGroup);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // A long press enters selection mode if needed and checks the pressed item in
                    // the same step. The adapter's choice mode is not changed on this path.
                    if (!isMultiSelectionEnabled()) {
                        startActionMode();
                    }

                    multiSelector.checkView(view, position);
                    updateActionModeTitle();
                }

                @Override
                public void onRefreshClick(View view) {
                    // Asks the presenter for the groups again. The result arrives through the
                    // HomeView callbacks set in init.
                    homePresenter.loadNoteGroups();
                }

            });
            // Set the adapter for the RecyclerView.
            noteGroupRecyclerView.setAdapter(noteGroupAdapter);
        }
    }

    /**
     * Keeps only image paths whose files exist, in note order, so the result may be shorter than
     * the note list or empty.
     */
    private ArrayList<File> getFilesFromNoteGroup(NoteGroup noteGroup) {
        ArrayList<File> files = new ArrayList<>();

        for (int i = 0; i < noteGroup.getNotes().size(); i++) {
            File file = new File(noteGroup.getNotes().get(i).getImagePath().getPath());
            if (file.exists()) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Selection mode is defined only by the selection bar's visibility. No separate flag exists.
     */
    private boolean isMultiSelectionEnabled() {
        if (laySelect.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renames the single group the adapter reports as checked. Nothing happens if no adapter is
     * attached or none is checked.
     */
    private void onEditOptionClicked() {
        NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();
        if (adapter != null) {
            NoteGroup noteGroup = adapter.getCheckedNoteGroup();
            if (noteGroup != null) {
                homePresenter.showRenameDialog(noteGroup);
            }
        }
    }

    private void onShareOptionClicked() {
        NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();
        if (adapter != null) {
            AppUtility.shareDocuments(MainActivity.this, adapter.getCheckedNoteGroups());
        }
    }

    /**
     * Takes the checked set before the confirmation dialog opens. YES deletes those items through
     * the adapter, reloads the groups and clears the selector. NO only dismisses the dialog.
     */
    private void onDeleteOptionClicked() {
        final ParcelableSparseBooleanArray checkItems = multiSelector.getCheckedItems();

        AppUtility.askAlertDialog(MainActivity.this, "Delete Document", "Are you sure you want to delete?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.deleteItems(checkItems);
                            homePresenter.loadNoteGroups();
                        }
                        multiSelector.clearAll();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void gotoNoteGroupActivity(View view, NoteGroup noteGroup) {
        // The counter is static on AppUtility, so it keeps counting across instances of this
        // screen. Opens 1 and 2 go straight through. Open 3 resets the counter to 0 and goes
        // through loadInterstitial.
        AppUtility.gClick++;

        if (AppUtility.gClick % 3 == 0) {
            AppUtility.gClick = 0;
            loadInterstitial(view, noteGroup);
        } else {
            openNoteGroupActivity(view, noteGroup);
        }
    }

    /**
     * Passes the group wrapped by Parceler under the key "NoteGroup", which is the class's simple
     * name. Nothing opens when the RecyclerView has no adapter.
     */
    private void openNoteGroupActivity(View view, NoteGroup noteGroup) {
        Log.e("noteRvFragment", "openNoteGroupActivity");
        NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();

        if (adapter != null) {
            Intent intent = new Intent(this, NoteGroupActivity.class);
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    /**
     * Each branch either opens the group directly or leaves the opening to the ad's close or error
     * callback. If any step throws, the catch opens the group anyway.
     */
    private void loadInterstitial(View view, NoteGroup noteGroup) {
        try {
            // When the preference check returns false, the group opens without any ad attempt.
            boolean isTimeToShow = myPreference.isTimeToShowInterstitial(MainActivity.this);

            if (isTimeToShow) {
                String ads_plat_form = myPreference.getString(MainActivity.this, "ads_plat_form");
                if (ads_plat_form != null && !TextUtils.isEmpty(ads_plat_form)) {
                    if (ads_plat_form.equalsIgnoreCase("Admob")) {
                        if (Constant.googleAd != null) {
                            AdmobAdManager admobAdManager = new AdmobAdManager(MainActivity.this);
                            if (admobAdManager.getInterstitialAd() != null) {
                                if (admobAdManager.getInterstitialAd().isLoaded()) {
                                    // Shows a progress indicator that a posted Runnable dismisses
                                    // after 1000 ms. The show time is recorded before show, so the
                                    // next isTimeToShowInterstitial check counts from this moment.
                                    admobAdManager.showProgress();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            admobAdManager.dismissProgress();
                                        }
                                    }, 1000);

                                    myPreference.setShowedInterstitialTime(MainActivity.this);
                                    admobAdManager.getInterstitialAd().show();
                                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            // After the ad closes, the next interstitial is
                                            // requested and then the group opens.
                                            admobAdManager.loadInterstitialAd(MainActivity.this, Constant.googleAd.getInterstitial_id());
                                            openNoteGroupActivity(view, noteGroup);
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            super.onAdFailedToLoad(loadAdError);
                                            admobAdManager.dismissProgress();
                                            openNoteGroupActivity(view, noteGroup);
                                        }
                                    });
                                } else {
                                    // No ad is ready, so a load is started for a later turn and
                                    // the group opens immediately.
                                    admobAdManager.dismissProgress();
                                    admobAdManager.loadInterstitialAd(MainActivity.this, Constant.googleAd.getInterstitial_id());
                                    openNoteGroupActivity(view, noteGroup);
                                }
                            } else {
                                admobAdManager.dismissProgress();
                                admobAdManager.loadInterstitialAd(MainActivity.this, Constant.googleAd.getInterstitial_id());
                                openNoteGroupActivity(view, noteGroup);
                            }
                        } else {
                            openNoteGroupActivity(view, noteGroup);
                        }

                    } else if (ads_plat_form.equalsIgnoreCase("Appnext")) {
                        if (Constant.appnextAd != null) {
                            AppNextAdsManager appNextAdsManager = new AppNextAdsManager(MainActivity.this);
                            if (appNextAdsManager.getInterstitialAd() != null) {
                                if (appNextAdsManager.getInterstitialAd().isAdLoaded()) {
                                    // The ad is shown, and its time recorded, only inside the
                                    // Runnable that runs 1000 ms later. The closed and error
                                    // callbacks are registered now, so they are already set when
                                    // showAd runs.
                                    appNextAdsManager.showProgress();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            appNextAdsManager.dismissProgress();
                                            appNextAdsManager.getInterstitialAd().showAd();
                                            myPreference.setShowedInterstitialTime(MainActivity.this);
                                        }
                                    }, 1000);

                                    appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
                                        @Override
                                        public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                                        }
                                    });

                                    appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
                                        @Override
                                        public void onAdClosed() {
                                            // After the ad closes, the progress is dismissed, the
                                            // next interstitial is requested, and the group opens.
                                            appNextAdsManager.dismissProgress();
                                            appNextAdsManager.loadInterstitialAd(MainActivity.this, Constant.appnextAd.getInterstitial_id());
                                            openNoteGroupActivity(view, noteGroup);
                                        }
                                    });

                                    appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
                                        @Override
                                        public void adError(String s) {
                                            appNextAdsManager.dismissProgress();
                                            openNoteGroupActivity(view, noteGroup);
                                        }
                                    });
                                } else {
                                    appNextAdsManager.dismissProgress();
                                    appNextAdsManager.loadInterstitialAd(MainActivity.this, Constant.appnextAd.getInterstitial_id());
                                    openNoteGroupActivity(view, noteGroup);
                                }
                            } else {
                                appNextAdsManager.dismissProgress();
                                appNextAdsManager.loadInterstitialAd(MainActivity.this, Constant.appnextAd.getInterstitial_id());
                                openNoteGroupActivity(view, noteGroup);
                            }
                        } else {
                            openNoteGroupActivity(view, noteGroup);
                        }
                    } else {
                        openNoteGroupActivity(view, noteGroup);
                    }
                } else {
                    openNoteGroupActivity(view, noteGroup);
                }
            } else {
                openNoteGroupActivity(view, noteGroup);
            }
        } catch (Exception e) {
            openNoteGroupActivity(view, noteGroup);
            e.printStackTrace();
        }
    }

    /**
     * Back closes layers in this order: drawer, search bar, selection bar, then the exit prompt.
     * The bars are closed through stopSearchMode and stopActionMode.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (laySearch.getVisibility() == View.VISIBLE) {
                stopSearchMode();
            } else {
                if (laySelect.getVisibility() == View.VISIBLE) {
                    stopActionMode();
                } else {
                    // YES calls finishAffinity, which finishes this activity and the ones below it
                    // in the task that share its affinity. NO does nothing.
                    AppUtility.askAlertDialog(MainActivity.this, "Do you want to exit.?", "Press YES to Exit or NO to Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Checks three permissions and requests only the missing ones with request code 108. Callers
     * act only on a true result, so the user repeats the action after granting. For example, if
     * the camera is granted but both storage permissions are missing, two permissions are
     * requested and the method returns false.
     */
    public boolean checkPermission() {
        List<String> permissionList = new ArrayList<>();
        int denied = 0;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            denied += 1;
        }

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            denied += 1;
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            denied += 1;
            permissionList.add(Manifest.permission.CAMERA);
        }

        if (denied != 0) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 108);
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu has no entries.
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches the view before the activity is torn down.
        homePresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the groups every time the activity resumes.
        if (homePresenter != null) {
            homePresenter.loadNoteGroups();
        }

        NoteGroupAdapter adapter = (NoteGroupAdapter) noteGroupRecyclerView.getAdapter();

        // Applies the same toolbar rule as the HomeView callbacks, using whatever list mNoteGroups
        // holds when this line runs.
        if (mNoteGroups != null) {
            if (mNoteGroups.size() == 0) {
                layAction.setVisibility(View.GONE);
                tool_edit.setVisibility(View.GONE);
                tool_search.setVisibility(View.GONE);
                tool_select.setVisibility(View.GONE);
            } else {
                layAction.setVisibility(View.VISIBLE);
                tool_edit.setVisibility(View.VISIBLE);
                tool_search.setVisibility(View.VISIBLE);
                tool_select.setVisibility(View.VISIBLE);
            }
        } else {
            layAction.setVisibility(View.GONE);
            tool_edit.setVisibility(View.GONE);
            tool_search.setVisibility(View.GONE);
            tool_select.setVisibility(View.GONE);
        }

        // If an adapter is attached but has no items, the groups are requested again.
        if (adapter != null && adapter.getItemCount() == 0) {
            homePresenter.loadNoteGroups();
        }
    }
}

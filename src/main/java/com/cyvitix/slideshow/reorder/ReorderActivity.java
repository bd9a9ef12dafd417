/*
 * Lets the user reorder, crop and add to the slideshow's photos, then saves them back to the
 * shared app.slideshow.CropState singleton. On create it copies that singleton's images into
 * ReorderItem entries shown in a grid, where ReorderAdapter and an ItemTouchHelper handle dragging
 * through the DragStartListener and CropClickListener callbacks this activity implements. A crop
 * tap records the item's position and launches CropBuilder, and the returned crop state is written
 * into that item in onActivityResult. The add button opens a picker fragment that appends new
 * items, capped by maxPhotos, which onResume sets from the purchase state. Done writes the ordered
 * list back into the singleton and finishes with RESULT_OK.
 */
package com.cyvitix.slideshow.reorder;

import app.slideshow.AnalyticsLogger;
import app.slideshow.CropClickListener;
import app.slideshow.DragStartListener;
import app.slideshow.ImageItem;
import app.slideshow.ReorderAdapter;
import app.slideshow.ReorderItem;
import app.slideshow.ReorderItemTouchCallback;
import app.slideshow.SpacingItemDecoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.PickerLauncher;
import app.util.DimensionUtils2;
import app.util.FileUtils;
import app.util.NetworkUtils;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.kitegames.slideshow.maker.R;

import ads.AdConfig;
import picker.PickerConfig;
import crop.CropState;
import com.yalantis.ucrop.UCrop;
import cropper.CropBuilder;
import repository.AppComponent;
import purchase.PurchaseViewModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReorderActivity extends AppCompatActivity implements DragStartListener, CropClickListener {

    private PurchaseViewModel viewModel;
    /**
     * Cap for premium users; the add button also compares maxPhotos against this value to tell a
     * premium user at the cap apart from a free user, who is sent to purchase instead.
     */
    private static final int MAX_PHOTOS_PURCHASED = 150;
    private static final int MAX_PHOTOS_DEFAULT = 10;
    private ConstraintLayout doneButton;
    private ConstraintLayout backButton;
    /**
     * Static so the picker config reads the current cap; reassigned in every onResume from
     * viewModel.isPremium(), so it stays 0 until the first resume.
     */
    public static int maxPhotos;
    /**
     * Working list in display order. The adapter gets this same instance, so appends in
     * onImagesSelected appear after notifyDataSetChanged, while removeMissingFiles swaps in a new
     * list through adapter.setItems.
     */
    private ArrayList<ReorderItem> reorderItems;
    private ReorderAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private int layoutManagerIndex = 2;
    private List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    private CardView fab;
    private Activity hostActivity;
    private FragmentManager fragmentManager;
    private final int requestCode = 9190;
    /**
     * SystemClock.elapsedRealtime of the last accepted add-button tap, used to drop taps under
     * 1500 ms apart.
     */
    long lastClickTime = 0;
    int spanCount = 3;
    /**
     * Item count taken when the add button is tapped; the picker reads it as its start index.
     */
    int pickedCount = 0;
    /**
     * Adapter position of the item whose crop was started, read back in onActivityResult; -1 until
     * the first crop tap.
     */
    int selectedPosition = -1;

    /**
     * Locks the builder to the aspect ratio stored in the shared CropState, so each crop matches
     * the slideshow's current ratio; returns the same builder for chaining.
     */
    private CropBuilder applyCropRatio(CropBuilder uCrop) {
        float ratioX, ratioY;
        ratioX = app.slideshow.CropState.getInstance().getAspectRatio().getRatioX();
        ratioY = app.slideshow.CropState.getInstance().getAspectRatio().getRatioY();
        Log.d("ratio_chech", "basisConfig: " + ratioX + " " + ratioY);
        uCrop.withAspectRatio(ratioX, ratioY).lockAspectRatio();
        return uCrop;
    }

    /**
     * The entry count is read once because popBackStack is asynchronous, so re-reading it inside
     * the loop would not drop as entries are queued for popping.
     */
    private void popAllFragments() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = backStackCount; i > 0; i--) {
            getSupportFragmentManager().popBackStack();
        }
    }

    private void hidePicker() {
        PickerLauncher.closePicker(getSupportFragmentManager(), R.id.fragment_container, false);
    }

    private void setupClickListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap at 10000 ms after one accepted at 9000 ms is ignored because 1000
                // < 1500; a tap at 11000 ms is accepted and becomes the new lastClickTime.
                long now = SystemClock.elapsedRealtime();

                if (now - lastClickTime < 1500) {
                    return; // Click too soon, ignore
                }
                lastClickTime = SystemClock.elapsedRealtime(); // Update last click time


                AnalyticsLogger.logEvent(getApplicationContext(), "ADD_MORE_PHOTOS");
                pickedCount = reorderItems.size();
                // With the free cap of 10 and 7 items, remaining is 3 and the picker opens; at 10
                // items a free user is sent to purchase, while a premium user at 150 only sees the
                // limit toast.
                if (pickedCount < maxPhotos) {
                    int remaining = maxPhotos - pickedCount;
                    Toast.makeText(getApplicationContext(), "You can select " + remaining + (remaining == 1 ? " Photo" : " Photos"), Toast.LENGTH_SHORT).show();
                    showPicker();
                } else if (maxPhotos == MAX_PHOTOS_PURCHASED) {
                    Toast.makeText(getApplicationContext(), "Maximum limit is over.", Toast.LENGTH_SHORT).show();
                } else {
                    openPurchase();
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds ImageItems in the current on-screen order with each item's crop params,
                // so drag moves and crops made here replace the shared image list.
                ArrayList<ImageItem> images = new ArrayList<>();
                for (int i = 0; i < reorderItems.size(); i++) {
                    String uri = reorderItems.get(i).getPath();
                    images.add(i, new ImageItem(uri, reorderItems.get(i).getCropParams()));
                }
                app.slideshow.CropState.getInstance().setImages(images);
                AnalyticsLogger.logEvent(getApplicationContext(), "PHOTOS_REORDERED");
                setResult(RESULT_OK);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        fab = (CardView) findViewById(R.id.fab);
        doneButton = findViewById(R.id.doneButton);
        backButton = findViewById(R.id.backButton);
        recyclerView = findViewById(R.id.reorderContentsRecyclerView);
    }


    /**
     * Runs on every resume to drop items whose file no longer exists on disk. Fewer than two
     * surviving files finishes the activity, and the list and adapter are replaced only when at
     * least one item was removed.
     */
    private void removeMissingFiles() {
        //Remove files which are deleted from phone
        ArrayList<ReorderItem> tempList = new ArrayList<>();
        if (reorderItems != null) {
            for (int i = 0; i < reorderItems.size(); i++) {
                File f = new File(reorderItems.get(i).getPath());
                if (f.exists())
                    tempList.add(reorderItems.get(i));
            }

            if (tempList.size() < 2) {
                finish();
            }

            if (tempList.size() != reorderItems.size()) {
                reorderItems = tempList;
                adapter.setItems(reorderItems);
            }
        }
    }

    /**
     * Builds reorderItems from the shared images, each ReorderItem keeping its source index, path
     * and crop params. It then attaches the adapter, a grid of 4 columns on tablets and 3
     * otherwise, 20-unit spacing and the drag helper.
     */
    private void setupRecyclerView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        reorderItems = new ArrayList<>();
        ArrayList<ImageItem> slideShowImages = app.slideshow.CropState.getInstance().getImages();
        Log.d("Saving", "Reorder ---->>> " + slideShowImages.size());
        for (int i = 0; i < slideShowImages.size(); i++) {
            Log.d("ItemUri", "slideShowImages.getImagePath() : " + slideShowImages.get(i).getPath());
            ReorderItem reorderRecyclerviewItem = new ReorderItem(i, slideShowImages.get(i).getPath(), slideShowImages.get(i).getCropParams());
            Log.d("ItemUri", "reorderRecyclerviewItem.getImagePath() : " + reorderRecyclerviewItem.getPath());
            reorderItems.add(i, reorderRecyclerviewItem);
        }

        adapter = new ReorderAdapter(this, this, this, reorderItems);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        spanCount = DimensionUtils2.isTablet(this) ? 4 : 3;
        GridLayoutManager lm = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(lm);

        SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(20);
        recyclerView.addItemDecoration(spacingDecoration);

        // The callback drives moves through the adapter, while onStartDrag passes view holders to
        // this helper.
        ReorderItemTouchCallback callback = new ReorderItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Crops into output.jpg in the cache dir, seeded with the item's earlier crop state; each crop
     * reuses that same file name.
     */
    private void startCrop(Uri uri, CropState cropState) {
        String destinationFileName = "output.jpg";
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
        CropBuilder uCrop = CropBuilder.of(uri, destinationUri, cropState);
        uCrop = applyCropRatio(uCrop);


        uCrop.start(this);
    }


    /**
     * Opens the picker fragment in R.id.fragment_container. The anonymous PickerConfig reads
     * maxPhotos and pickedCount when the picker asks for them, and its callback appends the chosen
     * images, then closes the picker and clears the back stack. Ads are allowed only when AdConfig
     * permits them and a Wi-Fi or mobile connection is present.
     */
    public void showPicker() {
        Log.d("ReorderActivity", " displayPicker ");
        PickerLauncher.openPicker(
                this,
                new PickerConfig() {
                    @Override
                    public boolean isAdFree() {
                        return viewModel.isPremium();
                    }

                    @Override
                    public int getMaxSelectionCount() {
                        return maxPhotos;
                    }

                    public boolean isCameraDisabled() {
                        return false;
                    }

                    @Override
                    public void onImagesSelected(ArrayList<String> paths, ArrayList<Point> imageResolutions) {
                        if (paths != null && !paths.isEmpty()) {
                            for (int i = 0; i < paths.size(); i++) {
                                String imagePath = paths.get(i);
                                Log.d("FilePath", "path : " + paths.get(i));
                                Uri uri = Uri.parse(paths.get(i));
                                // This ImageItem is built only to get default crop params for the
                                // current aspect ratio; its path is stored in the new ReorderItem.
                                ImageItem slideShowImage = new ImageItem(imagePath, new WeakReference<Context>(ReorderActivity.this), app.slideshow.CropState.getInstance().getAspectRatio());
                                reorderItems.add(new ReorderItem(reorderItems.size() + i, paths.get(i), slideShowImage.getCropParams()));
                            }
                        }
                        // The list is refreshed and the picker closed even when no paths came
                        // back.
                        adapter.notifyDataSetChanged();
                        PickerLauncher.closePicker(getSupportFragmentManager(), R.id.fragment_container, false);
                        popAllFragments();
                    }

                    public boolean isMultiSelectDisabled() {
                        return false;
                    }

                    public int getPickerMode() {
                        return 1;
                    }

                    @Override
                    public String getBannerAdId() {
                        return "ca-app-pub-0000000000000000/0000000000";
                    }

                    @Override
                    public int getStartIndex() {
                        // Matches the item count taken on the add-button tap.
                        return pickedCount;
                    }

                    @Override
                    public void showCameraFragment() {
                        PickerLauncher.openCamera(ReorderActivity.this, fragmentManager, R.id.camera_container, R.id.fragment_container);
                    }
                },
                false,
                getSupportFragmentManager(),
                R.id.fragment_container, AdConfig.shouldShowAds() && NetworkUtils.hasWifiOrMobileConnection(this));
    }

    public void openPurchase() {
        Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
        startActivity(purchaseIntent);
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
    }

    /**
     * Pins the font scale to 1.0 so the system font size setting does not resize this screen; the
     * override is applied before the base context is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {//Fixes the font size
        Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1.0f;
        applyOverrideConfiguration(overrideConfiguration);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("wahippppp", "onActivityResult: " + requestCode + " " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            // The result goes to the item chosen in onCropClick.
            if (requestCode == UCrop.REQUEST_CROP && data.getSerializableExtra(UCrop.EXTRA_CROP_STATE) instanceof CropState) {
                CropState cropParams = (CropState) data.getSerializableExtra(UCrop.EXTRA_CROP_STATE);
                reorderItems.get(selectedPosition).setCropParams(cropParams);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = (Throwable) data.getExtras().get(UCrop.EXTRA_ERROR);
            Log.d("ucrop_error", "onActivityResult: " + cropError);
        }
    }


    /**
     * When the picker fragment is on top, back closes it and pops every back-stack entry instead
     * of leaving the activity; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fManager = getSupportFragmentManager();
        int backStackEntryCount = fManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry name = fManager.getBackStackEntryAt(backStackEntryCount - 1);
            String fragmentTag = name.getName();
            if (Objects.equals(fragmentTag, "pickerFragmentId")) {
                hidePicker();
                for (int i = backStackEntryCount; i > 0; i--) {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the purchase view model through the application's component. A restored instance or
     * missing media permission finishes at once without binding views, so the later setup never
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reorder);
        AppComponent appComponent = ((SlideShowApplication) getApplication()).appContainer.getAppComponent();
        PurchaseViewModel.PurchaseViewModelFactory purchaseViewModelFactory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
        viewModel = new ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel.class);
        fragmentManager = getSupportFragmentManager();
        hostActivity = this;


        if (savedInstanceState != null || androidx.core.content.ContextCompat.checkSelfPermission(this, FileUtils.getMediaPermission()) != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            bindViews();
            setupRecyclerView();
            setupClickListeners();
        }
    }

    @Override
    protected void onResume() {
        // Recomputed on every resume, so a purchase made in PurchaseActivity raises the cap on
        // return; removeMissingFiles then catches files deleted while the user was away.
        maxPhotos = viewModel.isPremium() ? MAX_PHOTOS_PURCHASED : MAX_PHOTOS_DEFAULT;
        removeMissingFiles();
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedLayoutMangerIndex", layoutManagerIndex);
    }


    /**
     * Records the position so onActivityResult knows which item gets the crop, then crops the file
     * at that item's path.
     */
    @Override
    public void onCropClick(RecyclerView.ViewHolder viewHolder) {
        selectedPosition = viewHolder.getBindingAdapterPosition();
        startCrop(Uri.fromFile(new File(reorderItems.get(selectedPosition).getPath())), reorderItems.get(selectedPosition).getCropParams());
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Passes the view holder to the ItemTouchHelper so the drag starts at once.
        itemTouchHelper.startDrag(viewHolder);
    }


}

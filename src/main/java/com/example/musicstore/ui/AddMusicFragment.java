/*
 * Shows a two-column grid of music categories for picking a track. A built-in Default category,
 * made from the .mp3 files at the root of the app's assets, comes first. It is followed by the
 * categories the view model publishes, with native ad rows mixed in when the device is online and
 * neither the ad purchase nor the unlock-all purchase is owned. onCreateView must store the
 * context before init reads assets, and init must run before the adapter is built so the adapter
 * receives a list already holding Default. Item, record and cancel events are forwarded to the
 * Communicator the host sets.
 */
package com.example.musicstore.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicstore.BaseFragment;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.PurchaseStatus;
import com.example.musicstore.CategoryResources;
import com.example.musicstore.ViewIds;
import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;

import app.download.DownloadSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.DisplayUtils;

import viewmodel.MusicStoreViewModel;

public class AddMusicFragment extends BaseFragment implements MusicGalleryAdapter.OnClickGalleryItems {
    /**
     * Host callback set through setCommunicator; every forwarded click dereferences it, so it must
     * be set before the user can tap anything.
     */
    Communicator communicator;
    RecyclerView recyclerView;
    TextView cancleView;
    MusicGalleryAdapter adapter;
    MusicStoreViewModel viewModel;
    /**
     * Rows handed to the adapter; a fresh list replaces it on each category update, and removeAd
     * edits whichever list is current.
     */
    List<MusicCategory> musicCategories;
    Context context;
    private PurchaseStatus musicStorePurchaseManager;
    /**
     * Comes from newInstance; when true, onResume turns downloads on and calls the adapter's
     * nativeAdShow.
     */
    private boolean isPurchased = false;
    private boolean isNativeAdShow;

    BaseURL baseURL;
    /**
     * Asset names of the built-in tracks, filled once in init and shared by every rebuilt Default
     * category.
     */
    List<String> defaultMusics = new ArrayList<>();

    /**
     * State is written straight into fields rather than an argument bundle; promotedPurchased is
     * unboxed here, so passing null throws a NullPointerException.
     */
    public static AddMusicFragment newInstance(PurchaseStatus musicStorePurchaseManager, boolean isNativeAdShow, Boolean promotedPurchased) {
        AddMusicFragment fragment = new AddMusicFragment();
        fragment.musicStorePurchaseManager = musicStorePurchaseManager;
        fragment.isNativeAdShow = isNativeAdShow;
        fragment.isPurchased  =promotedPurchased;
        Log.d("isPurchased",""+promotedPurchased);
        return fragment;
    }

    public interface Communicator {
        void onCancle();

        void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseUrl);

        void onRecordItemClicked();
    }

    /**
     * Builds the initial list holding only Default, then observes categories and the base URL on
     * the view lifecycle. Both observers use adapter, which onCreateView assigns right after this
     * returns; LiveData only delivers once the view lifecycle is started, which comes after that
     * assignment.
     */
    public void init() {
        viewModel = ViewModelProviders.of(this).get(MusicStoreViewModel.class);
        musicCategories = new ArrayList<>();
        baseURL = new BaseURL();
        defaultMusics = musicAssetLoader();
        defaultLoader();
        Observer<List<MusicCategory>> pathObserver = new Observer<List<MusicCategory>>() {
            @Override
            public void onChanged(List<MusicCategory> categories) {
                // Each update rebuilds the list from scratch so Default stays first and ad rows
                // from earlier updates do not pile up.
                musicCategories = new ArrayList<>();
                defaultLoader();
                for (MusicCategory category : categories) {
                    // A native ad slot goes before the third and the third-from-last category
                    if (categories.indexOf(category) == 2 || categories.indexOf(category) == categories.size() - 3) {
                        // Ads are added only when online and without either purchase. With six
                        // categories the slots go before index 2 and index 3; with three, size
                        // minus 3 is 0, so they go before index 0 and index 2; with fewer than
                        // three there are none.
                        if(checkConnectivity(getContext())&&!musicStorePurchaseManager.isAdPurchased()&&!musicStorePurchaseManager.isUnloackAllPurchased()) {
                            MusicCategory nativeCategory = new MusicCategory();
                            nativeCategory.viewType = MusicCategory.VIEW_TYPE_NATIVE_AD;
                            musicCategories.add(nativeCategory);
                        }
                    }
                    // Incoming categories are forced to the default row type whatever type they
                    // arrived with.
                    category.viewType = MusicCategory.VIEW_TYPE_DEFAULT;
                    musicCategories.add(category);
                }
                adapter.setMusicCategories(musicCategories);
            }
        };


        Observer<BaseURL> baseUrlObserver = new Observer<BaseURL>() {
            @Override
            public void onChanged(BaseURL baseUrl) {
                // The adapter first received the blank BaseURL from init; each update replaces it
                // both here and in the adapter.
                baseURL = baseUrl;
                adapter.setBaseURL(baseURL);
            }
        };
        viewModel.getMusicCategories().observe(getViewLifecycleOwner(), pathObserver);
        viewModel.getBaseURL().observe(getViewLifecycleOwner(), baseUrlObserver);
    }

    private static String TAG = "AddMusicFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentAddMusic, container, false);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        // Stored before init because musicAssetLoader reads the assets through this context.
        context = view.getContext();
        init();
        // Built after init so it starts with the Default-only list and the blank BaseURL.
        adapter = new MusicGalleryAdapter(getActivity(), musicCategories, baseURL, AddMusicFragment.this, isNativeAdShow);
        cancleView = (TextView) view.findViewById(ViewIds.cancel);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communicator.onCancle();

            }
        });
        initRecyclerView();
        return view;

    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void initRecyclerView() {
        recyclerView.setAdapter(adapter);
        // Two columns; the item spacing is 60 on tablets and 40 otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        if (DisplayUtils.isTablet(getActivity())) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(60));
        } else {
            recyclerView.addItemDecoration(new SpaceItemDecoration(40));
        }
    }

    @Override
    public void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseURL) {
        communicator.onMusicItemClicked(musicCategory, baseURL);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "robin---> onResume 1");
        // isPurchased is fixed at creation, so this runs on every resume of a fragment created
        // with it set.
        if (isPurchased){
            Log.d(TAG, "robin---> onResume 2");
            DownloadSettings.setEnabled(true);
            adapter.nativeAdShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: Gallery");

    }

    @Override
    public void onRecordItemClicked() {
        communicator.onRecordItemClicked();
    }

    public void notifyMusicData() {
        if (adapter != null) {
            adapter.nativeAdShow();
        }
    }

    /**
     * Strips every native ad row from the current list in place and resends the list to the
     * adapter; any exception is only printed.
     */
    public void removeAd() {
        try {
            Log.d(TAG, "robin---> removeAd ");
            musicCategories.size();
            // Iterator.remove is needed because removing inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<MusicCategory> iterator = musicCategories.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().viewType == MusicCategory.VIEW_TYPE_NATIVE_AD) {
                    iterator.remove();
                }
            }
            adapter.setMusicCategories(musicCategories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends rather than inserts, so callers run it on an empty list to keep Default in the first
     * row.
     */
    public void defaultLoader() {
        MusicCategory category = new MusicCategory();
        category.musics = defaultMusics;
        category.isDefault = true;
        category.name = "Default";
        category.resource = CategoryResources.defaultCategory;
        category.viewType = MusicCategory.VIEW_TYPE_DEFAULT;
        musicCategories.add(category);
    }

    /**
     * Lists only the asset root, not subfolders, and keeps names longer than four characters that
     * end in a lowercase .mp3. For example, "a.mp3" is kept while ".mp3" and "song.MP3" are not.
     * If listing fails, the error is printed and an empty list is returned.
     */
    public List<String> musicAssetLoader() {
        AssetManager assetManager = context.getAssets();
        List<String> assetLists = new ArrayList<>();
        try {
            String[] musics = assetManager.list("");
            Log.d(TAG, "musicAssetLoader: " + musics.length);
            for (int i = 0; i < musics.length; i++) {
                Log.d(TAG, "musicAssetLoader: " + musics[i]);
                if (musics[i].length() > 4) {
                    if (musics[i].substring(musics[i].length() - 4).equals(".mp3")) {
                        assetLists.add(musics[i]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetLists;

    }
	/**
	 * True only when there is an active network whose type is mobile or Wi-Fi; any other type,
	 * such as Ethernet, or no active network at all, gives false.
	 */
	boolean checkConnectivity(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                return true;
            }
            else {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    return true;
            }
        }
        else
            return false;
        return false;
    }
}

/*
 * Shows the tracks of one music category in a RecyclerView driven by MusicListAdapter, and lets
 * the user pick the adapter's last played track. newInstance fills in the category, track source,
 * purchase manager and subscription flag. onCreateView binds the views, builds the adapter and
 * wires the listeners in init. The host receives back and use actions through the Communicator
 * given to setCommunicator. Playback lives in the adapter's audioPlayer, which the fragment
 * resets, pauses on stop and releases when the view is destroyed. Using a track needs a local copy
 * of the file or an active mobile or Wi-Fi network; otherwise a red no-connection bar appears.
 */
package com.example.musicstore.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicstore.BaseFragment;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;
import com.example.musicstore.PurchaseStatus;
import com.example.musicstore.ViewIds;

import app.download.DownloadSettings;
import app.transition.AnimationListener;
import app.transition.Snackbar;
import app.transition.SnackbarStyle;
import app.util2.FileUtils;

/**
 * Registers itself as the adapter's listener in init, so adapter events reach OnUseEnable,
 * OnUseDisable and showNoInternetAlert.
 */
public class MusicListFragment extends BaseFragment implements MusicListAdapter.OnItemClicked{
    MusicListAdapter adapter;
    RecyclerView recyclerView;
    Communicator communicator;
    Context context;

    RelativeLayout snackbarContainer;
    Snackbar crouton;

    TextView textView;
    TextView backTextView;
    TextView useTextView;
    RelativeLayout useLayout;
    LinearLayout titleContainer;
    LinearLayout imViewAndroid;

    MusicCategory musicCategory;
    BaseURL baseURL= new BaseURL();

    private View view;
    /**
     * Set true while the no-connection bar is on screen and cleared when it is removed, so
     * showCrouton does not stack a second bar.
     */
    boolean isShowingInternetAlert = false;
    /**
     * Debounce state for useMusic: this holds the elapsedRealtime of the last accepted click, and
     * offsetTime is the 2000 ms window in which further clicks are ignored.
     */
    long mLastClickTime = 0;
    long offsetTime = 2000;
    private final String TAG = "MusicListFragment";
    private boolean isSubscribed;
    private PurchaseStatus musicStorePurchaseManager;
    boolean isDefault;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Sets the fields directly, so it must run before the view is created: onCreateView passes
     * musicCategory, baseURL.tracks, the purchase manager and isSubscribed to the adapter.
     */
    public static MusicListFragment newInstance(MusicCategory musicCategory, BaseURL baseURL, PurchaseStatus musicStorePurchaseManager, boolean isSubscribed) {
        MusicListFragment fragment = new MusicListFragment();
        fragment.musicCategory = musicCategory;
        fragment.baseURL = baseURL;
        fragment.musicStorePurchaseManager = musicStorePurchaseManager;
        fragment.isSubscribed = isSubscribed;
        Log.d("isPurchased", "MusicListFragment"+isSubscribed);
        return fragment;
    }

    void init(){
        textView.setText(musicCategory.name);
        // A category named exactly "Default" is labelled "Basic"; any other name is shown as it
        // is.
        if("Default".equals(musicCategory.name)){
           textView.setText("Basic");
        }


        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        // Keeps up to 200 off-screen item views cached, so scrolling back reuses them without
        // rebinding.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any preview that is still playing before the host handles back, so audio
                // does not carry on after leaving the list.
                if(adapter.audioPlayer.playing){
                    Log.d("pppp", "four");
                    adapter.audioPlayer.reset();

                }
                communicator.respondToBack();
            }
        });

        // Routes adapter events to this fragment's overrides.
        adapter.setOnItemClickedLisetener(this);

        // The top-right text and the bottom layout both run the same useMusic, so they share its
        // debounce.
        useTextView.setOnClickListener(v -> {
            Log.d("showpurchasescreen", "use button clicked top right");
            useMusic();
        });

        useLayout.setOnClickListener(v -> {
            Log.d("showpurchasescreen", "use button clicked bottom");
            useMusic();
        });

        imViewAndroid.setBackgroundColor(Color.parseColor("#AA222222"));
    }

    @Override
    public void OnUseEnable() {
        useTextView.setVisibility(View.VISIBLE);
        useLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnUseDisable() {
    }

    private void applyBlur() {
        // One-shot: the listener removes itself on the first pre-draw, when the view has been
        // measured, so the blur runs once and not on every frame.
        imViewAndroid.getViewTreeObserver().addOnPreDrawListener(new  ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imViewAndroid.getViewTreeObserver().removeOnPreDrawListener(this);
                imViewAndroid.buildDrawingCache();

                Bitmap bmp = imViewAndroid.getDrawingCache();
                blur(bmp, imViewAndroid);
                return true;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(LayoutIds.musicListFragmentLayout, container, false);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        // The adapter is built here, before init, because init attaches it to the list and
        // registers listeners on it.
        adapter = new MusicListAdapter(getActivity(), musicCategory, baseURL.tracks, musicStorePurchaseManager , isSubscribed);
        textView = view.findViewById(ViewIds.textView);
        backTextView = view.findViewById(ViewIds.backTextView);
        useTextView = view.findViewById(ViewIds.useTextView);
        useLayout = view.findViewById(ViewIds.useLayout);
        titleContainer = view.findViewById(ViewIds.titleContainer);
        snackbarContainer = view.findViewById(ViewIds.snackbarContainer);
        imViewAndroid = view.findViewById(ViewIds.imViewAndroid);


        init();
        context = getActivity();

        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blur(Bitmap bkg, View view) {
        long currentTime = System.currentTimeMillis();

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()), (int) (view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(bkg, 0, 0, null);

        RenderScript rs = RenderScript.create(getActivity());
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());

        blur.setInput(overlayAlloc);

        blur.setRadius(20f);

        blur.forEach(overlayAlloc);

        overlayAlloc.copyTo(overlay);

        view.setBackground(new BitmapDrawable(getResources(), overlay));

        rs.destroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Redraws all rows on return when downloads are enabled, so the rows can show download
        // changes made while away.
        if (DownloadSettings.getEnabled()) {
            notifyMusicData();

        }
       MusicListAdapter.Holder holder = adapter.lastPlayed;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void notifyMusicData() {
        // The null check lets this run before onCreateView has built the adapter.
        if(adapter != null){
            Log.d(TAG, "robin---> onResume 1");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the preview when the fragment leaves the screen; onDestroyView later releases the
        // player.
        adapter.audioPlayer.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.releasePlayer();
    }

    void setLayoutVisible() {
        this.imViewAndroid.setVisibility(View.VISIBLE);
    }

    void setLayoutInVisible() {
        // Returns quietly when called before onCreateView has bound the overlay view.
        if(this.imViewAndroid==null) return;
        this.imViewAndroid.setVisibility(View.GONE);

    }
    void refreshRecyclerView(){

        adapter.notifyDataSetChanged();
    }


   MusicCategory defaultChecker(MusicCategory c)
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Must be set before the back or use controls are clicked, since both call the communicator
     * without a null check.
     */
    public void setCommunicator(Communicator communicator){
        this.communicator = communicator;

    }

    void useMusic() {
        Log.d(TAG, "useMusic: ");
        // Worked example: an accepted click at 10,000 ms elapsed sets mLastClickTime, a click at
        // 11,500 ms is dropped because 1,500 < 2,000, and one at 12,000 ms passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < offsetTime) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        final boolean isMusicFileAvailable = FileUtils.checkMusicFileExists(getContext(),adapter.musicCategory.name,adapter.lastMusicName);
        // Goes on if the last played track of this category is already on disk or the device has
        // mobile or Wi-Fi; otherwise falls through to the no-connection bar.
        if((isMusicFileAvailable) || checkConnectivity(this.context)){
            useLayout.setVisibility(View.GONE);
            useTextView.setVisibility(View.VISIBLE);
            useLayout.setVisibility(View.VISIBLE);

            if (adapter.audioPlayer.playing) {
                Log.d("pppp", "five");
                adapter.audioPlayer.reset();
            }

            // Playback is stopped before the host is called. adapter.lastPlayed must be non-null
            // here because its isFree flag is passed on, and the duration is read from the player
            // after pausing.
            adapter.doPause(adapter.lastPlayed);
            callAdapterPause();

            communicator.useMusic(adapter.lastURL, baseURL, musicCategory, adapter.lastMusicName, adapter.lastPlayed.isFree, adapter.audioPlayer.getDuration());
            useTextView.setVisibility(View.VISIBLE);

         return;
        }

        showCrouton();
        return;

    }
    private void callAdapterPause()
    {
        if(adapter!=null)
        {
            if(adapter.audioPlayer!=null)
                adapter.audioPlayer.pause();
        }
    }


    /**
     * Returns true for an active mobile or Wi-Fi network, and false when there is no active
     * network or it is of any other type.
     */
    boolean checkConnectivity(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isWiFi = false;

        if (activeNetwork != null){
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                return true;
            }
            isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWiFi;
    }

    @Override
    public void showNoInternetAlert() {
        showCrouton();
    }


    /**
     * Implemented by the host: respondToBack leaves the list, and useMusic receives the chosen
     * track's URL, source, category, name, free flag and duration.
     */
    public interface Communicator {
        void respondToBack();
        void useMusic(String url, BaseURL baseURL, MusicCategory musicCategory, String musicName, boolean isFree, long musicDuration);
    }


    /**
     * Builds a 150-high red bar on the activity. Its animation callbacks toggle
     * isShowingInternetAlert, which makes further calls return early while a bar is displayed.
     */
    void showCrouton(){

        Log.d(TAG, "showCrouton: ");


        if(isShowingInternetAlert) return;
        SnackbarStyle config = new SnackbarStyle.Builder().setBackgroundColor(0xFFFF4444).setHeight(150).build();

         crouton = Snackbar.make(getActivity(), "No Internet Connection", config);
         crouton.setAnimationListener(new AnimationListener() {
             @Override
             public void onDisplayed() {
                 isShowingInternetAlert = true;
             }

             @Override
             public void onRemoved() {
                 isShowingInternetAlert     = false;
             }
         });
         crouton.show();

    }



}

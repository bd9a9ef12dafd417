/*
 * Lists MP3 files from the device's media store and hands the chosen track to the host.
 * onCreateView inflates the layout, creates the adapter and wires the views. onViewCreated then
 * starts a background task that queries the store by title and posts each kept track to the
 * adapter on the main thread. The adapter enables the "use" control when a track is selected.
 * Using it checks that the selected file exists, stops playback and reports the path and duration
 * through PickerListener; a missing file shows a red snackbar instead. Playback is paused in
 * onStop and the player is released in onDestroyView.
 */
package com.cyvitix.slideshow.custompicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transition.AnimationListener;
import app.transition.Snackbar;
import app.transition.SnackbarStyle;

import com.example.musicstore.AudioPlayer;
import com.example.musicstore.BaseFragment;
import com.kitegames.slideshow.maker.R;

import java.io.File;

import model.MusicItem;

public class MusicListFragment extends BaseFragment implements MusicListAdapter.PlaybackListener {
    Snackbar snackbar;
    LinearLayout titleContainer, listContainer;
    RelativeLayout snackbarContainer;
    RelativeLayout useLayout;
    TextView useMusicText;
    RecyclerView recyclerView;
    MusicListAdapter adapter;
    TextView categoryTitle;
    TextView backButton;
    PickerListener listener;
    private String logTag = "MusicListFragment";
    Context context;
    private View rootView;

    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        return fragment;
    }

    /**
     * Pauses the shared player, doing nothing if the adapter or its player has not been created.
     */
    private void callAdapterPause()
    {
        MusicListAdapter mlAdapter = adapter;
        if(mlAdapter!=null)
        {
            AudioPlayer player = mlAdapter.player;
            if(player!=null)
            {
                player.pause();
            }
        }
    }

    /**
     * Runs on the task's background thread. It returns 1 when the query yields at least one row,
     * even if every row is skipped, and 0 for a null or empty cursor. It reads context, which
     * onCreateView assigns before onViewCreated starts the task.
     */
    int loadMusicFiles()
    {
        Uri musicFiles = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.TITLE+" ASC";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(musicFiles, null, null, null,sortOrder);
        int ret = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Log.d("sasdfdfsdf","1");
                    // The DATA column holds the file path, which the filter and the adapter both
                    // use.
                    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    if(!isMp3(path))continue;
                    Log.d("sasdfdfsdf","2");
                    final String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    final String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    final String size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    // Rows without a duration are skipped before anything is posted.
                    if(duration==null)continue;
                    // Adapter changes must happen on the main thread. Posting in cursor order
                    // keeps the list sorted by title ascending.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("sasdfdfsdf","3");
                            adapter.addItem(new MusicItem(title, path));
                        }
                    });
                }
                cursor.close();
                ret = 1;
            }
            else
            {
                cursor.close();

            }
        }
        return ret;
    }
    /**
     * Tests whether the path's last three characters read "mp3", with case ignored for the
     * letters. For example, "a.MP3" passes and "song.mp4" fails at its last character. Paths of
     * three characters or fewer fail, and the path must not be null.
     */
    public boolean isMp3(String path)
    {
        int len = path.length();
        if(len<=3)return false;
        char A = path.charAt(len-1);
        if(A=='3'|| A=='3')
        {
            A = path.charAt(len-2);
            if(A=='p'|| A=='P')
            {
                A = path.charAt(len-3);
                if(A=='m'|| A=='M')
                {
                    return true;
                }
            }
        }
        return false;
    }
    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnUseDisable() {
    }

    @Override
    public void OnUseEnable() {
        useMusicText.setVisibility(View.VISIBLE);
        useLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity to leave the picker or to receive the chosen path and
     * duration.
     */
    public interface PickerListener {
        void respondToBack();

        void onMusicPicked(String val, long out);
    }

    /**
     * Needs the views and adapter from onCreateView. The back button resets a playing track before
     * asking the host to go back. Registering as the adapter's listener lets rows show the use
     * control, and both use views route to useMusic.
     */
    void init() {
        categoryTitle.setText("My Music");
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.player.playing) {
                    Log.d("pppp", "four");
                    adapter.player.reset();
                }
                listener.respondToBack();
            }
        });
        adapter.setListener(this);
        useMusicText.setOnClickListener(v -> useMusic());
        useLayout.setOnClickListener(v-> useMusic());

        listContainer.setBackgroundColor(Color.parseColor("#AA222222"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_music_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_music_list);
        // The host activity is given to the adapter, and its setProgress casts that context to
        // AppCompatActivity.
        adapter = new MusicListAdapter(getActivity());
        categoryTitle = (TextView) rootView.findViewById(R.id.textView_list_category);
        backButton = (TextView) rootView.findViewById(R.id.back_textView_list_category);
        useMusicText = rootView.findViewById(R.id.textView_use_music);
        useLayout = rootView.findViewById(R.id.layout_use);
        titleContainer = rootView.findViewById(R.id.title_container);
        snackbarContainer = rootView.findViewById(R.id.snackbar_container);
        listContainer = (LinearLayout) rootView.findViewById(R.id.containerLayout_listFragment);
        init();
        // loadMusicFiles reads this context later for the content resolver.
        context = getActivity();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player belongs to this view's adapter; a new adapter and player are made on the next
        // onCreateView.
        adapter.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "sajib---> onResume 1");
        MusicListAdapter.MusicItemHolder holder = adapter.currentHolder;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the fragment is no longer visible.
        adapter.player.pause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the views and adapter exist, because each track is added to
        // the adapter.
        new LoadMusicTask().execute();
    }

    /**
     * Its result is not read; tracks reach the list through the posts in loadMusicFiles.
     */
    private class LoadMusicTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            return loadMusicFiles();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Set and cleared by the snackbar's animation callbacks, so repeated calls while one is shown
     * do nothing.
     */
    boolean croutonShown = false;
    void showCrouton() {
        if(croutonShown)return;
        SnackbarStyle config = new SnackbarStyle.Builder()
                .setBackgroundColor(0xffff4444)
                .setHeight(150).build();
        // A red snackbar, 150 high, reports the missing file with this text.
        snackbar = Snackbar.make(getActivity(), "No Internet Connection", config);
        snackbar.setAnimationListener(new AnimationListener() {
            @Override
            public void onDisplayed() {
                croutonShown = true;
            }

            @Override
            public void onRemoved() {
                croutonShown = false;
            }
        });
        snackbar.show();
    }
    long lastUseClick = 0;
    /**
     * Times come from elapsedRealtime in milliseconds. For example, taps at 1000 and 2500 are 1500
     * apart, so the second is ignored; a tap at 3100 goes through.
     */
    long useDebounceMs = 2000;
    void useMusic() {
        // ignore repeated taps within the debounce interval
        if (SystemClock.elapsedRealtime() - this.lastUseClick < useDebounceMs) {
            return;
        }
        lastUseClick = SystemClock.elapsedRealtime();
        // The control stays hidden if the file is missing. selectedFile is set by the adapter's
        // selectHolder when a row is chosen.
        useLayout.setVisibility(View.GONE);
        if(!new File(adapter.selectedFile).exists()) {
            showCrouton();
            return;
        }
        useMusicText.setVisibility(View.VISIBLE);
        useLayout.setVisibility(View.VISIBLE);
        if(adapter.player.playing) {
            Log.d("pppp", "five");
            adapter.player.reset();
        }
        // Restores the selected row's play icon and hides its bar before the choice is reported.
        adapter.togglePlayback(adapter.currentHolder);
        callAdapterPause();
        // Reports the adapter's selected path and whatever getDuration returns from the shared
        // player at this point.
        listener.onMusicPicked(adapter.selectedPath, adapter.player.getDuration());
        useMusicText.setVisibility(View.VISIBLE);
    }

}

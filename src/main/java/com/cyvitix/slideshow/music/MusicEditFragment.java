/*
 * Shows the slideshow's soundtrack as a horizontally scrolling wave strip, lets the user pick,
 * record or delete it, and tells the host activity which audio to load and from where. Audio
 * arrives either through theme arguments when the view is created (loadAudioFromPath) or through
 * activity results from the picker, track list or recorder (loadSelectedAudio). Both loaders read
 * the duration, rebuild waveItems at one item per started three seconds and set the title.
 * Scrolling adds pixels to scrollOffset, and updateSeekText turns them into a clamped millisecond
 * position and an mm:ss label. When scrolling stops, that position goes to the host through
 * EditorHost.loadAudio, so the host activity must implement EditorHost; pausing works only when it
 * is an EditPageActivity.
 */
package com.cyvitix.slideshow.music;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.musicstore.MusicStoreManager;
import com.example.musicstore.utils.UriResolver;
import com.example.musicstore.ui.AddMusicActivity;
import com.example.musicstore.ui.RecordFragment;
import com.cyvitix.billing.controllers.AppPurchaseController;
import com.cyvitix.slideshow.appcomponents.AudioRecordedEvent;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.deviceinfo.DeviceInfo;
import com.cyvitix.slideshow.util.AppStoreNavigator;
import com.cyvitix.slideshow.managers.AdManager;
import com.cyvitix.slideshow.ui.BaseFragment;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.cyvitix.slideshow.ui.RecordActivity;
import com.cyvitix.slideshow.ui.WaveAdapter;
import com.cyvitix.slideshow.ui.WaveItem;
import com.kitegames.slideshow.maker.R;
import com.lantanor.kgspicker.utils.PickerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicEditFragment extends BaseFragment implements View.OnClickListener , RecordFragment.Communicator, MusicEditCallback {

    /**
     * Filesystem path of the loaded audio; each load sets it to empty and then resolves it, it is
     * sent to the host when scrolling stops, and delete leaves it unchanged.
     */
    public String audioPath;
    /**
     * Total horizontal pixels scrolled since the last load or delete, summing each onScrolled dx;
     * updateSeekText multiplies it by msPerPixel.
     */
    int scrollOffset = 0;
    /**
     * Milliseconds represented by one pixel of strip scroll, set once in initWave before any audio
     * is loaded.
     */
    double msPerPixel;
    @BindView(R.id.new_wave_view)
    LinearLayout new_wave_view;
    @BindView(R.id.musics_button_layout)
    LinearLayout musicsButtonLayout;
    @BindView(R.id.tracks_button_layout)
    LinearLayout tracksButtonLayout;
    @BindView(R.id.record_button_layout)
    LinearLayout recordButtonLayout;
    @BindView(R.id.waveRecycleView)
    RecyclerView waveRecycleView;
    @BindView(R.id.ll_delete)
    RelativeLayout ll_delete;
    @BindView(R.id.img_song_delete)
    ImageButton img_song_delete;
    @BindView(R.id.tv_seek_time)
    TextView tv_seek_time;
    @BindView(R.id.tv_audio_file_name)
    TextView tv_audio_file_namea;
    private MusicStoreManager musicStoreManager;
    private WaveAdapter waveAdapter;
    int visibleStart;
    int totalItems;
    int visibleCount;
    private String logTag = "MusicEditFragment";
    /**
     * Backing list shared with whichever WaveAdapter is current; loaders clear it and
     * fillWaveItems only appends to it, so it must be cleared before a refill.
     */
    private ArrayList<WaveItem> waveItems = new ArrayList<>();

    /**
     * Converts a pixel offset into a playback position and an mm:ss label, clamped at the
     * duration. Example: msPerPixel 15 and offset 500 give 7500 ms, 7 s, label 00:07 and
     * currentPositionMs 7500; with durationSeconds 125 and a larger offset, the position becomes
     * 125000 and the label 02:05.
     */
    private void updateSeekText(int offset) {
        long positionMs = (long) (msPerPixel * offset);
        long seconds = positionMs / 1000L;
        String mint;
        String sec;
        Log.d("ppppp", seconds+" "+getDurationSeconds()+" "+msPerPixel+" "+offset);

        // Past the end, the position and label use the whole-second duration instead of the
        // scroll-derived value.
        if(seconds>=getDurationSeconds()){
            setCurrentPosition(getDurationSeconds()*1000);

            long minutes = getDurationSeconds() / 60;
            long remainingSeconds = getDurationSeconds() % 60;
            Log.d("ppppppppppppppp", getDurationSeconds() +" "+minutes+" "+remainingSeconds);

            // A single-digit value (value / 10 is 0) gets a leading zero; values with two or more
            // digits print as they are, so 100 minutes shows as 100.
            if (minutes / 10 == 0) {
                mint = String.format("%s", "0" + minutes);
            } else {
                mint = String.format("%s", minutes + "");
            }

            if (remainingSeconds / 10 == 0) {
                sec = String.format("%s", "0" + remainingSeconds);
            } else {
                sec = String.format("%s", remainingSeconds + "");
            }

            tv_seek_time.setText(mint + ":" + sec);
        }else {
            setCurrentPosition(positionMs);

            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;

            if (minutes / 10 == 0) {
                mint = String.format("%s", "0" + minutes);
            } else {
                mint = String.format("%s", minutes + "");
            }

            if (remainingSeconds / 10 == 0) {
                sec = String.format("%s", "0" + remainingSeconds);
            } else {
                sec = String.format("%s", remainingSeconds + "");
            }

            tv_seek_time.setText(mint + ":" + sec);
        }

    }

    /**
     * Last position computed from the scroll offset, in milliseconds; it is sent to the host when
     * scrolling comes to rest.
     */
    public long currentPositionMs = 0;

    private void setCurrentPosition(long currenrPosition) {
        currentPositionMs = currenrPosition;
    }

    /**
     * RecordFragment callbacks left empty; recordings come back through onActivityResult instead.
     */
    @Override
    public void respondToBackFromRecord() {

    }

    @Override
    public void resondToUseFromRecord(String path, long duration) {

    }

    /**
     * Loads audio returned by the picker, track list or recorder. It resets the strip, resolves a
     * path and rejects non-mp3 paths by reopening the picker. Otherwise it hands the path to the
     * host to start at 0, then reads the duration to rebuild the strip and title.
     */
    private void loadSelectedAudio(Intent data, boolean recordedMode) {
        Uri musicuri = data.getData();
        // The strip is emptied and a fresh adapter installed before validation, so a rejected file
        // still leaves an empty strip and a zero scrollOffset.
        waveItems.clear();
        waveAdapter.notifyDataSetChanged();
        scrollOffset = 0;
        waveAdapter = new WaveAdapter(waveItems,(AppCompatActivity)getActivity());
        waveRecycleView.setAdapter(waveAdapter);

        audioPath = "";
        // A content Uri is resolved to a file path; without one, the recorder's audioPath extra
        // supplies the path, which is parsed back into a Uri for the metadata read.
        if (musicuri != null)
            audioPath = UriResolver.getPath(getActivity(), musicuri);
        else {
            audioPath = data.getStringExtra("audioPath");
            musicuri = Uri.parse(audioPath);

        }

        // For a rejected path, pickAudio opens the system picker again with a toast, and nothing
        // is sent to the host.
        if (!isMp3Path(audioPath)) {
            try {
                pickAudio("Select only mp3 files");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        ((EditorHost)getActivity()).setRecordedMode(recordedMode);
        ((EditorHost)getActivity()).loadAudio(0, audioPath,false);

        new_wave_view.setVisibility(View.VISIBLE);

        if (org.apache.a.a.b_2.a(audioPath) || !audioPath.contains("com.google.android.apps")) {

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            String dur;
            String album;
            try {
                // Reads through the Uri with the activity as context; release runs in finally, so
                // the retriever is freed even when setDataSource throws.
                metaRetriever.setDataSource((AppCompatActivity)getActivity(), musicuri);

                dur = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                album = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            } finally {
                try {
                    metaRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The duration metadata is milliseconds as text; a missing value makes parseInt throw
            // NumberFormatException, which skips the rest of the method.
            int secs = Integer.parseInt(dur);//millisecond

            // Collects characters backwards from the end up to the last '/', then reverses them to
            // get the file name. For example, /music/song.mp3 gives song.mp3 and then the title
            // song; a name without .mp3 leaves the title empty.
            String reverseString = "";
            for (int j = audioPath.length() - 1; j >= 0; j--) {
                if (audioPath.charAt(j) != '/') {
                    reverseString += audioPath.charAt(j);
                } else
                    break;
            }
            Log.d("recorded", reverseString);
            StringBuffer stringBuffer = new StringBuffer(reverseString);
            String songTitle2 = stringBuffer.reverse().toString();
            Log.d("recorded", songTitle2);
            String songBuffer = "";
            if (songTitle2.contains(".mp3")) {
                songBuffer = songTitle2.replace(".mp3", "");
            }
            Log.d("devpppp", songBuffer + " ");

            // The duration is truncated to whole seconds before fillWaveItems uses it: 10900 ms
            // becomes 10 s and four items.
            setDurationFromMs(secs);
            // Recordings always show the label Recorded instead of the file name.
            if (recordedMode)
                songBuffer = "Recorded";

            fillWaveItems();

            tv_seek_time.setText("00:00");

            // Titles under 18 characters are shown whole; on screens that are not large, longer
            // ones are cut to 15 characters plus "...", so a 20-character title shows 15
            // characters and an ellipsis.
            if (songBuffer.length() < 18)
                tv_audio_file_namea.setText(songBuffer);
            else {
                if (AppStoreNavigator.isLargeScreen(getActivity()))
                    tv_audio_file_namea.setText(songBuffer);
                else
                    tv_audio_file_namea.setText(songBuffer.substring(0, 15) + "...");
            }

        }
    }

    /**
     * Stores the duration as whole seconds by integer division; callers pass milliseconds.
     */
    private void setDurationFromMs(int ms) {
        Log.d("ppppp", ms+"");
        durationSeconds = ms / 1000;
    }


    /**
     * Returns 3000 ms divided by dpToPx of three times the music_rill_width dimension in dp, with
     * the width rounded down to an int. Example: a 100 dp width gives realLength 300; if dpToPx
     * returned 600 the result would be 5, and initWave's multiplication by 3 makes it 15.
     */
    private double computeMsPerPixel() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float width = getResources().getDimension(R.dimen.music_rill_width)/ displayMetrics.density;
        double screenMs = 3000.0;
        int realLength = (int) width * 3;
        return screenMs / AppStoreNavigator.dpToPx(realLength);
    }


    /**
     * Loads the audio named by the theme arguments: rebuilds the strip, reads the duration
     * straight from the parsed path, scrolls to the saved offset and sets the title. Unlike
     * loadSelectedAudio, it neither notifies the host nor checks for mp3.
     */
    private void loadAudioFromPath(String custom_audio_path) {
        waveItems.clear();
        waveAdapter.notifyDataSetChanged();
        scrollOffset = 0;
        waveAdapter = new WaveAdapter(waveItems,(AppCompatActivity)getActivity());
        waveRecycleView.setAdapter(waveAdapter);

        audioPath = "";
        audioPath = custom_audio_path;

        Uri musicuri = Uri.parse(audioPath);

        new_wave_view.setVisibility(View.VISIBLE);

        if (org.apache.a.a.b_2.a(audioPath) || !audioPath.contains("com.google.android.apps")) {

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            String dur;
            String album;
            try {
                // A Uri without a path becomes an exception here, which initWave catches before
                // hiding the strip.
                if (musicuri.getPath() == null) {
                    throw new RuntimeException("Audio path null");
                }
                metaRetriever.setDataSource(musicuri.getPath());

                dur = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                album = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            } finally {
                try {
                    metaRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int secs = Integer.parseInt(dur);//millisecond
            setDurationFromMs  (secs);
            // Pixel distance for the saved start offset; 6000 ms at 15 ms per pixel is 400 px. It
            // needs msPerPixel to be set in initWave first.
            int positionoffset =  (int) (audioOffsetMs/msPerPixel);

            fillWaveItems();

            String reverseString = "";
            for (int j = audioPath.length() - 1; j >= 0; j--) {
                if (audioPath.charAt(j) != '/') {
                    reverseString += audioPath.charAt(j);
                } else
                    break;
            }

            StringBuffer stringBuffer = new StringBuffer(reverseString);
            String songTitle2 = stringBuffer.reverse().toString();

            String songBuffer = "";
            if (songTitle2.contains(".mp3")) {
                songBuffer = songTitle2.replace(".mp3", "");
            }

            // A zero offset shows 00:00; any other offset scrolls the strip by the computed
            // pixels, and this branch sets no label itself.
            if (audioOffsetMs == 0) {
                tv_seek_time.setText("00:00");
            } else {
                long seconds = audioOffsetMs;
                long remainingSeconds = seconds % 60;
                long minutes = seconds / 60;
                waveRecycleView.scrollBy(positionoffset,0);
            }
            // File names containing recorded_ are labelled Recorded.
            if(songBuffer.contains("recorded_"))
                songBuffer = "Recorded";

            // Here titles longer than 15 characters are cut, and PickerUtils, not
            // AppStoreNavigator, decides what counts as a large screen.
            if (songBuffer.length() <= 15 || PickerUtils.isLargeScreen())
                tv_audio_file_namea.setText(songBuffer);
            else
                tv_audio_file_namea.setText(songBuffer.substring(0, 15) + "...");

        }

    }

    /**
     * Sets up the strip when the view is created. The scale comes first because loadAudioFromPath
     * divides by msPerPixel. Then come the layout manager, adapter, decoration, delete click and
     * scroll listener, and finally the theme audio if one was passed.
     */
    private void initWave() {
        msPerPixel = computeMsPerPixel();
        msPerPixel *=3;
        // Requires fragment arguments; the path key may be absent, and the offset defaults to 0
        // ms.
        String fileName = getArguments().getString("audiopathoftheme");
        audioOffsetMs = getArguments().getLong("audioofset", 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((AppCompatActivity)getActivity(), LinearLayoutManager.HORIZONTAL, false);
        waveRecycleView.setLayoutManager(linearLayoutManager);

        waveAdapter = new WaveAdapter(waveItems,(AppCompatActivity)getActivity());
        waveRecycleView.setAdapter(waveAdapter);
        setupItemDecoration();


        ll_delete.setOnClickListener(this);
        setupScrollListener();


        // After a successful load the strip stays visible; with no path, or after any exception
        // from loading, it is hidden.
        if (fileName != null) {
            try {
                loadAudioFromPath(fileName);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        new_wave_view.setVisibility(View.INVISIBLE);

    }

    /**
     * Adds a WaveDecoration built from half the screen width.
     */
    private void setupItemDecoration() {
        int deviceWidth = DeviceInfo.getScreenWidth((AppCompatActivity)getActivity());
        WaveDecoration decoration = new WaveDecoration(deviceWidth / 2);
        waveRecycleView.addItemDecoration(decoration);
    }

    /**
     * Connects scrolling to playback: every move pauses an EditPageActivity host and updates the
     * offset, label and position, and coming to rest asks the host to load the audio at that
     * position.
     */
    private void setupScrollListener() {
        waveRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only the idle state triggers a host load, so a fling is reported once, at
                    // the position where it stops.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ((EditorHost)getActivity()).loadAudio(getCurrentPosition(),audioPath,true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.d("Scrollingcheck", " dx " + dx);
                if (dx > 0) {
                    // Failures, including a host that is not an EditPageActivity, are logged, and
                    // scrolling still updates the position.
                    try {
                        ((EditPageActivity) getActivity()).pausePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The offset grows by dx pixels, so offset 300 plus dx 40 becomes 340; the
                    // label follows.
                    scrollOffset = scrollOffset + dx;
                    updateSeekText(scrollOffset);
                    if (visibleStart + visibleCount >= totalItems) {
                        canAppendWave = false;
                    }

                    //scrolling right
                } else if (dx < 0) {
                    try {
                        ((EditPageActivity) getActivity()).pausePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A leftward dx is negative, so the offset shrinks by its size.
                    scrollOffset = scrollOffset + dx;
                    updateSeekText(scrollOffset);
                    //scrolling left
                }
            }
        });
    }


    private boolean canAppendWave = true;

    private long getCurrentPosition(){
        return currentPositionMs;
    }
    /**
     * Whole seconds of the loaded audio, 0 until a duration is read; both the clamp in
     * updateSeekText and the item count in fillWaveItems come from it.
     */
    long durationSeconds = 0;
    private long getDurationSeconds(){
        return durationSeconds;
    }

    /**
     * Creates the music store helper in onCreate, passing the same purchase check for all three
     * flags. It ties the helper to the fragment lifecycle and routes its purchase requests to
     * openPurchase; selection callbacks are ignored.
     */
    private void initMusicStore() {

        musicStoreManager = new MusicStoreManager((AppCompatActivity)getActivity()
                , AppPurchaseController.hasPurchase(getActivity())
                , AppPurchaseController.hasPurchase(getActivity())
                , AppPurchaseController.hasPurchase(getActivity()));

        getLifecycle().addObserver(musicStoreManager);
        musicStoreManager.setListener(new MusicStoreManager.Listener() {

            @Override
            public void onPurchaseRequested() {
                openPurchase();
            }

            @Override
            public void onMusicSelected(String filePath) {
            }

        });
    }

    /**
     * Appends one wave item per full three seconds plus one for any remainder, so 10 s gives 3 + 1
     * = 4 items. Under three seconds, one more item is added, or two on large screens: 2 s gives 2
     * or 3 items and 0 s gives 1 or 2. It does not clear the list itself.
     */
    private void fillWaveItems() {
        int noOfImage = (int) getDurationSeconds() / 3;
        Log.d("myval",noOfImage+" "+ getDurationSeconds());

        for (int i = 0; i < noOfImage; i++) {
            waveItems.add(new WaveItem(R.drawable.wave1));
        }
        if (getDurationSeconds() % 3 != 0) {
            waveItems.add(new WaveItem(R.drawable.wave1));
        }

        if (noOfImage == 0) {
            if (AppStoreNavigator.isLargeScreen(getActivity()))
                waveItems.add(new WaveItem(R.drawable.wave1));
            waveItems.add(new WaveItem(R.drawable.wave1));
        }
        waveAdapter.notifyDataSetChanged();
    }

    /**
     * Only the delete area is registered with this listener; it pauses an EditPageActivity host
     * before asking for confirmation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_delete:
                try {
                    ((EditPageActivity) getActivity()).pausePlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDeleteDialog();
                break;
        }
    }

    /**
     * Confirming hides and empties the strip, resets the offset and tells the host to load with -1
     * and a null path; cancel does nothing.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));

        builder.setMessage(R.string.delete_audio_msssage).setTitle(R.string.delete_audio);
        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new_wave_view.setVisibility(View.INVISIBLE);
                waveItems.clear();
                waveAdapter.notifyDataSetChanged();
                scrollOffset = 0;
               ((EditorHost)getActivity()).loadAudio(-1,null,false);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The music store is created here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMusicStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_edit_layout, container, false);
        ButterKnife.bind(this, view);
        // This registration is paired with the unregister in onDestroyView; EventBus rejects
        // registering the same subscriber twice, so the pair must stay balanced.
        EventBus.getDefault().register(this); //Registering event bus (Subscriber)

        // Runs after binding because initWave uses the bound views.
        initWave();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the purchase screen with a bottom-up transition.
     */
    public void openPurchase() {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
    }

    /**
     * Accepts any path longer than four characters that contains .mp3 anywhere: a.mp3 passes, .mp3
     * fails, and a/x.mp3.wav also passes.
     */
    boolean isMp3Path(String path) {
        if (path.length() <= 4) return false;
        if (path.contains(".mp3")) return true;
        return false;
    }

    /**
     * Set true for recording results and false for picked audio in onActivityResult.
     */
    public boolean isRecording = false;

    private String[] recordPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO};

    private boolean permissionRequested = false;

    /**
     * When RECORD_AUDIO is already granted, opens RecordActivity for a result at once. Otherwise
     * it requests the permission with code 200, and onRequestPermissionsResult opens the recorder
     * once it is granted. The list only ever holds that one permission.
     */
    void requestRecordPermission(){

            List<String> permissions = new ArrayList<>();
            {
                int permissionCheckv = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);
                if (permissionCheckv == PackageManager.PERMISSION_GRANTED) {
                    Intent intent=new Intent(getActivity(), RecordActivity.class);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent,SELECT_RECORDING_REQUEST_CODE);
                } else {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }

            }

            String[] requestPermissions = null;
            if (!permissions.isEmpty()) {
                requestPermissions = permissions.toArray(new String[permissions.size()]);
            }

            if (requestPermissions != null && requestPermissions.length > 0) {
                requestPermissions(requestPermissions,
                        200);
            }
    }

    // readonly
    private final int SELECT_AUDIO_REQUEST_CODE = 801;
    /**
     * Code 99 marks recorder results, while 801 above marks audio from the picker and track list;
     * onActivityResult branches on these.
     */
    private final int SELECT_RECORDING_REQUEST_CODE = 99;
    private final String RECORDING_PATH = "rcrdpath";
    private final String RECORDING_DURATION = "rcrdduration";

    /**
     * Opens the system picker on external MediaStore audio for code 801 and, when msg is not null,
     * shows it as a toast.
     */
    public void pickAudio(String msg) {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        AppCompatActivity act = (AppCompatActivity)getActivity();
        startActivityForResult(i, SELECT_AUDIO_REQUEST_CODE);
        if (msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens RecordActivity directly for code 99, so its result loads as a recording.
     */
    @Override
    public void startRecording(){
        Intent intent=new Intent(getActivity(), RecordActivity.class);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,SELECT_RECORDING_REQUEST_CODE);
    }

    /**
     * Start offset in milliseconds from the theme arguments, used to scroll the strip in
     * loadAudioFromPath.
     */
    public long audioOffsetMs;
    String audioName = "";

    /**
     * Shared by all three button handlers, so a tap on any of them within 1500 ms of an accepted
     * tap on another is also ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Opens the picker with no toast; exceptions from starting it are logged.
     */
    @OnClick(R.id.musics_button_layout)
    void navigateToMusicPage(View view){
        //preventing double, using threshold of 1500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Log.d(logTag, "musics_button_layout---->>>");
        try {
            pickAudio(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the track list for code 801, passing the purchase state as music, ad and subs, and the
     * native-ad setting as nativead.
     */
    @OnClick(R.id.tracks_button_layout)
    void navigateToTracksPage(View view){
        //preventing double, using threshold of 1500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Log.d(logTag, "tracks_button_layout---->>>");
        Intent addMusicIntent = new Intent(getActivity(), AddMusicActivity.class);

        addMusicIntent.putExtra("music", AppPurchaseController.hasPurchase(getActivity()));
        addMusicIntent.putExtra("ad", AppPurchaseController.hasPurchase(getActivity()));
        addMusicIntent.putExtra("nativead", AdManager.isNativeAdEnabled());
        addMusicIntent.putExtra("subs", AppPurchaseController.hasPurchase(getActivity()));
        addMusicIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(addMusicIntent, SELECT_AUDIO_REQUEST_CODE);
    }

    /**
     * Purchasers go through the microphone permission flow; others get the purchase screen with
     * comingFor set to record. The log line runs before the debounce check.
     */
    @OnClick(R.id.record_button_layout)
    void navigateTorecordPage(View view){
        Log.d(logTag, "record_button_layout---->>>");
        //preventing double, using threshold of 1500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (AppPurchaseController.hasPurchase(getActivity())) {
            requestRecordPermission();
        } else {
            Intent recordIntent = new Intent(getContext(), PurchaseActivity.class);
            recordIntent.putExtra("comingFor", "record");
            getContext().startActivity(recordIntent);
            getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        }
    }

    /**
     * Routes results by request code; only a null Intent stops loading, and the result code is
     * only logged. Picked audio loads as not recorded and recordings as recorded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("devppppp", requestCode + "  " + resultCode);

        if (requestCode == SELECT_AUDIO_REQUEST_CODE) {

            if (data == null) return;
            Log.d("musicEdit", " In SELECT_AUDIO_REQUEST_CODE");
            isRecording=false;
            loadSelectedAudio(data, false);
        }
        else if (requestCode == SELECT_RECORDING_REQUEST_CODE) {
            if (data == null) return;
            isRecording=true;
            Log.d("musicEdit", " In SELECT_RECORDING_REQUEST_CODE");
            loadSelectedAudio(data, true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecorded(AudioRecordedEvent event) {
        Log.d( "===>>>","onAudioRecorded: ");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Handles code 200 only: when the first result is granted, the recorder opens for code 99; a
     * denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("devppp", "I have my permission woth request code " + requestCode);

        if (requestCode == 200) {
            if(grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("devppp", "I have my permission");
                    Intent intent=new Intent(getActivity(), RecordActivity.class);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent,SELECT_RECORDING_REQUEST_CODE);

                }
            }
        }
    }



    /**
     * Contract the host activity must implement, since the fragment casts getActivity() to it.
     * loadAudio receives 0 and the path after a pick, the scroll position and the path with
     * advancePlayback true when scrolling stops, and -1 with a null path after a delete.
     */
    public interface EditorHost{
        void setRecordedMode(boolean recordedMode);
        void loadAudio(long startMs,String path,boolean advancePlayback);
    }

}

/*
 * Runs the music step of the slideshow editor: the user picks, records or deletes one soundtrack,
 * trims it with a range bar over a decoded waveform, and sets fade, loop and volume options, which
 * are passed to the hosting EditPageActivity. A chosen clip moves from onActivityResult or
 * onRecordingSaved into updateMusicEditUI, which reads its duration, resets the trim to the whole
 * clip, starts waveform decoding and hands the path to the editor. Clip, trim and waveform state
 * lives in static fields, so it outlives a single fragment instance, and lastLoadedPath lets a
 * reopened view reuse the cached waveform for an unchanged path. Waveform decoding runs on the
 * application's wave thread, and results reach the views through runOnUiThread, guarded by
 * viewDestroyed. Two panels swap visibility: the add-music chooser and the editing controls.
 */
package app.slideshow.musicedit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.landing.BaseLandingFragment;
import app.landing.RecordingSheetFragment;

import app.ui.binding.MusicEditLayoutBinding;

import app.util.DimensionUtils2;
import app.util.FileUtils;

import ads.AdConfig;

import purchase.PurchaseViewModel;

import com.example.musicstore.MusicStoreManager;
import com.example.musicstore.ui.AddMusicActivity;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.custompicker.CustomPickerActivity;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.kitegames.slideshow.maker.R;
import com.masoudss.lib.WaveformSeekBar;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import repository.AppComponent;

import events.RecordedAudioEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import linc.com.amplituda.Amplituda;
import linc.com.amplituda.AmplitudaResult;
import linc.com.amplituda.exceptions.AmplitudaException;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


/**
 * Handles its own card clicks, takes music-edit callbacks through MusicController, and receives
 * recording-sheet outcomes through RecordingListener, so all three entry paths end in the same UI
 * and editor updates.
 */
public class MusicEditFragment extends BaseLandingFragment implements View.OnClickListener, MusicController, RecordingSheetFragment.RecordingListener {

    /**
     * Last loaded clip path. It is static, so every instance shares it, and it is written through
     * this.audioPath in loadAudioFromPath and updateMusicEditUI.
     */
    public static String audioPath;
    /**
     * True only while the current clip came from the recorder. onRecordingSaved sets it and
     * onActivityResult and the delete dialog clear it.
     */
    public static boolean recordedAudio = false;
    public static String PURCHASE_SUCCESS_KEY = "isPurchaseSuccess";

    /**
     * Display name shown in the top bar with the trim length. It stays null when no audio is set,
     * which makes updateDurationLabel do nothing.
     */
    static String songName;
    /**
     * Placeholder waveform with a single trailing 1, so the bar has a nonzero sample to draw
     * before decoding finishes or after it fails.
     */
    static int[] waveformSamples = new int[]{0, 0, 0, 0, 0, 1};
    /**
     * Set true each time decoding starts and false once real samples are stored.
     */
    static boolean waveformPending = true;
    static int seekProgress = 0;
    static int seekMax = 100;
    /**
     * Volume as a 0–1 fraction of seekMax. For example, progress 40 of 100 gives 0.4.
     */
    private static float seekRatio = 1.0f;
    /**
     * Clip length in milliseconds, read from the file's duration metadata. It sets the upper bound
     * of the range bar.
     */
    static long audioDurationMs = 100000L;
    /**
     * Trim window in milliseconds. trimLengthMs is always recomputed as end minus start after
     * either end changes.
     */
    static long trimStartMs = 0L;
    static long trimEndMs = 0L;
    static long trimLengthMs = 5000L;

    /**
     * False after delete or when the editor has no path. showAddMusic then hides the back button,
     * because there is no editing panel to return to.
     */
    private static boolean hasAudio = true;
    /**
     * Path whose waveform is already in waveformSamples. initAudioView compares against it to skip
     * decoding again.
     */
    private static String lastLoadedPath = null;
    PurchaseViewModel viewModel;
    private MusicEditLayoutBinding binding;
    private WaveformSeekBar waveformSeekBar;
    private RangeSeekBar rangeSeekBar;
    final String logTag = "MusicEditFragment";
    OnRangeChangedListener rangeListener;
    RecordingSheetFragment recordFragment;
    private MusicStoreManager storeManager;
    private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private boolean permissionRequested = false;
    /**
     * Request code shared by the custom picker, the add-music screen and the system audio picker,
     * so onActivityResult handles all three results in one branch.
     */
    private final int selectAudioRequestCode = 801;
    private final int editRequestCode = 99;
    /**
     * Request code for the purchase screen opened by openPurchase. Its result is rebroadcast in
     * onActivityResult.
     */
    private final int purchaseRequestCode = 121;
    private final String recordPathKey = "rcrdpath";
    private final String recordDurationKey = "rcrdduration";
    private Boolean falseValue = Boolean.FALSE;
    private EditPageActivity editPage = null;
    /**
     * Set true in onDestroyView. Waveform callbacks check it before touching waveformSeekBar,
     * because decoding can finish after the view is gone.
     */
    Boolean viewDestroyed = falseValue;
    /**
     * Elapsed-realtime stamp of the last accepted picker or record tap. It drives the 1500 ms
     * debounce shared by those actions.
     */
    private long lastClickTime = 0;

    /**
     * Leaves editPage null. Nearly every handler calls into editPage, so the fragment needs the
     * constructor below to work.
     */
    public MusicEditFragment() {
    }

    /**
     * Keeps the hosting editor activity. The fragment reads and writes all playback, trim and
     * effect settings through it.
     */
    public MusicEditFragment(EditPageActivity editPage) {
        this.editPage = editPage;
    }

    /**
     * Asks before removing the soundtrack. On yes it clears the static clip state, shows the
     * add-music panel, and sets the editor to no audio with a default 0–5000 ms trim.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogTheme));

        builder.setMessage(R.string.delete_audio_msssage)
                .setTitle(R.string.delete_audio);

        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                hasAudio = false;
                songName = null;
                recordedAudio = false;
                lastLoadedPath = null;
                setSongName(null);
                showAddMusic();
                // The editor learns about the removal only after the local state is cleared, so a
                // later initAudioView sees a null path and stays on the add panel.
                editPage.setAudioPath(null, false);
                editPage.setTrimRange(0L, 5000L);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons only once it is shown, so show() has to run before
        // getButton can recolour them.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3EC2C7"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));

    }

    /**
     * Opens the music picker at once if storage read permission is already granted. Otherwise it
     * asks the activity for that permission with request code 201.
     */
    private void checkAudioPermission() {
        Log.d("permissionCheck", "MusicEditFragment0");
        if (ContextCompat.checkSelfPermission(requireContext(), app.util2.FileUtils.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            Log.d("audioPermissionCheck", "already granted");
            openMusicPicker();
        } else {
            Log.d("audioPermissionCheck", "not granted yet, request permission");
            // The request goes through the activity rather than the fragment, so the answer
            // arrives at the activity's permission callback.
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{app.util2.FileUtils.getStoragePermission()},
                    201
            );
        }
    }

    /**
     * Decodes the clip's amplitudes in the background and pushes them into waveformSeekBar. On any
     * failure the bar falls back to the placeholder samples.
     */
    private void generateWaveform(String path) {
        // Marks the waveform as pending before the null and file checks, so an early return leaves
        // the flag true and the old samples in place.
        waveformPending = true;
        if (path == null) return;

        try {
            // The handler is bound to the application's wave thread looper, so the decoding work
            // posted below runs off the main thread.
            Handler handler = new Handler(SlideShowApplication.requireWaveThread().getLooper());
            File file = new File(path);

            // A missing or unreadable file returns without posting any work, and the bar keeps
            // whatever samples it already has.
            if (!file.exists() || !file.canRead()) return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached by the time this runs. A null context
                    // ends the job, because Amplituda needs one.
                    Context context = getContext();
                    if (context == null) return;

                    Amplituda amplituda = new Amplituda(context);

                    // processAudio decodes the file, and get routes the outcome to one of the two
                    // handlers below.
                    amplituda.processAudio(path)
                            .get(result -> onWaveformReady(result), exception -> onWaveformError(exception));
                }

                private void onWaveformReady(AmplitudaResult result) {
                    // Drops the result once the view is destroyed, so neither the static cache nor
                    // the dead view is updated.
                    if (viewDestroyed) return;

                    List<Integer> amplitudes = result.amplitudesAsList();
                    Log.d("audio_wave", "setPlayerVisible: thread "
                            + amplitudes.size() + " " + amplitudes.toString());

                    // The list is copied into an int array before the view sees it. Clearing the
                    // list further down therefore does not affect the bar.
                    waveformSamples = toSamples(amplitudes);
                    waveformPending = false;

                    // Views may only be changed on the main thread, so the samples are set inside
                    // runOnUiThread, and the destroyed flag is checked again there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!viewDestroyed) {
                                waveformSeekBar.setSample(waveformSamples);
                            }
                        }
                    });

                    amplitudes.clear();
                }

                // Decoding failed: the bar gets the placeholder, again only while the view exists.
                private void onWaveformError(AmplitudaException exception) {
                    Log.d("wavefrom", "exextion");
                    if (viewDestroyed) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!viewDestroyed) {
                                waveformSamples = new int[]{0, 0, 0, 0, 0, 1};
                                waveformSeekBar.setSample(waveformSamples);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the work lands here. A fallback is posted through the
            // wave thread and then to the UI thread to show the placeholder.
            Handler handler = new Handler(SlideShowApplication.requireWaveThread().getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewDestroyed) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waveformSamples = new int[]{0, 0, 0, 0, 0, 1};
                            waveformSeekBar.setSample(waveformSamples);
                        }
                    });
                }
            });
        }
    }

    /**
     * Wires the three source cards to onClick. The back button returns from the chooser to the
     * editing panel without changing the clip.
     */
    private void setupAddButtons() {
        binding.addMusicContainer.cardViewMusic.setOnClickListener(this);
        binding.addMusicContainer.cardViewTracks.setOnClickListener(this);
        binding.addMusicContainer.cardViewRecord.setOnClickListener(this);

        binding.addMusicContainer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMusic();
            }
        });
    }

    /**
     * Creates the music store helper with the current premium flag for all three of its settings.
     * It registers the helper as a lifecycle observer, so it follows this fragment's lifecycle.
     */
    private void initStoreManager() {
        // viewModel must already exist, so onCreate builds it before calling this method.
        storeManager = new MusicStoreManager((AppCompatActivity) getActivity(), viewModel.isPremium(), viewModel.isPremium(), viewModel.isPremium());
        getLifecycle().addObserver(storeManager);

        // The store can ask for the purchase screen, which goes through openPurchase, so the
        // result comes back under purchaseRequestCode.
        storeManager.setListener(new MusicStoreManager.PurchaseListener() {
            @Override
            public void onOpenPurchase() {
                openPurchase();
            }

            @Override
            public void onMusicSelected(String path) {
            }
        });
    }

    /**
     * Binds the editing panel: delete, the switch to the chooser, effect toggles and mute/full
     * volume shortcuts. Each toggle flips the editor's flag and restyles its card to match.
     */
    private void setupEditButtons() {
        binding.deleteCard.setOnClickListener(this);
        setupAddButtons();

        // Opens the chooser without clearing audio. hasAudio stays true, so the back button stays
        // visible.
        binding.addMusicCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMusic();
            }
        });

        binding.fadeInCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor's current flag decides the direction. A highlighted card with a white
                // icon means on, and a neutral card with a black icon means off.
                if (editPage.isFadeIn()) {
                    binding.fadeInCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.audio_edit_off)));
                    binding.fadeInIcon.setImageResource(R.drawable.fade_in_black);
                    editPage.setFadeIn(false);
                } else {
                    binding.fadeInCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan_2023)));
                    binding.fadeInIcon.setImageResource(R.drawable.fade_in_white);
                    editPage.setFadeIn(true);
                }
            }
        });

        binding.fadeOutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPage.isFadeOut()) {
                    binding.fadeOutCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.audio_edit_off)));
                    binding.fadeOutIcon.setImageResource(R.drawable.fade_out_black);
                    editPage.setFadeOut(false);
                } else {
                    binding.fadeOutCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan_2023)));
                    binding.fadeOutIcon.setImageResource(R.drawable.fade_out_white);
                    editPage.setFadeOut(true);
                }
            }
        });

        binding.loopCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPage.isLooping()) {
                    binding.loopCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.audio_edit_off)));
                    binding.loopIcon.setImageResource(R.drawable.loop_black);
                    editPage.setFadeInEnabled(false);
                } else {
                    binding.loopCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan_2023)));
                    binding.loopIcon.setImageResource(R.drawable.loop_white);
                    editPage.setFadeInEnabled(true);
                }
            }
        });

        // Mute moves the volume bar to 0 and passes 0 to the editor.
        binding.soundOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.volumeSeekBar.setProgress(0f);
                editPage.setPlaybackSpeed(0f);
            }
        });

        // Moves the bar back to 100 and passes 1 to the editor, matching the fraction onSeeking
        // would produce at full progress.
        binding.soundOnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.volumeSeekBar.setProgress(100f);
                editPage.setPlaybackSpeed(1f);
            }
        });
    }

    /**
     * Starts the volume bar from the editor's stored fraction. While dragging, it converts the
     * progress back to a fraction and passes it to the editor.
     */
    private void setupVolumeSeekBar() {
        seekRatio = editPage.getVolume();

        // The fraction is scaled to the bar's 0–100 range: 0.75 becomes 75.
        binding.volumeSeekBar.setProgress(seekRatio * seekMax);
        binding.volumeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Progress is kept in seekProgress and seekRatio, so the static state matches the
                // bar.
                seekProgress = seekParams.progress;
                // Integer progress is turned into a fraction through a double. For example, 37 of
                // 100 gives 0.37.
                seekRatio = (float) (seekProgress * 1.0 / seekMax);
                editPage.setPlaybackSpeed(seekRatio);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

        });
    }

    /**
     * Builds the trim panel for the editor's current clip. It reuses the cached waveform for an
     * unchanged path and otherwise decodes and reads metadata again, then wires the buttons,
     * volume and range bar.
     */
    private void initAudioView() {

        // Clips the waveform container to the outline of its background drawable, so the bars stay
        // inside its shape.
        binding.audioTrimLayout.findViewById(R.id.relativeLayout6).setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        binding.audioTrimLayout.findViewById(R.id.relativeLayout6).setClipToOutline(true);

        // The local name hides the static audioPath. This is the editor's path, which may differ
        // from the last one loaded here.
        String audioPath = editPage.getAudioPath();

        // With no clip in the editor, the flags are cleared so that showAddMusic hides the back
        // button and no name label is drawn.
        if (audioPath == null) {
            hasAudio = false;
            songName = null;
        }

        // Both bars must be looked up before showWaveform and initRangeSeekBar, which use them.
        waveformSeekBar = binding.audioTrimLayout.findViewById(R.id.waveformSeekBar);
        rangeSeekBar = binding.audioTrimLayout.findViewById(R.id.range_seekbar);
        rangeSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.trim_thumb_left);
        rangeSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.trim_thumb_right);
        if (audioPath != null) {
            // Same path as last time: the static waveformSamples still belong to this clip, so
            // they are shown without decoding again.
            if (lastLoadedPath != null && audioPath.contentEquals(lastLoadedPath)) {
                showEditMusic();
                showWaveform();
            } else {
                generateWaveform(audioPath);
                try {
                    // A metadata failure, such as a null URI path or an unreadable duration, shows
                    // the chooser instead of a broken editing panel.
                    loadAudioFromPath(audioPath);
                } catch (Exception e) {
                    showAddMusic();
                }
            }
        } else {
            showAddMusic();
        }
        // Recorded even when it is null, so the next view compares against what the editor held
        // this time.
        lastLoadedPath = audioPath;

        setupEditButtons();
        setupVolumeSeekBar();

        // Runs last, after audioDurationMs has been refreshed by loadAudioFromPath, because the
        // range bar takes its bounds from that value.
        initRangeSeekBar();
    }

    /**
     * Shows the recording sheet with this fragment as its listener. It cannot be cancelled by
     * outside taps or back, so it closes only through the listener callbacks.
     */
    private void startRecording() {
        recordFragment = new RecordingSheetFragment(this);
        recordFragment.setCancelable(false);
        recordFragment.show(requireActivity().getSupportFragmentManager(), "record_fragment");
    }

    /**
     * Callback for a granted recording permission: recording starts directly.
     */
    @Override
    public void onPermissionGranted() {
        startRecording();
    }

    /**
     * Callback for a granted audio read permission: the picker opens, going through the same
     * debounce as a tap.
     */
    @Override
    public void onAudioPermissionGranted() {
        openMusicPicker();
    }

    public void onRecordRequested() {
        startRecording();
    }

    /**
     * Reloads the duration and display name for a path the editor already holds. It throws if the
     * path cannot be parsed or the duration is missing, and initAudioView catches that.
     */
    private void loadAudioFromPath(String audioPath) {
        this.audioPath = audioPath;
        Log.d("MiloAudioPath", "processThemeWave  audioPath" + audioPath);
        // The path is parsed as a URI and its getPath() is read below. For a plain file path that
        // returns the path itself.
        Uri audioUri = Uri.parse(this.audioPath);

        // The editing panel is shown before any checks, so an early return below still leaves the
        // editing controls visible.
        showEditMusic();

        // A path containing the com.google.android.apps substring returns here without reading
        // metadata, keeping the previous duration and name.
        if(!TextUtils.isEmpty(this.audioPath)) {
            if (this.audioPath.contains("com.google.android.apps")) {
                return;
            }
        }
        MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
        // A null path is turned into an exception, which sends initAudioView to its catch branch
        // and the chooser.
        if (audioUri.getPath() == null) {
            throw new RuntimeException("Audio path null");
        }

        mediaMetadata.setDataSource(audioUri.getPath());
        String audioDurationString = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadata.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null duration string makes parseInt throw, and that reaches initAudioView's catch
        // branch.
        audioDurationMs = Integer.parseInt(audioDurationString);

        String fileName = "";
        String songName = "";

        // Collect the file name after the last '/' (built backwards, then reversed)
        int index = audioPath.length() - 1;
        while (index >= 0 && audioPath.charAt(index) != '/') {
            fileName += audioPath.charAt(index);
            index--;
        }
        fileName = new StringBuffer(fileName).reverse().toString();
        // Only names containing .mp3 get a label. Any other name leaves songName empty. For
        // example, /music/Summer Nights.mp3 gives Summer Nights.
        if (fileName.contains(".mp3")) {
            songName = fileName.replace(".mp3", "");
        }

        // Files whose name contains recorded_ are labelled Recorded.
        if (songName.contains("recorded_")) {
            songName = "Recorded";
        }
        // On phones, names over 10 characters are cut to 7 plus an ellipsis: Summer Nights (13
        // characters) becomes Summer ... with its space kept.
        if (songName.length() > 10 && !DimensionUtils2.isTablet(getActivity())) {
            songName = songName.substring(0, 7) + "...";
        }
        setSongName(songName);
    }

    /**
     * Restores the on look for effects the editor already has enabled. Off effects keep the
     * layout's default look, so this must run before any toggle changes a card.
     */
    private void updateEffectButtons() {

        if (editPage.isFadeIn()) {
            binding.fadeInCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan_2023)));
            binding.fadeInIcon.setImageResource(R.drawable.fade_in_white);
        }
        if (editPage.isFadeOut()) {
            binding.fadeOutCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan_2023)));
            binding.fadeOutIcon.setImageResource(R.drawable.fade_out_white);
        }
        if (editPage.isLooping()) {
            binding.loopCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan_2023)));
            binding.loopIcon.setImageResource(R.drawable.loop_white);
        }
    }

    /**
     * Stores into the static field only. The label is redrawn only when updateDurationLabel runs.
     */
    private void setSongName(String name) {
        songName = name;
    }

    /**
     * Redraws from the static cache, which initAudioView relies on when the path has not changed.
     */
    private void showWaveform() {
        waveformSeekBar.setSample(waveformSamples);
    }

    /**
     * Swaps to the chooser. The back button appears only when there is audio to go back to.
     */
    private void showAddMusic() {
        if (!hasAudio) {
            binding.addMusicContainer.backButton.setVisibility(View.GONE);
        } else {
            binding.addMusicContainer.backButton.setVisibility(View.VISIBLE);

        }
        Log.d("MusicEditFragment", "showAddMusic: " + hasAudio);
        binding.topMusicEditLayout.setVisibility(View.GONE);
        binding.waveViewLayout.setVisibility(View.GONE);
        binding.audioEditLayout.setVisibility(View.GONE);
        binding.volumeLayout.setVisibility(View.GONE);
        binding.addMusicContainer.addMusicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps to the editing controls. It does not check hasAudio, so callers decide when editing is
     * valid.
     */
    private void showEditMusic() {
        Log.d("MusicEditFragment", "showEditMusic: " + hasAudio);

        binding.topMusicEditLayout.setVisibility(View.VISIBLE);
        binding.waveViewLayout.setVisibility(View.VISIBLE);
        binding.audioEditLayout.setVisibility(View.VISIBLE);
        binding.volumeLayout.setVisibility(View.VISIBLE);
        binding.addMusicContainer.addMusicLayout.setVisibility(View.GONE);
    }

    /**
     * Central handler for a newly chosen or recorded clip. It resolves the path, checks it is mp3,
     * reads its duration, then resets trim, waveform, effects and volume and pushes them to the
     * editor. Any failure before the reset shows a toast and leaves earlier state unchanged.
     */
    private void updateMusicEditUI(Intent data, boolean recorded) {
        Log.d("MiloWaveCheck", "on updateMusicEditUI");
        // A picker result carries a content URI in getData. A recording result has none, so the
        // path comes from the audioPath extra and is parsed into a URI for the metadata read.
        Uri audioPath = data.getData();
        try {
            MediaMetadataRetriever mediaMetadata = null;
            String nuri = null;
            if (audioPath != null) {
                nuri = FileUtils.getRealPathFromUri(getActivity(), audioPath);
            } else {
                nuri = data.getStringExtra("audioPath");
                audioPath = Uri.parse(nuri);
            }

            // A non-mp3 choice reopens the system audio picker with a toast. Its result loops back
            // here through onActivityResult.
            if (!isMp3(nuri)) {
                try {
                    pickAudioFile("Select only mp3 files");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if(!TextUtils.isEmpty(nuri)) {
                if (nuri.contains("com.google.android.apps")) {
                    return;
                }
            }
            mediaMetadata = new MediaMetadataRetriever();
            try {
                // Metadata is read from the URI through the activity context, which handles
                // content URIs as well as files.
                mediaMetadata.setDataSource((AppCompatActivity) getActivity(), audioPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String audioDurationString = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                mediaMetadata.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("check_duration", "updateMusicEditUI: " + audioDurationString);
            // A missing duration throws here, and the outer catch shows the corrupted-audio toast.
            int audioDuration = Integer.parseInt(audioDurationString);
            this.audioPath = nuri;
            this.audioDurationMs = audioDuration;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Corrupted Audio!", Toast.LENGTH_SHORT).show();
            return;
        }
        // New clips start with the whole length selected. For example, a 90,000 ms file gives a
        // trim of 0–90,000 and a label of 01:30.
        this.trimStartMs = 0;
        this.trimEndMs = audioDurationMs;
        this.trimLengthMs = audioDurationMs;
        binding.seekEndTimeText.setText(formatTime(audioDurationMs));
        // In this range bar library the third argument is the smallest allowed gap between thumbs.
        // It is capped at 5000 ms, so a 3,000 ms clip gives a 3,000 ms gap.
        rangeSeekBar.setRange(0, audioDurationMs, Math.min(audioDurationMs, 5000L));
        rangeSeekBar.setProgress(0, audioDurationMs);
        // Decoding runs after the path is stored, so the waveform matches the clip just set.
        generateWaveform(this.audioPath);


        // The editor gets the path and recorded flag first, then the trim range, and only then
        // restarts playback, so playback starts on the new clip and range.
        editPage.setAudioPath(this.audioPath, recorded);

        lastLoadedPath = this.audioPath;
        editPage.setTrimRange(0, audioDurationMs);
        editPage.restartPlayback(true);

        // Each enabled effect is clicked once, and its handler turns it off. A new clip therefore
        // starts with fade and loop off and their cards neutral.
        if (editPage.isFadeIn())
            binding.fadeInCard.performClick();
        if (editPage.isFadeOut())
            binding.fadeOutCard.performClick();
        if (editPage.isLooping())
            binding.loopCard.performClick();
        // Volume is reset to full on the bar, in seekRatio and in the editor together.
        binding.volumeSeekBar.setProgress(100f);
        seekRatio = 1.0f;
        editPage.setPlaybackSpeed(1f);

        showEditMusic();
        String name = "";
        String songName = "";

        // Same backwards scan as in loadAudioFromPath. It collects the characters after the last
        // slash, then reverses them.
        int index = this.audioPath.length() - 1;
        while (index >= 0 && this.audioPath.charAt(index) != '/') {
            name += this.audioPath.charAt(index);
            index--;
        }
        Log.d("recorded", name);
        name = new StringBuffer(name).reverse().toString();
        Log.d("recorded", name);
        if (name.contains(".mp3")) {
            songName = name.replace(".mp3", "");
        }
        Log.d("kemppppp", songName + " ");
        // Recordings are always labelled Recorded, whatever the file is called.
        if (recorded)
            songName = "Recorded";

        if (songName.length() > 10 && !DimensionUtils2.isTablet(getActivity())) {
            songName = songName.substring(0, 7) + "...";
        }

        setSongName(songName);
        // The time labels and name label are refreshed last, after every field they read has been
        // reset.
        binding.seekTimeText.setText(formatTime(trimStartMs));
        binding.seekEndTimeText.setText(formatTime(trimEndMs));
        updateDurationLabel();
    }

    /**
     * Writes name plus trim length, for example Summer Nights (01:30). It does nothing until a
     * name exists and audio is present.
     */
    private void updateDurationLabel() {
        if (songName != null && hasAudio) {
            binding.topMusicEditLayout.setVisibility(View.VISIBLE);
            binding.audioFileNameText.setText(songName + " (" + formatTime(trimLengthMs) + ")");
        }
    }


    /**
     * On short screens it moves the first guideline to 47% when the usable height, 83% of the
     * screen minus the status bar, is under 157 dp in pixels.
     */
    void adjustGuideline() {
        // For example, a 1000 px screen gives 830 px, and with a 60 px status bar 770 px is left
        // to compare.
        int height = (int) (DimensionUtils2.getScreenHeight(getActivity()) * .83);
        int absend = height - DimensionUtils2.getStatusBarHeight(getActivity());
        if (absend < DimensionUtils2.dpToPx(157))
            binding.firstGuideline.setGuidelinePercent(0.47f);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MusicEditLayoutBinding.inflate(inflater, container, false);

        // Runs right after inflation, before the view is returned, so the layout already uses the
        // adjusted guideline.
        adjustGuideline();

        // Matched by EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);

        return binding.getRoot();
    }

    /**
     * Opens the custom music picker after pausing the editor's video. Taps within 1500 ms of the
     * last accepted tap are ignored.
     */
    void openMusicPicker() {
        // Debounce: with the last accepted tap at 10,000 ms elapsed, a tap at 11,000 is dropped
        // and one at 11,600 goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        try {
            editPage.pauseVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stamp is set only after the check passes, so dropped taps do not extend the window.
        lastClickTime = SystemClock.elapsedRealtime();
        // The premium flag goes out under the music, ad and subs keys. The native-ad flag comes
        // from the ad configuration.
        Intent pickMusicIntent = new Intent(getActivity(), CustomPickerActivity.class);
        pickMusicIntent.putExtra("music", viewModel.isPremium());
        pickMusicIntent.putExtra("ad", viewModel.isPremium());
        pickMusicIntent.putExtra("nativead", AdConfig.isNativeAdEnabled());
        pickMusicIntent.putExtra("subs", viewModel.isPremium());
        // The result returns under selectAudioRequestCode and is handled in onActivityResult.
        pickMusicIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickMusicIntent, selectAudioRequestCode);

    }

    /**
     * Same debounce and pause as openMusicPicker, but opens the track store screen. Its result
     * shares the audio request code.
     */
    void openAddMusic(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }

        try {
            editPage.pauseVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(getActivity(), AddMusicActivity.class);
        intent.putExtra("music", viewModel.isPremium());
        intent.putExtra("ad", viewModel.isPremium());
        intent.putExtra("nativead", AdConfig.isNativeAdEnabled());
        intent.putExtra("subs", viewModel.isPremium());

        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, selectAudioRequestCode);
    }


    /**
     * Premium users go to the permission check and then recording. Others get the purchase screen,
     * which slides up from the bottom.
     */
    void onRecordClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        try {
            editPage.pauseVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (viewModel.isPremium()) {
            checkRecordPermission();
        } else {
            // Started through the context rather than for a result, so its outcome does not come
            // back through onActivityResult.
            Intent purIntent = new Intent(getContext(), PurchaseActivity.class);
            purIntent.putExtra("comingFor", "record");
            getContext().startActivity(purIntent);
            getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        }
    }

    /**
     * Closing the recording sheet either asks first or closes at once. A yes stops any running
     * recording before the sheet is dismissed.
     */
    @Override
    public void onRecordingDismissed(boolean shouldConfirm, boolean requestRecording) {
        if (shouldConfirm) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogTheme));
            builder.setMessage("Do you want to cancel?");

            builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Recording is stopped only when the sheet reports it was recording, and
                    // always before the sheet is dismissed.
                    if (requestRecording)
                        recordFragment.stopRecording();
                    dialog.dismiss();
                    recordFragment.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no_string, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3EC2C7"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));
        } else {
            recordFragment.dismiss(); // Close without confirmation
        }
    }

    /**
     * A saved recording is passed to updateMusicEditUI as if it were a picker result. A null path
     * only closes the sheet.
     */
    @Override
    public void onRecordingSaved(String audioPath, long recordedDuration) {
        recordFragment.dismiss();
        if (audioPath != null) {
            // No URI is set, so updateMusicEditUI takes its audioPath-extra branch. The duration
            // it uses is read again from the file's metadata.
            Intent data = new Intent();
            data.putExtra("audioPath", audioPath);
            data.putExtra("rcrdduration", recordedDuration);
            // The flags are set before the update, so the name label can show once
            // updateDurationLabel runs.
            recordedAudio = true;
            hasAudio = true;
            updateMusicEditUI(data, true);
        }
    }

    /**
     * The recording sheet can send the user to the picker. That still goes through the 1500 ms
     * debounce.
     */
    public void onRecordingDismissedPickMusic() {
        openMusicPicker();
    }

    /**
     * Opens the system audio list from external media storage. The chosen item comes back under
     * the shared audio request code, and an optional message is shown as a toast.
     */
    public void pickAudioFile(String message) {
        Intent musicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        startActivityForResult(musicIntent, selectAudioRequestCode);
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the purchase screen for a result. onActivityResult turns that result into a broadcast.
     */
    public void openPurchase() {
        Log.d("showpurchasescreen", "musiceditfragment");
        Intent purIntent = new Intent(getActivity(), PurchaseActivity.class);
        startActivityForResult(purIntent, purchaseRequestCode);
    }

    /**
     * Starts recording if microphone permission is held. Otherwise it requests it with code 200,
     * and onRequestPermissionsResult starts recording once it is granted.
     */
    void checkRecordPermission() {
        int recordPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        List<String> permissionsNeeded = new ArrayList<>();


        if (recordPermission == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }


        String[] permissionString = null;

        if (!permissionsNeeded.isEmpty()) {
            permissionString = new String[permissionsNeeded.size()];
            permissionString = permissionsNeeded.toArray(permissionString);
        }
        if (permissionString != null && permissionString.length > 0) {
            ActivityCompat.requestPermissions(getActivity(), permissionString, 200);
        }
    }

    /**
     * Rounds up to whole seconds: 1500 ms gives 2, 2000 gives 2, and 1 ms gives 1.
     */
    int msToSeconds(long ms) {
        int seconds = (int) ((ms / 1000) + (ms % 1000 > 0 ? 1 : 0));
        return seconds;
    }

    /**
     * Paths of four characters or fewer are rejected. Longer ones pass if .mp3 appears anywhere in
     * them, so a.mp3 passes and .mp3 alone does not.
     */
    boolean isMp3(String path) {
        if (path.length() <= 4)
            return false;
        else if (path.contains(".mp3"))
            return true;
        else return false;
    }

    @Override
    public boolean onBackPressed() {
        Log.d("MiloBackPressCheck", "MusicEdit On BackPressed");
        return super.onBackPressed();
    }

    /**
     * Sends card taps by view id. The three source cards go to picker, recorder and store, and
     * delete pauses playback before asking.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardView_music:
                checkAudioPermission();
                return;
            case R.id.cardView_record:
                onRecordClick(v);
                return;
            case R.id.cardView_tracks:
                openAddMusic(v);
                return;
            case R.id.cardView_delete:
                try {
                    editPage.pauseVideoPlayer();
                    editPage.pauseVideoPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDeleteDialog();
        }
    }

    /**
     * Pads to two digits: 7 becomes 07 and 12 stays 12.
     */
    String twoDigits(int value) {
        return value > 9 ? value + "" : "0" + value;
    }

    /**
     * Loads the trim positions from the editor, sizes the range bar and labels, then attaches the
     * listener. Because the listener is attached last, the setup calls above run without it.
     */
    void initRangeSeekBar() {
        trimStartMs = editPage.getEndPosition();
        trimEndMs = editPage.getStartPosition();
        // The length is always end minus start, kept in step with the two values above.
        trimLengthMs = trimEndMs - trimStartMs;
        // The bounds use audioDurationMs, so that value must already be current for this clip.
        rangeSeekBar.setRange(0, audioDurationMs, Math.min(audioDurationMs, 5000L));
        rangeSeekBar.setProgress(trimStartMs, trimEndMs);
        binding.seekTimeText.setText(formatTime(trimStartMs));
        binding.seekEndTimeText.setText(formatTime(trimEndMs));
        updateDurationLabel();
        Log.d("MiloAudioPath", "on initRangeSeekBarCalled  " + trimStartMs + "  " + trimEndMs
                + "  " + audioDurationMs);
        // While dragging, it keeps the static trim fields, labels and editor range in step.
        // Touching a thumb pauses the video, and releasing it restarts playback.
        rangeListener = new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The thumb values are floats in milliseconds and are truncated to whole
                // milliseconds. For example, 12,345.9 becomes 12,345.
                trimStartMs = (int) leftValue;
                binding.seekTimeText.setText(formatTime(trimStartMs));
                trimEndMs = (int) rightValue;
                binding.seekEndTimeText.setText(formatTime(trimEndMs));
                // The editor is updated on every move, not only on release, so its range always
                // matches the bar.
                editPage.setTrimRange(trimStartMs, trimEndMs);
                trimLengthMs = trimEndMs - trimStartMs;
                Log.d("MiloAudioPath", "on rangeChanged  " + trimStartMs + "  " + trimEndMs
                        + "  " + audioDurationMs);
                updateDurationLabel();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean leftThumb) {
                // Playback is paused while a thumb is held, and any error from the editor is only
                // logged.
                try {
                    editPage.pauseVideoPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean leftThumb) {
                // Release restarts playback with false, whereas a new clip in updateMusicEditUI
                // passes true.
                editPage.restartPlayback(false);
            }
        };

        rangeSeekBar.setOnRangeChangedListener(rangeListener);

    }

    /**
     * Formats as minutes and seconds after rounding up: 125,000 ms gives 125 s and 02:05, and
     * 125,001 ms gives 02:06.
     */
    String formatTime(long ms) {
        int seconds = msToSeconds(ms);
        return twoDigits((seconds / 60)) + ":" + twoDigits((seconds % 60));
    }

    /**
     * Sends activity results by request code: chosen audio goes into the editor, and purchase
     * results become an app broadcast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("showpurchasescreen", "music edit fragment onActivityResult: " + requestCode);
        Log.d("kempppppp", requestCode + "" + resultCode);
        switch (requestCode) {
            case selectAudioRequestCode:
                // A cancelled picker returns null data, and nothing changes.
                if (data == null) {
                    return;
                }
                Log.d("musicEdit", " In SELECT_AUDIO_REQUEST_CODE");
                // The flags are set before updateMusicEditUI so its name label can show. They stay
                // set even if that call then rejects the file.
                hasAudio = true;
                recordedAudio = false;
                updateMusicEditUI(data, false);
                break;
            case purchaseRequestCode:
                Log.d("showpurchasescreen", "music edit fragment onActivityResult: " + data);
                // Any non-null purchase result sends purchase_broadcast. The musicpurchase extra
                // set to 1 is added only on success.
                if (data != null) {
                    Boolean success = data.getBooleanExtra(PURCHASE_SUCCESS_KEY, false);
                    Intent purIntent = new Intent();
                    purIntent.setAction("purchase_broadcast");
                    if (success)
                        purIntent.putExtra("musicpurchase", 1);
                    getActivity().sendBroadcast(purIntent);
                }
            // The purchase branch has no break and falls into this default, which only breaks.
            default:
                break;
        }
    }

    /**
     * EventBus delivers recorded-audio events here on the main thread while the view is
     * registered. The handler only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecorded(RecordedAudioEvent event) {
        Log.d("===>>>", "onAudioRecorded: ");
    }

    /**
     * Builds the purchase view model from the application's component container. It does this
     * before initStoreManager, which reads the premium flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity's application must be the slideshow application class, because its
        // container supplies the component.
        AppComponent appComponent = ((SlideShowApplication) getActivity().getApplication()).appContainer.getAppComponent();
        PurchaseViewModel.PurchaseViewModelFactory factory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
        viewModel = new ViewModelProvider(this, factory).get(PurchaseViewModel.class);

        initStoreManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The flag is raised before the view is torn down, so waveform callbacks still queued see it
     * and skip the view.
     */
    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
        // Matches the register call in onCreateView, so each view lifetime has exactly one
        // registration.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only code 200, the microphone request from checkRecordPermission, and starts
     * recording when the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kempppp", "I have my permission woth request code " + requestCode);
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("kempppp", "I have my permission");
                startRecording();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("showpurchasescreen", "music edit fragment onResume");
    }

    // An all-zero waveform gets a final 1 so the bar still has something to draw
    int[] toSamples(List<Integer> amp) {
        // A null or empty list gives the same placeholder used before decoding.
        if (amp == null || amp.size() == 0)
            return new int[]{0, 0, 0, 0, 0, 1};

        // Amplitudes are copied in order. If none is above zero, the last one is set to 1, so [0,
        // 0, 0] becomes [0, 0, 1].
        int samples[] = new int[amp.size()];
        boolean allZero = true;
        int i = 0;
        for (Integer a : amp) {
            samples[i++] = a;
            if (a > 0) allZero = false;
        }
        if (allZero) {
            samples[amp.size() - 1] = 1;
        }
        return samples;
    }

    /**
     * Builds the trim panel, then applies effect highlighting once the view and bindings exist.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAudioView();
        // Runs after initAudioView has wired the toggles and only restyles cards whose effect the
        // editor reports as on.
        updateEffectButtons();
    }
}

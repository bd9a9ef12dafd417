/*
 * Shows track titles and file paths as rows and drives one AudioPlayer shared by every row.
 * Tapping a row updates the shared selection state (selectedPosition, currentHolder, selectedPath,
 * selectedFile). A new row resets the player and starts its file; the already selected row pauses
 * or resumes. As the player's listener, the adapter gets start, pause and progress callbacks and
 * redraws whichever row currentHolder points to. A PlaybackListener is told when to enable or
 * disable the host's "use" control. The item count is one more than the number of tracks, and that
 * last row is bound invisible.
 */
package com.cyvitix.slideshow.custompicker;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.musicstore.AudioPlayer;
import com.example.musicstore.BaseRecyclerAdapter;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.kitegames.slideshow.maker.R;

import java.util.ArrayList;
import java.util.List;

import model.MusicItem;

public class MusicListAdapter extends BaseRecyclerAdapter<MusicListAdapter.MusicItemHolder> implements AudioPlayer.PlayerListener {
    /**
     * The row last passed to selectHolder, and the row every player callback draws into. It stays
     * null until the first tap.
     */
    public MusicItemHolder currentHolder;
    /**
     * Both selection strings are set by selectHolder. Every caller passes the track path for both,
     * so selectedFile is also a path.
     */
    String selectedPath;
    String selectedFile;
    String currentPath;

    List<MusicItemHolder> holders = new ArrayList<>();

    private String getFile(String file) {
        return file;
    }
    PlaybackListener listener;
    private boolean checkFileExists(String path,String name) {
        return true;
    }

    String logTag = getClass().getName();

    /**
     * A single player serves the whole list. It is created in the constructor and only freed by
     * releasePlayer.
     */
    AudioPlayer player;

    MusicListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The player must exist before the first bind, because onBindViewHolder reads
        // player.playing.
        initPlayer();
    }

    private void initPlayer() {
        player = new AudioPlayer(context);
        player.setListener(this);
        // Bound rows set each bar's maximum to 100 to match this progress setting.
        player.setPercentProgress(true);
    }

    // one extra, hidden row at the end of the list
    @Override
    public int getItemCount() {
        // For example, 3 tracks give 4 rows; position 3 is bound hidden, and no path is read for
        // it.
        return paths.size()+1;
    }
    /**
     * Paths and titles are kept in parallel lists, so index i in both refers to one track. For
     * example, the first item added to an empty adapter lands at index 0, and position 0 is
     * notified.
     */
    public void addItem(MusicItem item)
    {
        paths.add(item.path);
        names.add(item.title);
        notifyItemChanged(paths.size()-1);
    }
    /**
     * Loads the path into the shared player, starts it and switches the row to the pause icon
     * through markPlaying. Callers pass the path as both name and path.
     */
    void startPlayback(MusicItemHolder holder, String name, String path) {
        if (checkFileExists(path, name)) {
            isPlaying = true;
            Log.d("wahidpp", "callAudioPlay: " + path);
            String music_loaded = getFile(path);
            player.setFilePath(music_loaded);
            player.start();
            markPlaying(holder, name, path);
        }
    }
    boolean ready = true;
    /**
     * Hides the row's bar and puts back the play icon. A started player is paused so it can be
     * resumed later, otherwise it is reset. It is used for a second tap on the playing row and by
     * the fragment's useMusic.
     */
    void togglePlayback(MusicItemHolder holder) {
        if (holder.itemContainer != null) {
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        if(player.started) {
            player.pause();
        }
        else {
            Log.d("pppp", "two");
            player.reset();
        }
        Glide.with(context).load(R.drawable.ic_play_white).into(holder.playIcon);
    }
    boolean isPlaying = false;

    /**
     * Player progress can arrive off the main thread, so the bar update is posted to the UI
     * thread. currentHolder is read again inside the runnable because the selection may change
     * between post and run. getContext() must be an AppCompatActivity for the cast.
     */
    void setProgress(int progress) {
        if (currentHolder == null) return;
        Log.d(logTag, "setProgress: " + progress);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MusicItemHolder lastItem = currentHolder;
                if (lastItem == null) {
                    return;
                }
                lastItem.progressBar.setProgress(progress);
            }
        };


        ((AppCompatActivity) getContext()).runOnUiThread(runnable);

    }
    private List<String> paths = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(final MusicItemHolder holder, final int position) {
        int size = paths.size();
        // Positions at or past the track count are the extra row. It is hidden and the method
        // returns before paths.get, which would throw for that index.
        if(position < size) {
            holder.itemContainer.setVisibility(View.VISIBLE);
        }
        else{
            Log.d(logTag, "onBindViewHolder: position "+position);
            holder.itemContainer.setVisibility(View.INVISIBLE);
            return;
        }
        String path = paths.get(position);
        Log.d("isalreadyplaying",""+player.playing);
        if (selectedPosition == position) {
            holder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(), kgs.com.promobannerlibrary.R.color.white, null));
            holder.itemContainer.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),R.color.theme_color,null));
            Log.d("isalreadyplaying3",""+player.playing);
            if(player!=null && player.playing) {
                Glide.with(context).load(R.drawable.ic_pause).into(holder.playIcon);
            }
            else {
                Glide.with(context).load(R.drawable.ic_play_item).into(holder.playIcon);
            }
        }
        else{
            Glide.with(context).load(R.drawable.ic_play_item).into(holder.playIcon);
            holder.itemContainer.setBackgroundColor(Color.parseColor("#00000000"));
            holder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.text_music_item_color,null));
        }
        String name = names.get(position);
        currentPath = path;
        Glide.with(context).load(R.drawable.tracks_updated2).into(holder.thumbnail);
        holder.lockIcon.setVisibility(View.GONE);
        holder.bound = true;
        boolean isLock = ready;
        holder.titleText.setText(name);
        holder.position = position;
        int scale = 0;
        holder.progressBar.setProgressTextSize(scale);
        // Every bind starts the bar hidden at 0 of 100, with no progress text.
        holder.progressBar.setProgress(0);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        holder.progressBar.setVisibility(View.INVISIBLE);
        // There are three cases, decided by the row's position and player.playing. If
        // selectedPosition is 2 and playing, tapping row 2 pauses it. Tapping row 2 while it is
        // paused resumes it. Tapping row 5 disables the use control, resets the player, selects
        // row 5 and starts it. The listener must already be set, because every case except the
        // resume case calls it.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previously selected row loses its highlight and progress only when a
                // different row was tapped, but always gets its play button back.
                if (currentHolder != null) {
                    if (selectedPosition != holder.position) {
                        currentHolder.itemContainer.setBackgroundColor(Color.parseColor("#00000000"));
                        currentHolder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.text_music_item_color,null));
                        currentHolder.progressBar.setProgress(0);
                    }
                    showPlayButton(currentHolder);
                    Glide.with(context).load(R.drawable.ic_play_item).into(currentHolder.playIcon);
                }
                holder.itemContainer.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.theme_color, null));
                // The spinner stays until showPlayButton hides it, which markPlaying does once
                // playback starts.
                showLoadingIndicator(holder);
                //start music if last played
                if (holder.position == selectedPosition && !player.playing) {
                    Log.d(logTag, "onClick: last played");
                    resumeTrack(holder, path, path);
                }
                else {
                    //pause if currently playing
                    if (holder.position == selectedPosition && player.playing) {
                        listener.OnUseDisable();
                        togglePlayback(holder);
                        showPlayButton(holder);
                    }

                    //if this is a new selection
                    else {
                        if (selectedPosition != holder.position) {
                            listener.OnUseDisable();
                            resetPlayer();
                        }
                        selectHolder(holder, path, path);
                        listener.OnUseEnable();
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(0);
                        startPlayback(holder, path, path);
                        started = true;
                    }
                    Glide.with(context).load(R.drawable.ic_play_white).into(currentHolder.playIcon);
                    holder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(), kgs.com.promobannerlibrary.R.color.white, null));
                }
                holder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(), kgs.com.promobannerlibrary.R.color.white, null));
                // The position captured at bind time becomes the selection that later taps compare
                // against.
                selectedPosition = position;
            }
        });
    }

    private boolean started = false;

    @Override
    public void onPlayStarted() {
        markPlaying(currentHolder, selectedPath, selectedFile);
        showPlayButton(currentHolder);
        listener.OnUseEnable();
    }

    @Override
    public MusicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_custom_music_list, parent, false);
        MusicItemHolder viewHolder = new MusicItemHolder(view);
        return viewHolder;
    }

    /**
     * Flips the highlighted flag, shows the pause icon, hides the spinner and enables the use
     * control.
     */
    void markPlaying(MusicItemHolder holder, String name, String path) {
        holder.highlighted= !holder.highlighted;
        Glide.with(context).load(R.drawable.ic_pause).into(holder.playIcon);
        showPlayButton(holder);

        listener.OnUseEnable();
    }
    /**
     * -1 means nothing is selected. No row has that position, so the first tap always takes the
     * new-selection branch.
     */
    private int selectedPosition = -1;
    /**
     * A player that has already started is resumed from where it paused. Otherwise the file is
     * loaded and started from the beginning.
     */
    void resumeTrack(MusicItemHolder holder, String name, String path) {
        selectHolder(holder, name, path);
        holder.progressBar.setVisibility(View.VISIBLE);
        if (player.started) {
            player.start();
            showPlayButton(holder);
            listener.OnUseEnable();
        }
        else {
            startPlayback(holder, name, path);
        }
        Glide.with(context).load(R.drawable.ic_pause).into(holder.playIcon);
    }
    public class MusicItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        TextView titleText;
        NumberProgressBar progressBar;
        ImageView thumbnail,lockIcon,playIcon;
        CircularProgressView loadingView;
        /**
         * The adapter position from the holder's latest bind, which the click handler compares
         * with selectedPosition.
         */
        int position;
        boolean highlighted = false;
        boolean bound = true;

        public MusicItemHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageview_music_list);
            playIcon = (ImageView) view.findViewById(R.id.imageview_music_list_2);
            lockIcon = (ImageView) view.findViewById(R.id.unlock_image);
            titleText = (TextView) view.findViewById(R.id.text_view_music_name);
            itemContainer = (RelativeLayout) view.findViewById(R.id.container_gallery);
            progressBar = (NumberProgressBar) view.findViewById(R.id.progressBar_musicList);
            loadingView = (CircularProgressView) view.findViewById(R.id.progressBar_playButton);
        }
    }

    /**
     * Rows call OnUseDisable before pausing or switching tracks, and OnUseEnable when a track is
     * selected or starts playing.
     */
    public interface PlaybackListener {
        void OnUseDisable();

        void OnUseEnable();
    }

    public void releasePlayer() {
        player.release();
    }
    /**
     * This is called before selectHolder, so currentHolder is still the old row whose bar is
     * cleared here.
     */
    void resetPlayer() {
        player.reset();
        if(currentHolder!=null) {
            currentHolder.progressBar.setProgress(0);
            currentHolder.progressBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The only place the four selection fields change together, so they always describe the same
     * row.
     */
    void selectHolder(MusicItemHolder holder, String path, String file) {
        selectedPosition = holder.position;
        currentHolder = holder;
        selectedPath = path;
        selectedFile = file;
    }
    @Override
    public void setPauseImage() {
        showPlayButton(currentHolder);
        currentHolder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ic_pause).into(currentHolder.playIcon);
    }

    @Override
    public void setPlayProgress(final int progress) {
        setProgress(progress);
    }

    /**
     * Spinner and play icon swap visibility; showLoadingIndicator does the reverse. Both ignore a
     * null holder.
     */
    void showPlayButton(MusicItemHolder holder) {
        if (holder == null) return;
        holder.loadingView.setVisibility(View.INVISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    void showLoadingIndicator(MusicItemHolder holder) {
        if (holder == null) return;
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.INVISIBLE);
    }
}

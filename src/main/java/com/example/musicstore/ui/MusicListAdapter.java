/*
 * Shows one music category's track names as rows, marks rows beyond the free count with a lock,
 * and plays the tapped track through one AudioPlayer shared by every row. onBindViewHolder fills
 * each row and attaches a click handler that resumes, pauses or starts a track. callAudioPlay
 * plays a stored file if there is one, otherwise streams from the built URL, otherwise asks the
 * listener to show a no-internet alert. The selected row is held in lastPosition, lastPlayed,
 * lastURL and lastMusicName, and the player callbacks (onPlayStarted, setPauseImage,
 * setPlayProgress) update whatever lastPlayed holds. The listener must be set through
 * setOnItemClickedLisetener before a row is tapped, because the click path calls it without a null
 * check.
 */
package com.example.musicstore.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.musicstore.AudioPlayer;
import com.example.musicstore.BaseRecyclerAdapter;
import com.example.musicstore.ColorIds;
import com.example.musicstore.DrawableIds;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.Models.MusicCategory;
import com.example.musicstore.PurchaseStatus;
import com.example.musicstore.ViewIds;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import app.download.DownloadSettings;
import app.util2.FileUtils;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** RecyclerAdapter for the mp3 files of a music category.
 * Contains info regarding where the files are saved.
 */
public class MusicListAdapter extends BaseRecyclerAdapter<MusicListAdapter.Holder> implements AudioPlayer.PlayerListener {
    /**
     * Every holder ever created, added in onCreateViewHolder; setHolders walks it to hide lock
     * icons.
     */
    List<Holder> allHolders;
    String TAG = getClass().getName();
    private String baseURL, categoryName;
    MusicCategory musicCategory;
    boolean isDefault = false;
    OnItemClicked listener;

    /**
     * Set to true when callAudioPlay plays a stored file and to false when it streams.
     */
    boolean fileExists = false;
    /**
     * Overwritten on every bind with the encoded URL of the row bound last; click handlers use
     * their own captured linkURL instead.
     */
    String url;
    private boolean mediaPlayerStatus = false;
    /**
     * Adapter position of the selected row, or -1 when none is selected; compared against
     * Holder.position.
     */
    private int lastPosition = -1;
    /**
     * Holder of the selected row; it is null until the first tap and after resetLastInfo.
     */
    public Holder lastPlayed;
    private List<String> musicList;
    private LayoutInflater inflater;
    private Thread thread;
    private PurchaseStatus musicStorePurchaseManager;

    /**
     * URL and file name of the selected track, passed on to onPlay when the player reports that
     * playback has started.
     */
    String lastURL, lastMusicName;

    private Boolean isSubscribed;
    AudioPlayer audioPlayer;

    /**
     * musicList keeps the category's own list object, so addExtraItem changes musicCategory.musics
     * too.
     */
    MusicListAdapter(Context context, MusicCategory musicCategory, String baseURL, PurchaseStatus purchaseManager, boolean isSubscribed) {
        super(context);
        this.musicCategory = musicCategory;
        musicList = new ArrayList<>();
        allHolders = new ArrayList<>();
        musicList = musicCategory.musics;
        categoryName = musicCategory.name;
        this.baseURL = baseURL;
        inflater = LayoutInflater.from(context);
        isDefault = musicCategory.isDefault;
        this.musicStorePurchaseManager = purchaseManager;
        this.isSubscribed = isSubscribed;
        initPlayer();
    }


    /**
     * Appends a placeholder name to the shared list; getItemCount still adds its own extra row on
     * top of this.
     */
    void addExtraItem() {
        musicList.add("null.mp3");
    }


    @Override
    public int getItemCount() {
        // one extra row after the last track
        return musicList.size()+1;
    }


    @Override
    public void onBindViewHolder(final Holder holder, int i) {

        // Position equal to the list size is the trailing row; it is hidden and gets no new click
        // handler.
        if (i == musicList.size()){
            Log.d(TAG, "onBindViewHolder: position "+i);
            holder.linearLayout.setVisibility(View.INVISIBLE);

            return;
        }else {
            holder.linearLayout.setVisibility(View.VISIBLE);
        }
        final int position = i;
        final String track = musicList.get(position);

        // Holders are recycled, so each bind must set or clear the highlight explicitly, or a
        // reused view would keep another row's colours.
        if (position == lastPosition) {
            holder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), ColorIds.accentColor, null));
            holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), ColorIds.backgroundColor, null));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), ColorIds.primaryColor, null));
        }


        holder.imageViewRight.setImageResource(DrawableIds.defaultIcon);
        // Spaces and other characters not allowed in a URL path are quoted by getFileURL, so a
        // category such as "Pop Rock" becomes "Pop%20Rock" in the link.
        url = baseURL+"/"+categoryName+"/";
        final String linkURL = url = getFileURL(url, track);

        holder.imageViewLeft.setImageResource(DrawableIds.musicIcon);

        // A row is unlocked if its position is below freeItems, the category is default, or
        // downloads are enabled; with freeItems 3, rows 0 to 2 are free and row 3 shows a lock.
        if (musicCategory.freeItems > position || musicCategory.isDefault || DownloadSettings.getEnabled()) {
            holder.unlockView.setVisibility(View.GONE);
            holder.isFree = true;
        }
        else{
            holder.unlockView.setImageResource(DrawableIds.lock);
            holder.unlockView.setVisibility(View.VISIBLE);
            holder.isFree = false;
        }
        holder.textView.setText(getTrackName(track));
        holder.position = position;
        // Progress is reset on every bind so a recycled row does not show another track's playback
        // progress.
        holder.progressBar.setProgressTextSize(0);
        holder.progressBar.setProgress(0);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);

        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Un-highlights the previous row only when a different row was tapped; its icon is
                // restored in both cases.
                if (lastPlayed != null){
                    if (lastPosition != holder.position){
                        lastPlayed.linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                        lastPlayed.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), ColorIds.primaryColor, null));
                        lastPlayed.progressBar.setProgress(0);
                    }
                    setImageVisible(lastPlayed);
                    lastPlayed.imageViewRight.setImageResource(DrawableIds.defaultIcon);
                }
                holder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), ColorIds.accentColor, null));

                setProgressVisible(holder);

                // Same row tapped while paused or stopped: resume or restart it.
                if (holder.position == lastPosition && !audioPlayer.playing) {
                    Log.d(TAG, "onClick: last played");
                    playLastMusic(holder, linkURL, track);
                }
                else {
                    // Same row tapped while playing: pause it and show the play icon again.
                    if (holder.position == lastPosition && audioPlayer.playing){
                        listener.OnUseDisable();
                        doPause(holder);
                        setImageVisible(holder);
                    }

                    else {
                        // A different row was tapped. resetPlayer runs before savelastinfo so it
                        // clears the progress bar of the old row, which lastPlayed still points to
                        // at this moment.
                        if (lastPosition != holder.position) {
                            listener.OnUseDisable();
                            resetPlayer();
                        }

                        // Saving the new row first makes the player callbacks fired by
                        // callAudioPlay update this holder.
                        savelastinfo(holder, linkURL, track);
                        listener.OnUseEnable();
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(0);

                        callAudioPlay(holder, linkURL, track);

                        mediaPlayerStatus = true;
                    }

                    lastPlayed.imageViewRight.setImageResource(DrawableIds.playIcon);
                    holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), ColorIds.backgroundColor, null));
                }
                holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), ColorIds.backgroundColor, null));


            }
        });
    }

    /**
     * A stored file starts and updates the row at once through onPlay; a stream waits for
     * onPlayStarted to update it. With neither a file nor a network, the spinner is swapped back
     * for the icon and an alert is shown.
     */
    void callAudioPlay(Holder holder, String linkURL, String track){

        if (checkFileExists(track, linkURL)) {
            fileExists = true;
            Log.d("playerpp", "callAudioPlay: " + track);
            audioPlayer.setFilePath(getFile(track));
            audioPlayer.start();
            onPlay(holder, linkURL, track);
        } else if (checkConnectivity(context)) {
            fileExists = false;
            Log.d("MusicTest", "callAudioPlay: " + track + "  " + linkURL);
            audioPlayer.setSourceUri(linkURL);
            audioPlayer.start();
        } else if (!checkConnectivity(context)) {
            Log.d("basicTrack", "no internet");
            showSnackBar();
            setImageVisible(holder);
        }
    }

    void showSnackBar(){

        listener.showNoInternetAlert();
    }

    /**
     * Each new holder is also recorded in allHolders.
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(LayoutIds.musicListItem, viewGroup, false);
        Holder holder = new Holder(view);
        allHolders.add(holder);
        return holder;
    }


    /**
     * position is the adapter position set on the last bind; status is flipped each time onPlay
     * runs for this holder.
     */
    public class Holder extends RecyclerView.ViewHolder {
        boolean status = false, isFree = true;
        ImageView imageViewLeft, imageViewRight, unlockView;
        RelativeLayout linearLayout;
        CircularProgressView playProgressBar;
        TextView textView;
        NumberProgressBar progressBar;
        int position;


        public Holder(View itemView) {
            super(itemView);
            imageViewLeft = (ImageView) itemView.findViewById(ViewIds.imageLeft);
            imageViewRight = (ImageView) itemView.findViewById(ViewIds.imageRight);
            unlockView = (ImageView) itemView.findViewById(ViewIds.unlockImage);
            textView = (TextView) itemView.findViewById(ViewIds.trackTitle);
            linearLayout = (RelativeLayout) itemView.findViewById(ViewIds.itemLayout);

            progressBar = (NumberProgressBar) itemView.findViewById(ViewIds.progressBar);
            playProgressBar = (CircularProgressView) itemView.findViewById(ViewIds.playProgressBar);

        }
    }


    /**
     * Strips the last extension only: "song.v2.mp3" gives "song.v2", and "intro" comes back
     * unchanged.
     */
    private String getTrackName(String track) {

        if (!track.contains("."))
            return track;

        return track.substring(0, track.lastIndexOf("."));
    }


    /**
     * Drops the first seven characters; a name shorter than seven characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getDefaultTrackName(String track) {
        return track.substring(7);
    }


    /**
     * Percent progress is requested so values passed to setPlayProgress fit the bar maximum of 100
     * set on each bind.
     */
    private void initPlayer() {

        audioPlayer = new AudioPlayer(context);
        audioPlayer.setListener(this);
        audioPlayer.setPercentProgress(true);
    }

    /**
     * If the file is stored and the player has already started, it resumes in place without
     * reloading. Otherwise playback goes through callAudioPlay. The pause icon is set afterwards,
     * except on the early offline return.
     */
    void playLastMusic(Holder holder, String linkURL, String track){
        savelastinfo(holder, linkURL, track);

        // With no network and no stored file this returns without playing.
        if (!checkConnectivity(context) && !checkFileExists(track, linkURL)){
            setImageVisible(holder);
            return;
        }
        else {
            holder.progressBar.setVisibility(View.VISIBLE);
            if (checkFileExists(track, linkURL) && audioPlayer.started){
                audioPlayer.start();
                setImageVisible(holder);
                listener.OnUseEnable();
            }
            else {
                callAudioPlay(holder, linkURL, track);
            }

        }
        holder.imageViewRight.setImageResource(DrawableIds.pauseIcon);

    }

    /**
     * Shows the pause icon and hides the spinner, then re-enables the listener's controls.
     */
    void onPlay(Holder holder, String linkURL, String track){
        holder.status = !holder.status;

        holder.imageViewRight.setImageResource(DrawableIds.pauseIcon);
        setImageVisible(holder);

        listener.OnUseEnable();

    }

    /**
     * Player callback for a started track; it relies on savelastinfo having set lastPlayed before
     * playback began.
     */
    @Override
    public void onPlayStarted() {


        onPlay(lastPlayed, lastURL, lastMusicName);
        setImageVisible(lastPlayed);
        listener.OnUseEnable();

    }

    /**
     * Player callback: shows the row as playing, with the progress bar and the pause icon.
     */
    @Override
    public void setPauseImage() {
         setImageVisible(lastPlayed);
        lastPlayed.progressBar.setVisibility(View.VISIBLE);
        lastPlayed.imageViewRight.setImageResource(DrawableIds.pauseIcon);
    }

    /**
     * A player that has started is paused so it can resume; otherwise it is reset, which drops any
     * half-prepared source.
     */
    void doPause(Holder holder) {
        if (holder.linearLayout != null) {

            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        if (audioPlayer.started) audioPlayer.pause();
        else {
            Log.d("pppp", "two");
            audioPlayer.reset();
        }

        holder.imageViewRight.setImageResource(DrawableIds.playIcon);


    }

    /**
     * Swaps the loading spinner for the right-hand icon; null holders are ignored.
     */
    void setImageVisible(Holder holder) {
        if (holder == null) return;
        holder.playProgressBar.setVisibility(View.INVISIBLE);
        holder.imageViewRight.setVisibility(View.VISIBLE);

    }

    /**
     * Opposite of setImageVisible: the spinner is shown and the icon hidden while a track loads.
     */
    void setProgressVisible(Holder holder) {
        if (holder == null) return;
        holder.playProgressBar.setVisibility(View.VISIBLE);
        holder.imageViewRight.setVisibility(View.INVISIBLE);

    }

    @Override
    public void setPlayProgress(int percent) {
        setProgress(percent);
    }

    /**
     * Pauses without clearing the selection, so the saved row and track stay as they are.
     */
    void stopPlayer() {
        audioPlayer.pause();
        if (lastPlayed != null) {
            lastPlayed.progressBar.setProgress(0);
            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlayImage() {

        if (lastPlayed == null) return;

         setImageVisible(lastPlayed);
        lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        lastPlayed.imageViewRight.setImageResource(DrawableIds.playIcon);

    }

    /**
     * Existence is decided only from the category and track names through FileUtils.
     */
    private boolean checkFileExists(String track, String url) {
        return FileUtils.checkMusicFileExists(context, categoryName, track);
    }

    /**
     * Builds the path files/SLID/.slidemaker/.Musics/<category>/<track> under the app's private
     * files directory; it does not check that the file is there, so callers check first.
     */
    private String getFile(String track) {
        File dir = context.getFilesDir();
        File mainDirectory = new File(dir, "SLID");
        File slidemakerDir = new File(mainDirectory, ".slidemaker");
        File MusicsDir = new File(slidemakerDir, ".Musics");
        File categoryFolder = new File(MusicsDir, categoryName);
        File file = new File(categoryFolder, track);

        Log.d(TAG, "getFile: " + file.toString());

        return file.toString();
    }

    /**
     * Posts the update to the UI thread because progress may arrive from a player thread.
     * lastPlayed is checked again inside the Runnable because it can be cleared before the task
     * runs. The context must be an AppCompatActivity, or the cast throws.
     */
    void setProgress(final int percent) {
        if (lastPlayed == null) return;
        Log.d(TAG, "setProgress: " + percent);
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                if (lastPlayed == null) return;
                lastPlayed.progressBar.setProgress(percent);
            }
        };

        ((AppCompatActivity) getContext()).runOnUiThread(updateTask);
    }


    /**
     * Records the tapped row as the selection used by later taps and by the player callbacks.
     */
    void savelastinfo(Holder holder, String linkURL, String track){
        lastPosition = holder.position;
        lastPlayed = holder;
        lastURL = linkURL;
        lastMusicName = track;
    }

    /**
     * Returns true only when the active network is mobile or Wi-Fi; no active network, or any
     * other network type, gives false.
     */
    boolean checkConnectivity(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passing the same list object without forceReset does nothing. Otherwise the list is
     * replaced, the rows are refreshed and the selection index is cleared; rebinding happens on a
     * later layout pass, so the rows see -1.
     */
    public void setMusicList(List<String> musicList, boolean forceReset) {
        if (this.musicList!=musicList || forceReset) this.musicList = musicList;
        else {
            return;
        }
        notifyDataSetChanged();
        lastPosition = -1;
    }

    public void setOnItemClickedLisetener(OnItemClicked onItemClickedLisetener) {
        this.listener = onItemClickedLisetener;
    }

    /**
     * Only affects holders that already exist; rows bound later get their lock state from the
     * check in onBindViewHolder.
     */
    public void setHolders() {

        for (Holder holder : allHolders) {
            if (DownloadSettings.getEnabled()) holder.unlockView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * OnUseDisable is called before the player is paused or reset and OnUseEnable once a track is
     * playing or loading; showNoInternetAlert is called when there is neither a stored file nor a
     * network.
     */
    public interface OnItemClicked {
        void OnUseDisable();

        void OnUseEnable();
        void showNoInternetAlert();

    }

    /**
     * Clears the whole selection, so lastPlayed is null and the callbacks that check it return
     * early.
     */
    void resetLastInfo() {
        lastPosition = -1;
        lastPlayed = null;
        lastURL = null;
        lastMusicName = null;
    }

    /**
     * Resets the player and clears the progress bar of the row that was selected.
     */
    void resetPlayer() {
        audioPlayer.reset();
        if (lastPlayed != null) {
            lastPlayed.progressBar.setProgress(0);
            lastPlayed.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Splits the joined URL into parts and rebuilds it with the multi-argument URI constructor,
     * which quotes illegal characters such as spaces. Any parse failure is printed and an empty
     * string is returned.
     */
    public String getFileURL(String url, String fileName) {
        Log.d(TAG, "check: " + url + " file Name : " + fileName);


        String encodeURL = "";

        try {

            URL urlGet = new URL(url + fileName);
            URI uri = null;
            uri = new URI(urlGet.getProtocol(), urlGet.getUserInfo(), urlGet.getHost(), urlGet.getPort(), urlGet.getPath(), urlGet.getQuery(), urlGet.getRef());
            encodeURL = uri.toURL().toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return encodeURL;
    }

    /**
     * The player is created only in the constructor, so after release this adapter has no player
     * to use again.
     */
    public void releasePlayer() {
        audioPlayer.release();
    }

}

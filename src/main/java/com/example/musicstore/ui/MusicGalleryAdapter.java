/*
 * Feeds a RecyclerView with music category tiles and, when kept in the list, native ad rows. Each
 * category tile loads a cover image with Glide and shows the name and track count. A tap on a tile
 * is rate-limited, then routed to recording, a system audio picker or the item callback. Ad rows
 * reuse the tile layout with its views hidden and share one cached NativeAd, which is loaded on
 * first bind and inflated into each ad row. nativeAdShow runs from the constructor and from
 * setMusicCategories, and it decides whether ad rows stay in the list.
 */
package com.example.musicstore.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.musicstore.BaseRecyclerAdapter;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.ViewIds;
import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.download.DownloadSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MusicGalleryAdapter extends BaseRecyclerAdapter<MusicGalleryAdapter.Holder> {
    private final int SELECT_AUDIO_REQUEST_CODE = 801;
    long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted taps. It is compared against
     * SystemClock.elapsedRealtime deltas in the click listener.
     */
    long offsetTime = 2000;
    private List<MusicCategory> musicCategories;
    BaseURL baseURL;
    LayoutInflater inflater;
    OnClickGalleryItems onClickGalleryItems;
    HashSet<Integer> adLoading = new HashSet<>();
    /**
     * The one ad shared by every ad row. Once it is set, later binds display it again instead of
     * requesting a new ad.
     */
    NativeAd nativeAd = null;
    /**
     * True while an AdLoader request is in flight. It stops several ad rows bound at the same time
     * from each starting a request.
     */
    boolean isLoading = false;
    public static String NATIVE_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    boolean isnativeAdshow;

    /**
     * The caller's list is kept by reference. nativeAdShow may therefore remove ad rows from that
     * same list object.
     */
    protected MusicGalleryAdapter(Context context, List<MusicCategory> musicCategories, BaseURL baseURL,
                                  OnClickGalleryItems onClickGalleryItems,boolean isnativeAdshow) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.musicCategories = new ArrayList<>(
        );
        this.musicCategories = musicCategories;
        this.baseURL = new BaseURL();
        this.baseURL = baseURL;
        this.isnativeAdshow = isnativeAdshow;
        this.onClickGalleryItems = onClickGalleryItems;
        nativeAdShow();
    }
    /**
     * If an ad is cached, it is shown right away. Otherwise a single load starts, and its success
     * callback shows the ad in the layout that started the load. Other ad rows bound during the
     * load stay empty until they are bound again. A failure clears isLoading, so the next bind
     * retries.
     */
    void showNativeAd(RelativeLayout layout){
        if (nativeAd != null) {
            try {
                displayUnifiedAd(layout, nativeAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (isLoading) return;
        isLoading=true;
        Log.d("ad_load_check", "showNativeAd: ");

        AdLoader adLoader = new AdLoader.Builder(context, NATIVE_AD_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        isLoading=false;
                        MusicGalleryAdapter.this.nativeAd=nativeAd;
                        try {
                            displayUnifiedAd(layout, nativeAd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        isLoading=false;
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds a fresh NativeAdView for the container. The icon comes from the first ad image, so an
     * ad with no images throws here, and the callers' try/catch absorbs it. The media view is
     * hidden, so only the icon, headline and body are shown.
     */
    private void displayUnifiedAd(ViewGroup adContainer, NativeAd nativeAd) {
        NativeAdView unifiedAdView = (NativeAdView) ((LayoutInflater) adContainer.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.NATIVE_AD_LAYOUT, adContainer,false);
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ImageView imageView = unifiedAdView.findViewById(ViewIds.AD_ICON);
        MediaView mediaView = unifiedAdView.findViewById(ViewIds.AD_MEDIA);

        imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        mediaView.setVisibility(View.GONE);
        unifiedAdView.setHeadlineView( unifiedAdView.findViewById(ViewIds.AD_HEADLINE));
        unifiedAdView.setCallToActionView(unifiedAdView.findViewById(ViewIds.AD_CALL_TO_ACTION));
        ((TextView)unifiedAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)unifiedAdView.findViewById(ViewIds.AD_BODY)).setText(nativeAd.getBody());
        unifiedAdView.setNativeAd(nativeAd);

        // The loop runs backwards so that removals do not shift indices still to be visited.
        // Clearing old ad views first stops a recycled holder from stacking one ad view on another
        // each time it is bound.
        for (int i = adContainer.getChildCount() - 1; i >= 0; i--) {
            if (adContainer.getChildAt(i) instanceof NativeAdView) {
                adContainer.removeViewAt(i);
            }
        }
        adContainer.addView(unifiedAdView);
    }

    /**
     * Returns without changes only when DownloadSettings is disabled and isnativeAdshow is true.
     * In every other case it removes all rows whose viewType is VIEW_TYPE_NATIVE_AD and refreshes
     * the whole list.
     */
    public void nativeAdShow() {
        if (!DownloadSettings.getEnabled() && isnativeAdshow==true) {
            return;
        }

        for (int i = musicCategories.size() - 1; i >= 0; i--) {
            if(musicCategories.get(i).viewType==MusicCategory.VIEW_TYPE_NATIVE_AD){
                musicCategories.remove(i);
            }
        }
        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        // Positions at or past the list's end return 101 instead of indexing the list, which would
        // throw.
        if(musicCategories.size()<=position) {
            return 101;
        }
        return musicCategories.get(position).viewType;
    }

    @NonNull
    @Override
    public MusicGalleryAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same tile layout. onBindViewHolder adapts it for ad rows by
        // hiding the tile views and filling holder.layout.
        View view = inflater.inflate(LayoutIds.MUSIC_GALLERY_ITEM, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // On ad rows the image, texts and progress view are hidden and the ad goes into
        // holder.layout. No click listener is set on these rows.
        if(musicCategories.get(position).viewType==MusicCategory.VIEW_TYPE_NATIVE_AD){
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.nameTextView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            Log.d("audiopickerAd","show....");
            showNativeAd(holder.layout);
            return;
        }

        MusicCategory musicCategory = musicCategories.get(position);

        // Default categories load a bundled resource. Others load a remote cover built from the
        // base URL. For example, tracks "T" and name "Rock" give "T/Rock/cover.png". In both cases
        // the progress view is hidden only once an image arrives, so it stays visible after a
        // failure. Returning false lets Glide go on and set the image or error state itself.
        if(musicCategory.isDefault) {
            Glide.with(context).load(musicCategory.resource).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressView.setVisibility(View.INVISIBLE);
                    return false;
                }
            }).into(holder.imageView);
        } else {
            Glide.with(context).load(baseURL.tracks+"/"+musicCategories.get(position).name+"/cover.png").listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressView.setVisibility(View.INVISIBLE);
                    return false;
                }
            }).into(holder.imageView);
        }

        String name = musicCategories.get(position).name;
        // Record and browse tiles get no text here. The "Default" category is shown as "Basic".
        // Every other name is shown as it is, with its track count as text.
        if(!"record".equals(name) && !"browse".equals(name) && !"Default".equals(name))
        {
            holder.nameTextView.setText(name);
            holder.textView.setText(musicCategories.get(position).musics.size()+"");
        } else if("Default".equals(name)) {
            holder.nameTextView.setText("Basic");
            holder.textView.setText(musicCategories.get(position).musics.size()+"");
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastClickTime is shared by all tiles, so the limit applies across the whole
                // adapter. For example, a tap at 10,000 ms is accepted, a tap on any tile at
                // 11,500 ms is ignored, and one at 12,000 ms is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < offsetTime){
                    return;
                }

    // Set the last click time in milliseconds (to check if next click is within two seconds)
                mLastClickTime = SystemClock.elapsedRealtime();

                String name = musicCategory.name;
                if("record".equals(name))
                {
                    onClickGalleryItems.onRecordItemClicked();
                }
                else if("browse".equals(name)) {

                    // Opens a chooser for any audio type. The result comes back to the hosting
                    // activity's onActivityResult with request code 801. The cast needs the
                    // context to be an AppCompatActivity.
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    ((AppCompatActivity) context).startActivityForResult(Intent.createChooser(intent, "Select Music"), SELECT_AUDIO_REQUEST_CODE);
                } else {
                    // baseURL is read when the tap happens, so a later setBaseURL call affects
                    // taps on rows that are already bound.
                    onClickGalleryItems.onMusicItemClicked(musicCategory, baseURL);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return musicCategories.size();
    }

    /**
     * Keeps the tile's views after a single lookup each, so binds do not search the view tree
     * again.
     */
    class Holder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        TextView textView;
        TextView nameTextView;
        CircularProgressView progressView;
        RelativeLayout layout;


        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(ViewIds.MUSIC_IMAGE);
            textView = (TextView) itemView.findViewById(ViewIds.MUSIC_COUNT);
            nameTextView = (TextView) itemView.findViewById(ViewIds.MUSIC_NAME);
            progressView = (CircularProgressView) itemView.findViewById(ViewIds.MUSIC_PROGRESS);
            layout=itemView.findViewById(ViewIds.MUSIC_LAYOUT);

        }
    }

    /**
     * Compares by reference and does not refresh anything. Tiles already on screen keep their old
     * cover images until they are bound again.
     */
    public void setBaseURL(BaseURL baseURL) {
        if(this.baseURL==baseURL)
            return;
        this.baseURL = baseURL;
    }

    /**
     * Implemented by the host screen to receive taps that the adapter does not handle itself;
     * browse taps go straight to the system picker instead.
     */
    public interface OnClickGalleryItems {
        void onRecordItemClicked();
        void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseURL);
    }

    /**
     * The full refresh happens only when a different list object is passed. nativeAdShow runs
     * either way and may remove ad rows and refresh again.
     */
    public void setMusicCategories(List<MusicCategory> musicCategories) {
        if (this.musicCategories != musicCategories) {
            this.musicCategories = musicCategories;
            notifyDataSetChanged();
        }
        nativeAdShow();
    }
}

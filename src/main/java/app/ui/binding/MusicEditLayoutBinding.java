/*
 * Binds the music edit layout. bind looks up each required view under a root view by resource id,
 * in a fixed order, and stores it in a public final field. inflate first builds the view tree from
 * R.layout.music_edit_layout and then hands its root to bind. The nested add-music container gets
 * its own ContainerAddMusicBinding, made by passing the container view to
 * ContainerAddMusicBinding.bind. Lookups stop at the first id that finds no view, which is
 * reported in a NullPointerException, so a returned binding never holds a null view. The root is
 * exposed both as contentLayout and through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.kitegames.slideshow.maker.R;
import androidx.viewbinding.ViewBindings;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * The type Music edit layout binding.
 */
public final class MusicEditLayoutBinding {

    /**
     * Stored from the root passed to bind after a cast to ConstraintLayout; contentLayout holds
     * the same object, and getRoot returns it.
     */
    private final ConstraintLayout rootView;

    /**
     * The Add music icon.
     */
    public final ImageView addMusicIcon;
    /**
     * The Add music card.
     */
    public final CardView addMusicCard;
    /**
     * The Delete card.
     */
    public final CardView deleteCard;
    /**
     * The Fade in card.
     */
    public final CardView fadeInCard;
    /**
     * The Fade out card.
     */
    public final CardView fadeOutCard;
    /**
     * The Loop card.
     */
    public final CardView loopCard;

    /**
     * The Add music container.
     */
    public final ContainerAddMusicBinding addMusicContainer;

    /**
     * The Delete icon.
     */
    public final ImageView deleteIcon;
    /**
     * The End time container.
     */
    public final LinearLayout endTimeContainer;
    /**
     * The Filename container.
     */
    public final LinearLayout filenameContainer;

    /**
     * The Control group.
     */
    public final Group controlGroup;

    /**
     * The First guideline.
     */
    public final Guideline firstGuideline;
    /**
     * The Second guideline.
     */
    public final Guideline secondGuideline;
    /**
     * The Third guideline.
     */
    public final Guideline thirdGuideline;
    /**
     * The Fourth guideline.
     */
    public final Guideline fourthGuideline;

    /**
     * The Fade in icon.
     */
    public final ImageView fadeInIcon;
    /**
     * The Fade out icon.
     */
    public final ImageView fadeOutIcon;
    /**
     * The Loop icon.
     */
    public final ImageView loopIcon;

    /**
     * The Audio edit layout.
     */
    public final ConstraintLayout audioEditLayout;
    /**
     * The Audio trim layout.
     */
    public final LinearLayout audioTrimLayout;
    /**
     * The Seekbar layout.
     */
    public final LinearLayout seekbarLayout;
    /**
     * The Volume layout.
     */
    public final ConstraintLayout volumeLayout;

    /**
     * The Content layout.
     */
    public final ConstraintLayout contentLayout;
    
    /**
     * The Wave view layout.
     */
    public final ConstraintLayout waveViewLayout;

    /**
     * The Sound off icon.
     */
    public final ImageView soundOffIcon;
    /**
     * The Sound on icon.
     */
    public final ImageView soundOnIcon;

    /**
     * The Start time container.
     */
    public final LinearLayout startTimeContainer;

    /**
     * The Top music edit layout.
     */
    public final ConstraintLayout topMusicEditLayout;

    /**
     * The Audio file name text.
     */
    public final TextView audioFileNameText;
    /**
     * The Seek end time text.
     */
    public final TextView seekEndTimeText;
    /**
     * The Seek time text.
     */
    public final TextView seekTimeText;

    /**
     * The Volume seek bar.
     */
    public final IndicatorSeekBar volumeSeekBar;

    /**
     * Private, so instances come only from bind or inflate. Many neighbouring parameters share a
     * type, such as the four Guidelines and the three TextViews near the end, so a swapped
     * argument still compiles but puts a view in the wrong field.
     */
    private MusicEditLayoutBinding(
            ConstraintLayout rootView,
            ImageView addMusicIcon,
            CardView addMusicCard,
            CardView deleteCard,
            CardView fadeInCard,
            CardView fadeOutCard,
            CardView loopCard,
            ContainerAddMusicBinding addMusicContainer,
            ImageView deleteIcon,
            LinearLayout endTimeContainer,
            LinearLayout filenameContainer,
            Group controlGroup,
            Guideline firstGuideline,
            Guideline secondGuideline,
            Guideline thirdGuideline,
            Guideline fourthGuideline,
            ImageView fadeInIcon,
            ImageView fadeOutIcon,
            ImageView loopIcon,
            ConstraintLayout audioEditLayout,
            LinearLayout audioTrimLayout,
            LinearLayout seekbarLayout,
            ConstraintLayout volumeLayout,
            ConstraintLayout contentLayout,
            ConstraintLayout waveViewLayout,
            ImageView soundOffIcon,
            ImageView soundOnIcon,
            LinearLayout startTimeContainer,
            ConstraintLayout topMusicEditLayout,
            TextView audioFileNameText,
            TextView seekEndTimeText,
            TextView seekTimeText,
            IndicatorSeekBar volumeSeekBar) {
        // Each field takes the parameter of the same name with no check here. bind has already
        // tested every looked-up view for null, and the nested binding either returns or throws.
        this.rootView = rootView;
        this.addMusicIcon = addMusicIcon;
        this.addMusicCard = addMusicCard;
        this.deleteCard = deleteCard;
        this.fadeInCard = fadeInCard;
        this.fadeOutCard = fadeOutCard;
        this.loopCard = loopCard;
        this.addMusicContainer = addMusicContainer;
        this.deleteIcon = deleteIcon;
        this.endTimeContainer = endTimeContainer;
        this.filenameContainer = filenameContainer;
        this.controlGroup = controlGroup;
        this.firstGuideline = firstGuideline;
        this.secondGuideline = secondGuideline;
        this.thirdGuideline = thirdGuideline;
        this.fourthGuideline = fourthGuideline;
        this.fadeInIcon = fadeInIcon;
        this.fadeOutIcon = fadeOutIcon;
        this.loopIcon = loopIcon;
        this.audioEditLayout = audioEditLayout;
        this.audioTrimLayout = audioTrimLayout;
        this.seekbarLayout = seekbarLayout;
        this.volumeLayout = volumeLayout;
        this.contentLayout = contentLayout;
        this.waveViewLayout = waveViewLayout;
        this.soundOffIcon = soundOffIcon;
        this.soundOnIcon = soundOnIcon;
        this.startTimeContainer = startTimeContainer;
        this.topMusicEditLayout = topMusicEditLayout;
        this.audioFileNameText = audioFileNameText;
        this.seekEndTimeText = seekEndTimeText;
        this.seekTimeText = seekTimeText;
        this.volumeSeekBar = volumeSeekBar;
    }

    /**
     * Returns the same ConstraintLayout that bind received and that contentLayout also holds.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Bind music edit layout binding.
     *
     * @param rootView the root view
     * @return the music edit layout binding
     */
    public static MusicEditLayoutBinding bind(View rootView) {
        // Id of the lookup under way; after a break it still names the view that was not found.
        int id;
        // Every failed lookup breaks out of this labeled block to the throw below, so the return
        // inside is reached only when all lookups succeed. Example: if add_music and
        // cardView_add_music are found but cardView_delete is missing, the break leaves id equal
        // to R.id.cardView_delete, the message names that resource, and no later lookup runs.
        missingId: {
            id = R.id.add_music;
            // findChildViewById returns null when no view under rootView has this id. If a view of
            // another type has the id, the cast throws ClassCastException instead, and the
            // resource-name message is never built.
            ImageView addMusicIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (addMusicIcon == null) {
                break missingId;
            }
            id = R.id.cardView_add_music;
            CardView addMusicCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (addMusicCard == null) {
                break missingId;
            }
            id = R.id.cardView_delete;
            CardView deleteCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (deleteCard == null) {
                break missingId;
            }
            id = R.id.cardView_fade_in;
            CardView fadeInCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (fadeInCard == null) {
                break missingId;
            }
            id = R.id.cardView_fade_out;
            CardView fadeOutCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (fadeOutCard == null) {
                break missingId;
            }
            id = R.id.cardView_loop;
            CardView loopCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (loopCard == null) {
                break missingId;
            }
            // Kept as a plain View because it is not stored itself; it is only checked for null
            // and handed to the nested binding.
            View container_addMusic;
            id = R.id.container_add_music;
            // The container must exist under rootView before its children can be bound; a missing
            // container is reported with id R.id.container_add_music like any other view.
            container_addMusic = ViewBindings.findChildViewById(rootView, id);
            if (container_addMusic == null) {
                break missingId;
            }
            // Binds the container's own children. If one of them is missing, the nested bind
            // throws its own NullPointerException naming the inner id, so the message code at the
            // end of this method is not reached. The nested bind also casts the container view to
            // ConstraintLayout.
            ContainerAddMusicBinding addMusicContainer = ContainerAddMusicBinding.bind(container_addMusic);

            id = R.id.delete;
            ImageView deleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (deleteIcon == null) {
                break missingId;
            }
            id = R.id.end_time_container;
            LinearLayout endTimeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (endTimeContainer == null) {
                break missingId;
            }
            id = R.id.filename_container;
            LinearLayout filenameContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (filenameContainer == null) {
                break missingId;
            }
            // Group and Guideline are ConstraintLayout helper views, but bind still requires each
            // one to be found by id like any visible view.
            id = R.id.group;
            Group controlGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (controlGroup == null) {
                break missingId;
            }
            // Ids and field names do not match one to one: guideline1, guideline11, guideline12
            // and guideline4 go to firstGuideline through fourthGuideline, in that order.
            id = R.id.guideline1;
            Guideline firstGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (firstGuideline == null) {
                break missingId;
            }
            id = R.id.guideline11;
            Guideline secondGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (secondGuideline == null) {
                break missingId;
            }
            id = R.id.guideline12;
            Guideline thirdGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (thirdGuideline == null) {
                break missingId;
            }
            id = R.id.guideline4;
            Guideline fourthGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (fourthGuideline == null) {
                break missingId;
            }
            // The three iv_ ids feed fadeInIcon, fadeOutIcon and loopIcon; they are separate views
            // from the cardView_ cards found above.
            id = R.id.iv_fade_in;
            ImageView fadeInIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fadeInIcon == null) {
                break missingId;
            }
            id = R.id.iv_fade_out;
            ImageView fadeOutIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fadeOutIcon == null) {
                break missingId;
            }
            id = R.id.iv_loop;
            ImageView loopIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (loopIcon == null) {
                break missingId;
            }
            id = R.id.layout_audio_edit;
            ConstraintLayout audioEditLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (audioEditLayout == null) {
                break missingId;
            }
            id = R.id.layout_audio_trim;
            LinearLayout audioTrimLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (audioTrimLayout == null) {
                break missingId;
            }
            id = R.id.layout_seekbar;
            LinearLayout seekbarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (seekbarLayout == null) {
                break missingId;
            }
            id = R.id.layout_volume;
            ConstraintLayout volumeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (volumeLayout == null) {
                break missingId;
            }
            // No lookup here: the root itself is the content layout. The cast throws
            // ClassCastException if the root is not a ConstraintLayout, after the lookups above
            // have already run.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = R.id.new_wave_view;
            // The view with id new_wave_view is typed as a ConstraintLayout and stored as
            // waveViewLayout.
            ConstraintLayout waveViewLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (waveViewLayout == null) {
                break missingId;
            }

            id = R.id.sound_off;
            ImageView soundOffIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (soundOffIcon == null) {
                break missingId;
            }
            id = R.id.sound_on;
            ImageView soundOnIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (soundOnIcon == null) {
                break missingId;
            }
            id = R.id.start_time_container;
            LinearLayout startTimeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (startTimeContainer == null) {
                break missingId;
            }
            id = R.id.top_music_edit_layout;
            ConstraintLayout topMusicEditLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (topMusicEditLayout == null) {
                break missingId;
            }
            id = R.id.tv_audio_file_name;
            TextView audioFileNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (audioFileNameText == null) {
                break missingId;
            }
            id = R.id.tv_seek_end_time;
            TextView seekEndTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (seekEndTimeText == null) {
                break missingId;
            }
            id = R.id.tv_seek_time;
            TextView seekTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (seekTimeText == null) {
                break missingId;
            }
            id = R.id.volume_seekbar;
            // Last lookup; once it succeeds, every required view has been found and the
            // constructor below runs.
            IndicatorSeekBar volumeSeekBar = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
            if (volumeSeekBar == null) {
                break missingId;
            }

            // rootView is cast again here; the result is the same object already held in
            // contentLayout.
            return new MusicEditLayoutBinding(
                    (ConstraintLayout) rootView,
                    addMusicIcon,
                    addMusicCard,
                    deleteCard,
                    fadeInCard,
                    fadeOutCard,
                    loopCard,
                    addMusicContainer,
                    deleteIcon,
                    endTimeContainer,
                    filenameContainer,
                    controlGroup,
                    firstGuideline,
                    secondGuideline,
                    thirdGuideline,
                    fourthGuideline,
                    fadeInIcon,
                    fadeOutIcon,
                    loopIcon,
                    audioEditLayout,
                    audioTrimLayout,
                    seekbarLayout,
                    volumeLayout,
                    contentLayout,
                    waveViewLayout,
                    soundOffIcon,
                    soundOnIcon,
                    startTimeContainer,
                    topMusicEditLayout,
                    audioFileNameText,
                    seekEndTimeText,
                    seekTimeText,
                    volumeSeekBar);
        }

        // Reached only through a break. getResourceName turns the numeric id left in id into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException rather than a null return, so a
        // caller that gets a binding can use every field without null checks.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate music edit layout binding.
     *
     * @param inflater        the inflater
     * @param parent          the parent
     * @param attachToParent the attach to parent
     * @return the music edit layout binding
     */
    public static MusicEditLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching. This way parent only supplies the
        // root's layout parameters, and the call returns the inflated root rather than parent.
        // parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.music_edit_layout, parent, false);
        // Attaching by hand gives the same tree as inflating with attachToRoot true, while keeping
        // root as the view that is handed to bind.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws only after root has already been
        // added to parent.
        return bind(root);
    }
}

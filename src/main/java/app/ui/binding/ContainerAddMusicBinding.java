/*
 * Looks up the three cards, three icons and one button of the add-music container under a given
 * root view by resource id, and keeps them in public final fields. The constructor is private, so
 * bind is the only way to get an instance. bind either returns a binding with every view found or
 * throws. MusicEditLayoutBinding uses it for its nested container view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.kitegames.slideshow.maker.R;

/**
 * The type Container add music binding.
 */
public final class ContainerAddMusicBinding {
    
    /**
     * The root given to bind, cast to ConstraintLayout; addMusicLayout holds the same object.
     */
    private final ConstraintLayout rootView;
    
    /**
     * The Music card.
     */
    public final CardView cardViewMusic;
    
    /**
     * The Record card.
     */
    public final CardView cardViewRecord;
    
    /**
     * The Tracks card.
     */
    public final CardView cardViewTracks;
    
    /**
     * The Content layout.
     */
    public final ConstraintLayout addMusicLayout;
    
    /**
     * The Music icon.
     */
    public final ImageView musicIcon;
    
    /**
     * The Music cross button.
     */
    public final ImageButton backButton;
    
    /**
     * The Record icon.
     */
    public final ImageView recordIcon;
    
    /**
     * The Tracks icon.
     */
    public final ImageView tracksIcon;
    
    /**
     * musicCrossButton is stored as backButton, and contentLayout as addMusicLayout.
     */
    private ContainerAddMusicBinding(ConstraintLayout rootView, CardView musicCard,
            CardView recordCard, CardView tracksCard, ConstraintLayout contentLayout,
            ImageView musicIcon, ImageButton musicCrossButton, ImageView recordIcon,
            ImageView tracksIcon) {
        this.rootView = rootView;
        this.cardViewMusic = musicCard;
        this.cardViewRecord = recordCard;
        this.cardViewTracks = tracksCard;
        this.addMusicLayout = contentLayout;
        this.musicIcon = musicIcon;
        this.backButton = musicCrossButton;
        this.recordIcon = recordIcon;
        this.tracksIcon = tracksIcon;
    }
    
    /**
     * Bind container add music binding.
     *
     * @param rootView the root view
     * @return the container add music binding
     */
    public static ContainerAddMusicBinding bind(View rootView) {
        // Id of the lookup under way; after a break it still names the view that was not found.
        int id;
        // Any break skips the return and falls through to the throw below. Example: if
        // cardView_music and cardView_record are found but cardView_tracks is not, id equals
        // R.id.cardView_tracks at the break, so the message names that resource and no later
        // lookup runs.
        missingId: {
            id = R.id.cardView_music;
            // findChildViewById returns null when no view under rootView has the id; a found view
            // of another type makes the cast throw ClassCastException instead.
            CardView musicCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (musicCard == null) {
                break missingId;
            }
            id = R.id.cardView_record;
            CardView recordCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (recordCard == null) {
                break missingId;
            }
            id = R.id.cardView_tracks;
            CardView tracksCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (tracksCard == null) {
                break missingId;
            }
            
            // No lookup here: the root itself is the content layout. This cast throws
            // ClassCastException before the icon lookups if rootView is not a ConstraintLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            
            id = R.id.music;
            ImageView musicIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (musicIcon == null) {
                break missingId;
            }
            id = R.id.music_cross;
            ImageButton musicCrossButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (musicCrossButton == null) {
                break missingId;
            }
            id = R.id.record;
            ImageView recordIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (recordIcon == null) {
                break missingId;
            }
            id = R.id.tracks;
            ImageView tracksIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tracksIcon == null) {
                break missingId;
            }
            
            return new ContainerAddMusicBinding((ConstraintLayout) rootView, musicCard, recordCard,
                    tracksCard, contentLayout, musicIcon, musicCrossButton, recordIcon, tracksIcon);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Opens the editor with three photos before each test and checks its screens through views,
 * shadows and reflection. playerInfo and the renderer are read from private fields, and tab taps a
 * bottom tab, idles the main looper and returns the fragment then shown. Session photos and ratio
 * live in the crop state singleton, so tests change them there and then read what the editor
 * passes to the renderer or to the next activity. Activities the editor starts are not run; the
 * tests read the intents the shadow recorded.
 */
package com.cyvitix.slideshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.reorder.ReorderActivity;
import com.cyvitix.slideshow.ui.save.SaveActivity;
import com.kitegames.slideshow.maker.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.slideshow.CropState;
import render.SlideShowRenderer;

@RunWith(RobolectricTestRunner.class)
public class EditPageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<EditPageActivity> controller;
    private EditPageActivity editor;

    @Before
    public void openWithThreePhotos() throws Exception {
        EditorTestSupport.prepareThemes(context);
        // The controller is kept so that tests can pause and resume the editor.
        controller = EditorTestSupport.openEditor(context, EditorTestSupport.photos(context, 3));
        editor = controller.get();
    }

    private PlayerInitInfo playerInfo() {
        // Reads the editor's private playerInitInfo field by name, so renaming that field breaks
        // every test that uses this helper.
        return ReflectionHelpers.getField(editor, "playerInitInfo");
    }

    /**
     * The index follows the tab row's child order; the tests below use 1 for reorder, 3 for speed
     * and 4 for aspect ratio.
     */
    private Fragment tab(int index) {
        ((ViewGroup) editor.findViewById(R.id.bottomTabsLayout)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.bottomFragmentContainerView);
    }

    @Test
    public void opensWithThePhotosAtThreeByFourAndPlays() {
        assertEquals(3, CropState.getInstance().getImages().size());
        AspectRatio ratio = CropState.getInstance().getAspectRatio();
        // The editor opens at a 3:4 ratio, checked as 0.75 within 0.001.
        assertEquals(3f / 4f, ratio.getRatioX() / ratio.getRatioY(), 0.001f);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.bottomFragmentContainerView) instanceof ThemesFragment);
        assertEquals(3, playerInfo().imagePaths.size());
        SlideShowRenderer renderer = ReflectionHelpers.getField(editor, "videoRenderer");
        View play = editor.findViewById(R.id.play_button);
        // the first theme is applied and plays
        assertFalse(renderer.getPlayerState().isPaused());
        assertEquals(View.INVISIBLE, play.getVisibility());

        // Each tap toggles pause, and the button is visible only while paused.
        play.performClick();
        assertTrue(renderer.getPlayerState().isPaused());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertFalse(renderer.getPlayerState().isStopped());
        assertEquals("00:00", ((TextView) editor.findViewById(R.id.show_time)).getText().toString());
    }

    @Test
    public void seekingShowsThePlayheadInMinutesAndSeconds() {
        SeekBar bar = editor.findViewById(R.id.progressSeekbar);
        // Half of the bar's range maps to half of the 9 s show. The label gives minutes and
        // seconds with two digits each.
        bar.setProgress(bar.getMax() / 2);
        assertEquals("00:05", ((TextView) editor.findViewById(R.id.show_time)).getText().toString()); // 4.5 of 9 s
        bar.setProgress(bar.getMax());
        assertEquals("00:09", ((TextView) editor.findViewById(R.id.show_time)).getText().toString()); // 3 photos of 3 s
    }

    @Test
    public void choosingAnotherThemeAppliesItsTransitions() {
        RecyclerView themes = editor.findViewById(R.id.themesRecyclerview);
        // Position 1 is the second theme. Its transitions and audio replace the first theme's in
        // playerInfo after one second of main-looper time.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(2, playerInfo().getTransitions().size());
        assertTrue(playerInfo().getTransitions().get(0).getGlslFile().endsWith("wipe_up.glsl"));
        assertTrue(playerInfo().getAudioPath().contains("dream"));
    }

    @Test
    public void theReorderTabsResultReloadsThePhotosInTheirNewOrder() {
        tab(1);
        Intent reorder = shadowOf(editor).getNextStartedActivity();
        assertEquals(ReorderActivity.class.getName(), reorder.getComponent().getClassName());
        // Reverses the session directly, so last is the path that used to be last and should now
        // lead.
        java.util.Collections.reverse(CropState.getInstance().getImages()); // what the reorder screen does
        String last = CropState.getInstance().getImages().get(0).getPath();

        // A result is received between pause and resume, and after resuming, playerInfo reflects
        // the session's new order.
        controller.pause();
        shadowOf(editor).receiveResult(reorder, android.app.Activity.RESULT_OK, new Intent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        assertEquals(last, playerInfo().imagePaths.get(0));
    }

    @Test
    public void resumingWithFewerThanTwoPhotosLeftFinishes() {
        // Deleting two of the three files leaves one usable photo, so resuming finishes the
        // editor.
        new java.io.File(CropState.getInstance().getImages().get(0).getPath()).delete();
        new java.io.File(CropState.getInstance().getImages().get(1).getPath()).delete();
        controller.pause().resume();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void speedOpensAtStepOneAndStepThreeGivesOneSecondAPhoto() {
        SpeedControlFragment speed = (SpeedControlFragment) tab(3);
        IndicatorSeekBar bar = editor.findViewById(R.id.speed_seekbar);
        assertEquals("00:09", speed.getIndicatorTextView().getText().toString()); // three photos at 3 s
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the bar's right edge set it to step 3.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(3, bar.getProgress());
        // Step 3 gives 1 s per photo, so three photos show 00:03 instead of 00:09.
        assertEquals(1f, playerInfo().getItemDuration(), 0f);
        assertEquals(3, playerInfo().getScaleMode());
        // three photos at one second each
        assertEquals("00:03", speed.getIndicatorTextView().getText().toString());
    }

    @Test
    public void ratioSixteenByNineReachesTheSessionStoreAndTheRenderer() {
        assertTrue(tab(4) instanceof AspectRatioFragment);
        editor.findViewById(R.id.sixteen_nine).performClick();

        AspectRatio ratio = CropState.getInstance().getAspectRatio();
        assertEquals("16:9", ratio.getAspectRatioTitle());
        SlideShowRenderer renderer = ReflectionHelpers.getField(editor, "videoRenderer");
        // The renderer's private aspectRatio field must equal the ratio the session holds.
        assertEquals(ratio, ReflectionHelpers.getField(renderer, "aspectRatio"));
    }

    private Dialog openSaveDialog() {
        editor.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the button's debounce lets go again
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void sevenTwentyWhileUnpaidOpensThePaywall() {
        // While unpaid, choosing 720 starts the paywall instead of the save screen.
        openSaveDialog().findViewById(R.id.sevenhundredView_layout).performClick();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fourEightyIsFreeAndOpensTheSaveScreen() {
        openSaveDialog().findViewById(R.id.foureightyView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The save screen gets the player description as the PlayerInfo extra. 480 is the shorter
        // canvas side, whichever orientation the canvas has.
        PlayerInitInfo info = next.getParcelableExtra("PlayerInfo");
        assertNotNull(info);
        assertEquals(3, info.imagePaths.size());
        assertEquals(480, Math.min(info.getCanvasWidth(), info.getCanvasHeight()));
    }

    @Test
    public void fourEightyWithoutRoomForTheVideoShowsTheLowStorageDialog() {
        EditorTestSupport.freeSpace(500); // 2 MB left after the editor opened: the video does not fit
        Dialog saveDialog = openSaveDialog();
        saveDialog.findViewById(R.id.foureightyView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // No activity starts, and the latest dialog is the alert showing the low-storage string
        // resource.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.low_storage_alert_body), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void watermarkWithNoAdLoadedOpensThePaywallAndStays() {
        editor.findViewById(R.id.watermarkimage).performClick();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.watermarkimage).getVisibility());
    }

    @Test
    public void backAsksAndThenLeaves() {
        // The first back only shows a confirmation dialog; its positive button then finishes the
        // editor.
        editor.onBackPressed();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(editor.isFinishing());

        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}

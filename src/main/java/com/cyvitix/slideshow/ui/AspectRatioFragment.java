/*
 * Shows four selectable aspect-ratio cards and reports the chosen ratio to a callback as a uCrop
 * AspectRatio. The selected index (0 to 3) is the only state that matters. Card clicks go through
 * a static handler that calls selectRatio only when the index changes. selectRatio then stores the
 * index, repaints every card through updateRatioColors and notifies the callback. The binding only
 * exists after onCreateView, so onViewCreated repaints from the stored index before wiring the
 * click listeners, and a recreated view shows the same selection.
 */
package com.cyvitix.slideshow.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.binding.RatioSelectionBinding;
import kotlin.jvm.internal.Intrinsics;
import app.landing.BaseLandingFragment;

public final class AspectRatioFragment extends BaseLandingFragment {

    private boolean interactive;

    /**
     * Index of the highlighted card; it lives on the fragment rather than the view, and its
     * default of 0 makes 3:4 the initial selection.
     */
    private int selectedRatioIndex;

    /**
     * Null when the no-argument constructor is used; selectRatio then only repaints and reports
     * nothing.
     */
    private RatioSelectionCallback ratioCallback;
    public Map<Integer, View> viewCache = new LinkedHashMap();
    public RatioSelectionBinding binding;

    /**
     * Receives a newly built AspectRatio each time the selection moves to a different index.
     */
    public interface RatioSelectionCallback {
        void onRatioSelected(AspectRatio aspectRatio);
    }


    /**
     * Each of the four handlers compares against its own card index, so tapping the card that is
     * already highlighted neither repaints nor calls the callback again.
     */
    private static final void onRatio34Clicked(AspectRatioFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.selectedRatioIndex != 0) {
            fragment.selectRatio(0);
        }
    }

    private static final void onRatio11Clicked(AspectRatioFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.selectedRatioIndex != 1) {
            fragment.selectRatio(1);
        }
    }

    private static final void onRatio916Clicked(AspectRatioFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.selectedRatioIndex != 2) {
            fragment.selectRatio(2);
        }
    }

    private static final void onRatio169Clicked(AspectRatioFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment.selectedRatioIndex != 3) {
            fragment.selectRatio(3);
        }
    }


    public AspectRatioFragment() {
    }

    public AspectRatioFragment(boolean interactive, RatioSelectionCallback ratioSelectionCallback) {
        this();
        // The null check runs after the no-argument constructor, so a null callback throws before
        // any field is assigned.
        Intrinsics.checkNotNullParameter(ratioSelectionCallback, "ratioSelectionCallback");
        this.interactive = interactive;
        this.ratioCallback = ratioSelectionCallback;
    }


    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * If called before onCreateView has set binding, this hands off to
     * Intrinsics.throwUninitializedPropertyAccessException instead of returning the field.
     */
    public final RatioSelectionBinding getBinding() {
        RatioSelectionBinding ratioSelectionBinding = this.binding;
        if (ratioSelectionBinding != null) {
            return ratioSelectionBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    // Index order: 0 = 3:4, 1 = 1:1, 2 = 9:16, 3 = 16:9
    public final void selectRatio(int ratioIndex) {
        this.selectedRatioIndex = ratioIndex;
        updateRatioColors(ratioIndex);
        // The nested checks map each index to its ratio, with index 0 (3:4) handled last at the
        // bottom of the method.
        if (ratioIndex != 0) {
            if (ratioIndex != 1) {
                if (ratioIndex != 2) {
                    if (ratioIndex == 3) {
                        RatioSelectionCallback ratioSelectionCallback = this.ratioCallback;
                        if (ratioSelectionCallback == null) {
                            return;
                        }
                        ratioSelectionCallback.onRatioSelected(new AspectRatio("16:9", 16.0f, 9.0f));
                        return;
                    }
                    return;
                }
                RatioSelectionCallback ratioSelectionCallback = this.ratioCallback;
                if (ratioSelectionCallback == null) {
                    return;
                }
                ratioSelectionCallback.onRatioSelected(new AspectRatio("9:16", 9.0f, 16.0f));
                return;
            }
            RatioSelectionCallback ratioSelectionCallback = this.ratioCallback;
            if (ratioSelectionCallback == null) {
                return;
            }
            ratioSelectionCallback.onRatioSelected(new AspectRatio("1:1", 1.0f, 1.0f));
            return;
        }
        RatioSelectionCallback ratioSelectionCallback = this.ratioCallback;
        if (ratioSelectionCallback == null) {
            return;
        }
        ratioSelectionCallback.onRatioSelected(new AspectRatio("3:4", 3.0f, 4.0f));
    }

    /**
     * Must run after the binding is set; each lambda captures this fragment and routes its card to
     * the matching static handler.
     */
    public final void setupClickListeners() {
        getBinding().threeFourCard.setOnClickListener(view -> onRatio34Clicked(this, view));
        getBinding().squareCard.setOnClickListener(view -> onRatio11Clicked(this, view));
        getBinding().nineSixteenCard.setOnClickListener(view -> onRatio916Clicked(this, view));
        getBinding().sixteenNineCard.setOnClickListener(view -> onRatio169Clicked(this, view));

    }

    /**
     * Works in two passes. First every card gets the neutral background, and every ratio and name
     * label gets the dark text color. Then only the card matching ratioIndex is switched to the
     * accent background with white text. Resetting all four first is what removes the highlight
     * from the previous choice, and with an index outside 0 to 3 no card ends highlighted.
     */
    public final void updateRatioColors(int ratioIndex) {
        getBinding().threeFourCard.setCardBackgroundColor(Color.parseColor("#E7E0EC"));
        getBinding().squareCard.setCardBackgroundColor(Color.parseColor("#E7E0EC"));
        getBinding().nineSixteenCard.setCardBackgroundColor(Color.parseColor("#E7E0EC"));
        getBinding().sixteenNineCard.setCardBackgroundColor(Color.parseColor("#E7E0EC"));
        RatioSelectionBinding ratioSelectionBinding = getBinding();
        Intrinsics.checkNotNull(ratioSelectionBinding);
        ratioSelectionBinding.threeFourRatioText.setTextColor(Color.parseColor("#1A1A1A"));

        getBinding().squareRatioText.setTextColor(Color.parseColor("#1A1A1A"));
        getBinding().nineSixteenRatioText.setTextColor(Color.parseColor("#1A1A1A"));
        getBinding().sixteenNineRatioText.setTextColor(Color.parseColor("#1A1A1A"));
        getBinding().threeFourNameText.setTextColor(Color.parseColor("#1A1A1A"));

        getBinding().squareNameText.setTextColor(Color.parseColor("#1A1A1A"));
        getBinding().nineSixteenNameText.setTextColor(Color.parseColor("#1A1A1A"));
        getBinding().sixteenNineNameText.setTextColor(Color.parseColor("#1A1A1A"));
        if (ratioIndex == 0) {
            getBinding().threeFourCard.setCardBackgroundColor(Color.parseColor("#3EC2C7"));
            getBinding().threeFourRatioText.setTextColor(Color.parseColor("#FFFFFF"));
            getBinding().threeFourNameText.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (ratioIndex == 1) {
            getBinding().squareCard.setCardBackgroundColor(Color.parseColor("#3EC2C7"));
            getBinding().squareRatioText.setTextColor(Color.parseColor("#FFFFFF"));
            getBinding().squareNameText.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (ratioIndex == 2) {
            getBinding().nineSixteenCard.setCardBackgroundColor(Color.parseColor("#3EC2C7"));
            getBinding().nineSixteenRatioText.setTextColor(Color.parseColor("#FFFFFF"));
            getBinding().nineSixteenNameText.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (ratioIndex == 3) {
            getBinding().sixteenNineCard.setCardBackgroundColor(Color.parseColor("#3EC2C7"));
            getBinding().sixteenNineRatioText.setTextColor(Color.parseColor("#FFFFFF"));
            getBinding().sixteenNineNameText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    public final void setBinding(RatioSelectionBinding ratioSelectionBinding) {
        Intrinsics.checkNotNullParameter(ratioSelectionBinding, "<set-?>");
        this.binding = ratioSelectionBinding;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned root view itself.
        RatioSelectionBinding inflate = RatioSelectionBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater,container,false)");
        setBinding(inflate);
        View root = getBinding().getRoot();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Repaints from the stored index rather than a fixed one, so after the view is recreated
        // the earlier choice is still highlighted; no callback fires here.
        updateRatioColors(this.selectedRatioIndex);
        setupClickListeners();
    }
}

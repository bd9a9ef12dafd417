/*
 * Feeds a horizontal banner list from PromotionBanner entries. Entries with action type 101 are
 * placeholders for the single loaded native ad, and every other entry is a promotion.
 * getItemViewType maps placeholders to type 1 and the rest to type 0. onCreateViewHolder inflates
 * the matching square or rectangle layout, and onBindViewHolder sizes the cell and fills it from
 * the stored UnifiedNativeAd or from the banner's fields. setNativeAd stores the ad and may insert
 * a placeholder at the front, and tapping a promotion runs an action chosen by its type.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyvitix.slideshow.promobanner.PromoUtils.Utils;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import logging.DebugLog;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by setFadeAnimation as the fade-in length.
     */
    private static final int FADE_DURATION = 2000; //FADE_DURATION in milliseconds
    /**
     * The constructor and setPromotionBannerList store the caller's list object itself, so an
     * insert made here is visible to whoever holds that list, and their changes show up here.
     */
    private List<PromotionBanner> promotionBannerList = new ArrayList<>();
    public int totalwidth;
    private Context context;
    private Activity activity;
    /**
     * Pixel widths that onBindViewHolder uses to size every cell.
     */
    private final int itemWidth;
    private final int deviderWidth;
    private boolean isPurchased;
    private boolean shouldShowNativead;
    /**
     * The single native ad drawn by every placeholder cell; it is null until setNativeAd supplies
     * one.
     */
    private UnifiedNativeAd ad;
    private boolean isLayoutSqaure;

    /**
     * context must be an Activity, because it is cast for the tablet checks. The list passed in is
     * kept as given, and the two flags decide whether setNativeAd may add an ad placeholder.
     */
    public PromotionAdapter(Context context, List<PromotionBanner> promotionBannerList, int totalwidth, int itemWidth, int deviderWidth, boolean isPurchased, boolean shouldShowNativead, boolean isLayoutSquare) {
        this.promotionBannerList = promotionBannerList;
        this.context = context;
        this.totalwidth = totalwidth;
        activity = (Activity) context;
        this.itemWidth = itemWidth;
        this.deviderWidth = deviderWidth;
        this.isPurchased = isPurchased;
        this.shouldShowNativead = shouldShowNativead;
        this.isLayoutSqaure = isLayoutSquare;
    }

    /**
     * Inserts one type 101 placeholder at index 0 only when isEligbileToAddAd allows it, the user
     * has not purchased and native ads are enabled. notifyItemInserted(0) adds the new first cell
     * without rebinding the others.
     */
    private void addAdToList() {
        if (isEligbileToAddAd() && !isPurchased && shouldShowNativead) {
            PromotionBanner adPromo = new PromotionBanner();
            adPromo.setActionType(101);
            promotionBannerList.add(0, adPromo);
            Log.d("robin1", promotionBannerList.size() + " size");
            notifyItemInserted(0);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    /**
     * Copies headline, call to action and body into the ad cell and attaches its MediaView before
     * handing the ad to UnifiedNativeAdView, which registers the ad with that view. The icon is
     * set only when the ad has one; with no ad yet the cell stays as inflated.
     */
    private void bindAdToViewHolder(AdViewHolder holder) {
        if (ad != null) {
            Log.d("native_ad", "adapter" + ad.toString());
            holder.titleAdText.setText(ad.getHeadline());
            holder.actionAdText.setText(ad.getCallToAction());
            holder.subTitleAdText.setText(ad.getBody());
            holder.unifiedNativeAdView.setMediaView(holder.media_shop_ad);

            NativeAd.Image icon = ad.getIcon();
            if (icon != null) {
                holder.icon.setImageDrawable(icon.getDrawable());
            }

            ad.getImages().size();

            holder.unifiedNativeAdView.setNativeAd(ad);
        }
    }

    /**
     * Loads the background with Glide, then applies each text and color in its own try block. A
     * bad value, such as a title color that Color.parseColor rejects, skips only that attribute
     * and the rest still bind.
     */
    private void bindPromotionToViewHolder(PromotionAdapter.ViewHolder holder, Context context, PromotionBanner promotionBanner, int position) {
        Log.d("ContentERoorCheck", "getBgContentLink " + promotionBanner.getBgContentLink());
        Glide.with(context).load(promotionBanner.getBgContentLink()).into(holder.shopImageview);

        try {
            holder.titleTextView.setTextColor(Color.parseColor(promotionBanner.getTitleColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.titleTextView.setText(promotionBanner.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.subTitleTextView.setText(promotionBanner.getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.buyTextView.setText(promotionBanner.getActionTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The action button background is the rounded drawable tinted with the banner's action
            // color through a MULTIPLY filter, so its white areas take exactly that color.
            Drawable btnDrawable = context.getResources().getDrawable(R.drawable.rounded_default_background);
            btnDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(promotionBanner.getActionBgColor()), PorterDuff.Mode.MULTIPLY));
            holder.buyTextView.setBackground(btnDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.buyTextView.setTextColor(Color.parseColor(promotionBanner.getActionTitleColor()));
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            // Each bind installs a new listener capturing this banner, so a recycled cell acts on
            // the entry it currently shows.
            holder.itemView.setOnClickListener(new OnSingleClickListenerBanner() {
                @Override
                public void onSingleClick(View v) {
                    handlePromotionClick(promotionBanner, context, holder);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the list holds two or more ad placeholders; this is the tablet limit in
     * isEligbileToAddAd.
     */
    private boolean doestwoAdObjectExist() {

        int count = 0;

        for (PromotionBanner promo : promotionBannerList) {
            if (promo.getActionType() == 101)
                count++;
        }
        if (count >= 2)
            return true;
        return false;
    }

    /**
     * Acts on the banner's action type. Type 1 opens the action link when the banner targets this
     * app's own package, and otherwise launches the other app by package. Type 2 opens the package
     * in the Play Store, and type 6 passes the app store link to ViewUtils.openFacebook. Any other
     * type does nothing.
     */
    private void handlePromotionClick(PromotionBanner promotionBanner, Context context, PromotionAdapter.ViewHolder holder) {

        boolean isPackage = false;
        // isPackage is true only when the banner's package name equals the running app's package.
        if (context.getPackageName().contentEquals(promotionBanner.getPackageName())) {
            isPackage = true;
        }

        switch (promotionBanner.getActionType()) {
            case 1:
                ActivityNotFoundException notFoundException;
                try {
                    if (isPackage) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promotionBanner.getActionLink())));
                    } else {
                        ViewUtils.launchAnApp(holder.itemView.getContext(), promotionBanner.getPackageName());
                    }
                    break;
                } catch (ActivityNotFoundException e) {
                    notFoundException = e;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                // no activity handles the link, so launch the app instead
                notFoundException.printStackTrace();
                ViewUtils.launchAnApp(holder.itemView.getContext(), promotionBanner.getPackageName());
                break;

            case 2:
                try {
                    ViewUtils.openAppInPlaystore(holder.itemView.getContext(), promotionBanner.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    ViewUtils.openFacebook(holder.itemView.getContext(), promotionBanner.getAppStoreLink());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
    }

    /**
     * Phones allow an ad only while no placeholder exists and the device has a network connection.
     * Tablets allow up to two placeholders and skip the network check. Example: a list with one
     * placeholder is still eligible on a tablet, but not on a phone.
     */
    private boolean isEligbileToAddAd() {
        boolean isTablet = ViewUtils.isDeviceisTablet(activity);

        if (!isTablet) {
            if (!doesAdObjectExist() && Utils.haveNetworkConnection(context.getApplicationContext())) return true;
            else return false;
        } else {
            if (!doestwoAdObjectExist()) return true;
            else return false;
        }
    }

    /**
     * Leaves only ad placeholders in the list. Non-ad entries are gathered first and removed
     * afterwards, because removing them inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeAllExceptAd() {

        List<PromotionBanner> tobeRemovedPromotionList = new ArrayList<>();

        for (PromotionBanner promo : promotionBannerList) {
            if (promo.getActionType() != 101) {
                tobeRemovedPromotionList.add(promo);
            }
        }

        promotionBannerList.removeAll(tobeRemovedPromotionList);
    }

    /**
     * Fades the view from fully transparent to opaque over FADE_DURATION milliseconds.
     */
    private void setFadeAnimation(View view) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Returns true at the first entry with action type 101; the manager exposes this as hasAd.
     */
    public boolean doesAdObjectExist() {

        for (PromotionBanner promo : promotionBannerList) {
            if (promo.getActionType() == 101)
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return promotionBannerList.size();
    }

    /**
     * Type 1 pairs with the ad layout and AdViewHolder, and type 0 with the promotion layout and
     * ViewHolder; the casts in onBindViewHolder rely on this pairing. For an in-range position the
     * modulo changes nothing, e.g. position 3 of 5 stays 3.
     */
    @Override
    public int getItemViewType(int position) {
        position = position % promotionBannerList.size(); // use the modulo operator
        if (promotionBannerList.get(position).getActionType() == 101) {
            return 1; //native ad type items
        }

        return 0; // list items
    }

    public List<PromotionBanner> getPromotionBannerList() {
        return promotionBannerList;
    }

    /**
     * Adopts the given list object and rebinds every cell, since notifyDataSetChanged gives no
     * detail about which rows changed.
     */
    public void setPromotionBannerList(List<PromotionBanner> promotionBannerList) {
        this.promotionBannerList = promotionBannerList;
        notifyDataSetChanged();
    }

    /**
     * Sizes the cell first, even when the list is empty. On tablets the width is half the item
     * width plus two half dividers, and the height is half the item width. For example, item 600
     * and divider 21 give 300 + 10 + 10 = 320 wide by 300 high with integer division. On phones
     * only the height is set: 600 for square cells, or 600 / 1.2 = 500 for rectangles.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (ViewUtils.isDeviceisTablet(activity)) {
            holder.itemView.getLayoutParams().width = itemWidth / 2 + deviderWidth / 2 + deviderWidth / 2;
            holder.itemView.getLayoutParams().height = (int) (itemWidth / 2);
        } else {
            if (!isLayoutSqaure) {
                holder.itemView.getLayoutParams().height = (int) (itemWidth / 1.2);
            } else
                holder.itemView.getLayoutParams().height = itemWidth;
        }

        if (promotionBannerList.isEmpty()) {
            return;
        }

        // A position past the end returns before get is called.
        if (position > promotionBannerList.size() - 1) {
            return;
        }

        Context context = holder.itemView.getContext();

        PromotionBanner promotionBanner = promotionBannerList.get(position);

        Log.d("===>", "Position: " + position + " onBindViewHolder: " + promotionBannerList.size() + " viewtype: " + holder.getItemViewType());

        // Dispatches on the holder's own type, which came from getItemViewType when it was
        // created, so each cast matches the inflated layout.
        if (holder.getItemViewType() == 1) {
            bindAdToViewHolder((AdViewHolder) holder);
        } else {
            bindPromotionToViewHolder((ViewHolder) holder, context, promotionBanner, position);
        }
    }


    /**
     * Both types choose the square or rectangle layout from isLayoutSqaure, matching the heights
     * set in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            DebugLog.log("viewtype0");
            View view;
            if (isLayoutSqaure)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_rectangle, parent, false);
            return new PromotionAdapter.ViewHolder(view);
        } else {
            DebugLog.log("viewtype1");
            View mediaAdView;
            if (isLayoutSqaure)
                mediaAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_native_ad_layout, parent, false);
            else
                mediaAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_native_ad_layout_rectangle, parent, false);
            return new PromotionAdapter.AdViewHolder(mediaAdView);
        }
    }

    /**
     * The flags are updated even when nativeAd is null, so later eligibility checks see the new
     * purchase state. A null ad clears the stored ad and adds no placeholder.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd, boolean isPurchased, boolean shouldShowNativead) {
        Log.d("===>", "setNativeAd: " + promotionBannerList.size());
        this.isPurchased = isPurchased;
        this.shouldShowNativead = shouldShowNativead;
        ad = nativeAd;
        if (ad == null)
            return;
        addAdToList();
    }

    /**
     * Looks up the promotion cell's views once per holder, so every bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView shopImageview;
        TextView titleTextView;
        TextView subTitleTextView;
        TextView buyTextView;
        ConstraintLayout containerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            shopImageview = itemView.findViewById(R.id.img_shop);
            titleTextView = itemView.findViewById(R.id.txt_title);
            subTitleTextView = itemView.findViewById(R.id.txt_sub_title);
            buyTextView = itemView.findViewById(R.id.txt_buy);
            containerLayout = itemView.findViewById(R.id.layout_shop_container);
        }
    }

    /**
     * Looks up the ad cell's views and registers the title and button as the ad view's headline
     * and call-to-action assets before any ad is attached.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        TextView titleAdText;
        TextView subTitleAdText;
        Button actionAdText;
        MediaView media_shop_ad;
        UnifiedNativeAdView unifiedNativeAdView;
        ImageView icon;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            media_shop_ad = itemView.findViewById(R.id.media_shop_ad);
            titleAdText = itemView.findViewById(R.id.txt_title_ad);
            subTitleAdText = itemView.findViewById(R.id.txt_sub_title_ad);
            actionAdText = itemView.findViewById(R.id.txt_buy_ad);
            icon = itemView.findViewById(R.id.icon);
            unifiedNativeAdView = (UnifiedNativeAdView) (Object) itemView.findViewById(R.id.unifiedNativeAdView);

            unifiedNativeAdView.setHeadlineView(titleAdText);
            unifiedNativeAdView.setCallToActionView(actionAdText);
        }
    }
}

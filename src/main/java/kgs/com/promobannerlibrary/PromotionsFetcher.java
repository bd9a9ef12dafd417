package kgs.com.promobannerlibrary;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;

import java.util.ArrayList;
import java.util.List;

import u8.a_2;
import u8.h_2;

/**
 * Process-wide singleton, created eagerly when the class loads.
 */
public class PromotionsFetcher {
    private static final String TAG = PromotionsFetcher.class.getName();
    private static PromotionsFetcher instance = new PromotionsFetcher();
    private PromotionFetchListener promotionFetchListener;
    private b_2 mDatabase;

    private PromotionsFetcher() {
        mDatabase = c_2.c().f();
    }

    public static PromotionsFetcher getInstance() {
        return instance;
    }

    /**
     * Each call registers a new listener. Every delivery builds a fresh list.
     */
    public void fetchPromotions(Context context) {

        h_2 postListener = new h_2() {

            @Override
            public void onDataChange(com.google.firebase.database.a_2 dataSnapshot) {
                List<PromotionBanner> promotionBannerList = new ArrayList<>();

                for (com.google.firebase.database.a_2 data : dataSnapshot.d()) {
                    try {
                        PromotionBanner banner = data.g(PromotionBanner.class);
                        promotionBannerList.add(banner);
                    } catch (Exception ex) {
                        // entries that cannot be parsed are skipped
                    }
                }

                // With no listener set, the fetched list is dropped.
                if (promotionFetchListener != null)
                    promotionFetchListener.onPromotionsFetched(promotionBannerList);
            }


            // Only logs. The listener is not called, so the last published list stays.
            @Override
            public void onCancelled(a_2 databaseError) {
                Log.d(TAG, "onCancelled: ");
            }
        };
        mDatabase.e("Promotion").e("Promotions").b(postListener);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setPromotionFetchedListener(PromotionFetchListener promotionFetchListener) {
        this.promotionFetchListener = promotionFetchListener;
    }

    public interface PromotionFetchListener {
        void onPromotionsFetched(List<PromotionBanner> promotionBannerList);
    }
}

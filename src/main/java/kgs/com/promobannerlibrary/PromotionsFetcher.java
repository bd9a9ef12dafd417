/*
 * Keeps one process-wide fetcher that watches the Promotion/Promotions node of the default
 * Firebase Realtime Database and passes parsed banner lists to a single registered listener.
 * fetchPromotions attaches a value listener and detaches any earlier one, so every later change to
 * that node delivers a new list until the next call.
 */
package kgs.com.promobannerlibrary;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class PromotionsFetcher {
    private static final String TAG = PromotionsFetcher.class.getName();
    /**
     * Created eagerly when the class loads, so the database reference is taken at that moment.
     */
    private static PromotionsFetcher instance = new PromotionsFetcher();
    private PromotionFetchListener promotionFetchListener;
    private DatabaseReference mDatabase;
    private ValueEventListener mPostListener;

    private PromotionsFetcher() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    public static PromotionsFetcher getInstance() {
        return instance;
    }

    /**
     * Each call registers a new listener in place of the previous one. Every delivery builds a fresh list.
     */
    public void fetchPromotions(Context context) {

        ValueEventListener postListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<PromotionBanner> promotionBannerList = new ArrayList<>();

                // Builds one banner per child of the node, in the order the snapshot yields the
                // children.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    try {
                        PromotionBanner banner = data.getValue(PromotionBanner.class);
                        promotionBannerList.add(banner);
                    } catch (Exception ex) {
                        // entries that cannot be parsed are skipped
                    }
                }

                // With no registered listener, the parsed list is dropped.
                if (promotionFetchListener != null)
                    promotionFetchListener.onPromotionsFetched(promotionBannerList);
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only logs; no list is delivered.
                Log.d(TAG, "onCancelled: ");
            }
        };
        // Detaching the previous listener keeps exactly one attached. Without this, each call
        // would add another listener, and every change would be delivered once per call.
        if (mPostListener != null)
            mDatabase.child("Promotion").child("Promotions").removeEventListener(mPostListener);
        mPostListener = postListener;
        mDatabase.child("Promotion").child("Promotions").addValueEventListener(postListener);
    }

    public void setPromotionFetchedListener(PromotionFetchListener promotionFetchListener) {
        this.promotionFetchListener = promotionFetchListener;
    }

    public interface PromotionFetchListener {
        void onPromotionsFetched(List<PromotionBanner> promotionBannerList);
    }
}

/*
 * Exposes fetched promotion banners as LiveData. Construction registers onPromotionFetched with
 * the shared fetcher and starts a fetch, and each delivered list replaces the LiveData value.
 */
package kgs.com.promobannerlibrary;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class PromotionViewModel extends AndroidViewModel {

    private Context context;
    private MutableLiveData<List<PromotionBanner>> promotionList = new MutableLiveData<>();

    public PromotionViewModel(Application application) {
        super(application);
        this.context = application;
        // The fetcher holds only one listener, so the newest view model replaces any earlier
        // one's.
        PromotionsFetcher.getInstance().setPromotionFetchedListener((List<PromotionBanner> promotionBanners) -> {
            onPromotionFetched(promotionBanners);
        });
        fetchPromotions();
    }

    private void onPromotionFetched(List<PromotionBanner> promotionBanners) {
        promotionList.setValue(promotionBanners);
    }

    public void fetchPromotions() {
        PromotionsFetcher.getInstance().fetchPromotions(context);
    }

    public MutableLiveData<List<PromotionBanner>> getPromotionList() {
        return promotionList;
    }
}

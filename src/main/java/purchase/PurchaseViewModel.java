package purchase;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingState;
import repository.AppComponent;

/**
 * Purchase state and actions for a screen, over the process-wide billing repository.
 */
public class PurchaseViewModel extends ViewModel {
    private final AppComponent repository;

    public PurchaseViewModel(AppComponent repository) {
        this.repository = repository;
    }

    /** The billing data source, which re-queries the store when the screen resumes. */
    public LifecycleObserver getLifecycleObserver() {
        return repository.getBillingDataSource();
    }

    public LiveData<BillingState> getBillingState() {
        return repository.getBillingState();
    }

    /** Bought and acknowledged products now. */
    public List<String> getOwnedProducts() {
        return repository.getOwnedProducts();
    }

    public LiveData<List<String>> getPurchasedProducts() {
        return repository.getPurchasedProducts();
    }

    public boolean isPurchased() {
        return !getOwnedProducts().isEmpty();
    }

    public boolean isPremium() {
        return isPurchased();
    }

    public LiveData<String> getPriceLiveData(String sku) {
        return repository.getPrice(sku);
    }

    public LiveData<String> getTrialLiveData(String sku) {
        return repository.getTrial(sku);
    }

    /** productType ("subs" or "inapp") is known to the data source from the product itself. */
    public void purchase(Activity activity, String sku, String productType) {
        repository.purchase(activity, sku);
    }

    public void restorePurchases() {
        repository.restorePurchases();
    }

    /** The purchase lines of the device-info sheet that goes with a support request. */
    public List<String> getPromoLines() {
        List<String> lines = new ArrayList<>();
        List<String> owned = getOwnedProducts();
        if (owned.isEmpty()) {
            lines.add("Purchase: none");
        }
        for (String sku : owned) {
            lines.add("Purchase: " + sku);
        }
        return lines;
    }

    public static class PurchaseViewModelFactory implements ViewModelProvider.Factory {
        private final AppComponent repository;

        public PurchaseViewModelFactory(AppComponent repository) {
            this.repository = repository;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            if (modelClass.isAssignableFrom(PurchaseViewModel.class)) {
                return (T) new PurchaseViewModel(repository);
            }
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
    }
}

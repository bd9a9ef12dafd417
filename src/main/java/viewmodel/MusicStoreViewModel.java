package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;

import java.util.List;

import app.catalog.CatalogRelay;

/**
 * Holds the online music catalogue for the store: the categories and the base URL of their files,
 * as the catalogue relay delivers them from the database.
 */
public class MusicStoreViewModel extends ViewModel implements CatalogRelay.RelayConsumer {
    private final MutableLiveData<List<MusicCategory>> musicCategories = new MutableLiveData<>();
    private final MutableLiveData<BaseURL> baseURL = new MutableLiveData<>();
    private final CatalogRelay relay;

    public MusicStoreViewModel() {
        relay = new CatalogRelay();
        relay.setConsumer(this);
    }

    public LiveData<List<MusicCategory>> getMusicCategories() {
        return musicCategories;
    }

    public LiveData<BaseURL> getBaseURL() {
        return baseURL;
    }

    @Override
    protected void onCleared() {
        relay.stop();
    }

    @Override
    public void onCatalogReady(List<MusicCategory> categories, BaseURL baseUrl) {
        // The base URL goes first, so the covers of the new categories are built from it.
        baseURL.postValue(baseUrl);
        musicCategories.postValue(categories);
    }
}

/*
 * Sits between CatalogFetcher and a consumer. It creates the fetcher and registers itself as the
 * fetcher's listener. On each load it stores the catalog and forwards it to the consumer set by
 * setConsumer, with the arguments in the order categories then base URL. stop() ends database
 * listening.
 */
package app.catalog;

import android.util.Log;

import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;

import java.util.ArrayList;
import java.util.List;

public class CatalogRelay implements CatalogFetcher.CatalogListener{

    public interface RelayConsumer{
        void onCatalogReady(List<MusicCategory> categories, BaseURL baseUrl);
    }

    CatalogFetcher fetcher;
    RelayConsumer consumer;
    String className = this.getClass().getName();
    List<MusicCategory> categories;
    BaseURL baseUrl;

    public CatalogRelay() {
        fetcher = new CatalogFetcher();
        fetcher.setListener(this);
    }

    @Override
    public void onCatalogLoaded(BaseURL baseUrl, List<MusicCategory> categories) {
        this.categories = new ArrayList<>();
        this.categories = categories;

        this.baseUrl = new BaseURL();
        this.baseUrl = baseUrl;

        // Reading tracks throws if the snapshot had no BaseURL child and baseUrl is null.
        Log.d(className, "onDataFetched: "+(this.baseUrl.tracks));
        Log.d(className, "onDataFetched: "+baseUrl.tracks);

        // The consumer must be set before the first update arrives.
        consumer.onCatalogReady(this.categories, this.baseUrl);
    }

    public void stop() {
        fetcher.stopFetching();
    }

    public void setConsumer(RelayConsumer consumer) {
        this.consumer = consumer;
    }
}

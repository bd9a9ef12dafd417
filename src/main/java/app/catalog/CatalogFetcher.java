package app.catalog;

import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;
import com.google.firebase.database.a_2;
import com.google.firebase.database.c_2;

import java.util.ArrayList;
import java.util.List;

import u8.h_2;

public class CatalogFetcher {

    interface CatalogListener{
        void onCatalogLoaded(BaseURL baseUrl, List<MusicCategory> categories);
    }

    CatalogListener listener;
    BaseURL baseUrl;
    String className = this.getClass().getName();
    Boolean loaded = false;
    List<MusicCategory> categories = new ArrayList<>();

    /**
     * The fetch starts here, before setListener can run, so the listener has to be set before the
     * first data arrives.
     */
    public CatalogFetcher() {
        fetchCatalog();
    }

    // Reads the base URL and every category with its files, then notifies the listener.
    void fetchCatalog(){

        c_2.c().f().b(new h_2() {
            @Override
            public void onDataChange(a_2 snapshot) {

                baseUrl = snapshot.b("BaseURL").g(BaseURL.class);

                // A fresh list on each delivery keeps repeated deliveries from appending duplicate
                // categories.
                categories = new ArrayList<>();
                for (a_2 category_snapshot: snapshot.b("Tracks").d()) {

                    MusicCategory musicCategory = new MusicCategory();
                    musicCategory.name = category_snapshot.b("category").g(String.class);
                    musicCategory.freeItems = category_snapshot.b("free_items").g(int.class);

                    for (a_2 file_snapshot:category_snapshot.b("files").d()) {
                        String musicUri = file_snapshot.g(String.class);
                        musicCategory.musics.add(musicUri);
                    }

                    categories.add(musicCategory);
                }

                // This is set before the callback, so the listener already sees loaded as true.
                loaded =true;

                listener.onCatalogLoaded(baseUrl, categories);


            }

            // A cancelled read is ignored: loaded stays false and no callback fires.
            @Override
            public void onCancelled(u8.a_2 error) {

            }
        });

    }


    void setListener(CatalogListener listener){
        this.listener = listener;
    }
}

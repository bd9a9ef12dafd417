/*
 * Reads the whole root of the Firebase Realtime Database and turns it into a base URL plus a list
 * of music categories, each with a name, a free item count and its file URIs. The constructor
 * starts fetching by registering a value listener. Firebase calls that listener once with the
 * current data and again on every change, so the listener given to setListener gets each update.
 * Because registration happens inside the constructor, setListener has to be called right after
 * construction, before data arrives. stopFetching removes the registration.
 */
package app.catalog;

import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;


public class CatalogFetcher {

    interface CatalogListener{
        void onCatalogLoaded(BaseURL baseUrl, List<MusicCategory> categories);
    }

    CatalogListener listener;
    BaseURL baseUrl;
    String className = this.getClass().getName();
    Boolean loaded = false;
    List<MusicCategory> categories = new ArrayList<>();
    ValueEventListener catalogListener;

    public CatalogFetcher() {
        fetchCatalog();
    }

    // Reads the base URL and every category with its files, then notifies the listener.
    void fetchCatalog(){

        // addValueEventListener returns the same listener object, which is kept so stopFetching
        // can remove it.
        catalogListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                baseUrl = snapshot.child("BaseURL").getValue(BaseURL.class);

                // A fresh list on each update means a list already handed to the listener is not
                // changed by later updates.
                categories = new ArrayList<>();
                for (DataSnapshot category_snapshot: snapshot.child("Tracks").getChildren()) {

                    MusicCategory musicCategory = new MusicCategory();
                    musicCategory.name = category_snapshot.child("category").getValue(String.class);
                    musicCategory.freeItems = category_snapshot.child("free_items").getValue(int.class);

                    // Files are added in the child order the snapshot gives.
                    for (DataSnapshot file_snapshot:category_snapshot.child("files").getChildren()) {
                        String musicUri = file_snapshot.getValue(String.class);
                        musicCategory.musics.add(musicUri);
                    }

                    categories.add(musicCategory);
                }

                loaded =true;

                // There is no null check, so a listener must be set before the first snapshot is
                // delivered.
                listener.onCatalogLoaded(baseUrl, categories);


            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }


    // Removes the database listener that fetchCatalog registered.
    void stopFetching(){
        // Must run after fetchCatalog, which the constructor guarantees, so catalogListener is
        // set.
        FirebaseDatabase.getInstance().getReference().removeEventListener(catalogListener);
    }

    void setListener(CatalogListener listener){
        this.listener = listener;
    }
}

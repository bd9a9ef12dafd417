/*
 * Tracks three purchase flags and reacts to purchase activity while attached to an activity's
 * lifecycle. On create it registers a local broadcast receiver for "purchase_broadcast" and
 * subscribes to EventBus, and on destroy it removes both. On resume it posts billing setup to a
 * background thread. PurchaseEvents arrive on the main thread and are forwarded to the
 * PurchaseListener. Parceling keeps only the three flags, as bytes in the order purchased,
 * adPurchased, unlockAllPurchased.
 */
package com.example.musicstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.download.AssetCopier;
import app.util2.BackgroundThread;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicStoreManager implements
        PurchaseStatus,
        LifecycleObserver,
        Parcelable {
    private BroadcastReceiver purchaseReceiver;
    private boolean adPurchased;
    private boolean unlockAllPurchased;
    private AppCompatActivity activity;

    private MutableLiveData<Boolean> purchaseLiveData;
    private boolean purchased;

    /**
     * Reads the bytes in the order writeToParcel writes them. The activity, receiver, live data
     * and listener stay null.
     */
    protected MusicStoreManager(Parcel in) {
        setPurchaseFlags(in.readByte() != 0, in.readByte() != 0, in.readByte() != 0);
    }

    public MusicStoreManager(AppCompatActivity activity, boolean purchased, boolean adPurchased, boolean unlockAllPurchased) {
        this.activity = activity;
        this.setPurchaseFlags(purchased, adPurchased, unlockAllPurchased);
        purchaseLiveData = new MutableLiveData<>();

        // A broadcast sets only purchased. The ad and unlock-all flags are left unchanged.
        purchaseReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("===>", "onReceive: ");
                MusicStoreManager.this.purchased = true;
            }
        };
    }

    public static final Creator<MusicStoreManager> CREATOR = new Creator<MusicStoreManager>() {
        @Override
        public MusicStoreManager createFromParcel(Parcel in) {
            return new MusicStoreManager(in);
        }

        @Override
        public MusicStoreManager[] newArray(int size) {
            return new MusicStoreManager[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isAdPurchased() {
        return adPurchased;
    }

    @Override
    public boolean isUnloackAllPurchased() {
        return unlockAllPurchased;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreatManager() {
        Log.d("===>", "onCreatManager: ");
        // Uses the activity's application context and must be balanced by the unregister call in
        // onDestroyManager.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(purchaseReceiver, new IntentFilter("purchase_broadcast"));

        // Subscribing makes openPurchaseRequest receive posted PurchaseEvents.
        EventBus.getDefault().register(this);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyManager() {
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(purchaseReceiver);
        EventBus.getDefault().unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseManager() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeManager() {
        Log.d("asmith", "musicStoreManager");
        // Billing setup runs off the main thread on each resume, not once.
        BackgroundThread.postToFallbackThread(this::initBilling);
    }


    private void initBilling() {
        startBilling(activity.getApplicationContext());
    }


    /**
     * Delivered on the main thread. Events that arrive while no listener is set are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPurchaseRequest(PurchaseEvent purchaseEvent) {
        Log.d("===>", "openPurchaseRequest: ");
        if (purchaseEvent.getType() == PurchaseEvent.EventType.OPEN_PURCHASE) {
            if (listener != null)
                listener.onOpenPurchase();
        } else if (purchaseEvent.getType() == PurchaseEvent.EventType.MUSIC_SELECTION) {
            if (listener != null)
                listener.onMusicSelected(purchaseEvent.getPayload());
        }
    }

    public void startBilling(Context ctx) {
        // Constructs an AssetCopier with the given context. The object is not kept.
        AssetCopier copier = new AssetCopier(ctx);
    }


    public interface PurchaseListener {
        void onOpenPurchase();

        void onMusicSelected(String musicName);
    }

    private PurchaseListener listener;
    private final int requestCode = 801;

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Parameter order matches the byte order used by writeToParcel and the Parcel constructor.
     */
    public void setPurchaseFlags(boolean purchased, boolean adPurchased, boolean unloackAllPurchased) {
        this.purchased = purchased;
        this.adPurchased = adPurchased;
        this.unlockAllPurchased = unloackAllPurchased;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (purchased ? 1 : 0));
        dest.writeByte((byte) (adPurchased ? 1 : 0));
        dest.writeByte((byte) (unlockAllPurchased ? 1 : 0));
    }
}

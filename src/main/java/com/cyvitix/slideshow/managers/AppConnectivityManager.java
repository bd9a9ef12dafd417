/*
 * Tracks two connection signals as LiveData: whether a network is available, from Android
 * connectivity events, and whether the internet is reachable, from repeated checks against a host.
 * One shared instance is created on the first getInstance call. init stores the application
 * context and starts both subscriptions, which deliver results on the main thread into the
 * LiveData holders. As a lifecycle observer, it disposes both subscriptions on pause and restarts
 * them on resume once init has run.
 */
package com.cyvitix.slideshow.managers;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.DefaultErrorHandler;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.WalledGardenInternetObservingStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppConnectivityManager implements LifecycleObserver {

    private static final String TAG = AppConnectivityManager.class.getCanonicalName();

    /**
     * A mutable holder: the handlers change connected on the existing object and then set it
     * again, so observers receive the same instance each time.
     */
    public static class NetworkState {
        public boolean connected;
    }

    public static class InternetState {
        public boolean connected;
    }

    /**
     * Created lazily by getInstance, without locking.
     */
    private static AppConnectivityManager instance;

    /**
     * A non-null, non-disposed handle means that stream is running; startMonitoring and startPing
     * check this to avoid a second subscription.
     */
    private Disposable connectivityDisposable;
    private Disposable pingDisposable;

    /**
     * Null until init; while it is null, onResumeManager starts nothing.
     */
    private Context applicationContext;

    /**
     * buildPingConfig uses these three values as the delay before the first check
     * (connectTimeoutMs), the interval between checks (readTimeoutMs) and the per-check timeout
     * (writeTimeoutMs).
     */
    private int connectTimeoutMs = 1000;
    private int readTimeoutMs = 5000;
    private int writeTimeoutMs = 5000;

    private MutableLiveData<NetworkState> networkState;
    private MutableLiveData<InternetState> internetState;

    /**
     * Both holders start with a state whose connected is false, so the handlers never get null
     * from getValue. LiveData.setValue must run on the main thread, so the first getInstance call
     * must happen there.
     */
    private AppConnectivityManager() {
        networkState = new MutableLiveData<>();
        networkState.setValue(new NetworkState());

        internetState = new MutableLiveData<>();
        internetState.setValue(new InternetState());
    }

    public static AppConnectivityManager getInstance() {
        if (instance == null) {
            instance = new AppConnectivityManager();
        }

        return instance;
    }

    private Disposable createPingObservable(InternetObservingSettings config) {
        // Checks run on the io scheduler, but results move to the main thread because onPingResult
        // calls setValue.
        return ReactiveNetwork.observeInternetConnectivity(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> {
                    onPingResult(connected);
                });
    }

    private void onPingResult(Boolean connected) {
        Log.d(TAG, "onResume: connected: " + connected);

        InternetState currentState = this.internetState.getValue();

        currentState.connected = connected;

        // Setting the mutated object again is what notifies observers; changing the field alone
        // does not.
        this.internetState.setValue(currentState);
    }

    private void onConnectivityChanged(Connectivity event) {
        Log.d(TAG, event.toString());

        NetworkState currentState = this.networkState.getValue();

        currentState.connected = event.available();

        this.networkState.setValue(currentState);
    }

    /**
     * Built from the three timeout fields, in milliseconds, and one fixed URL (the system property
     * slideshow.pingUrl points runs on this machine elsewhere).
     */
    private InternetObservingSettings buildPingConfig() {
        java.net.URI pingUrl = java.net.URI.create(System.getProperty("slideshow.pingUrl", "http://www.google.com"));
        // The default URL has no explicit port, so URI.getPort returns -1 and port 80 is used. The
        // whole URL string, not just its host name, is passed as host.
        return InternetObservingSettings.builder().initialInterval(connectTimeoutMs)
                .interval(readTimeoutMs)
                .host(pingUrl.toString())
                .port(pingUrl.getPort() == -1 ? 80 : pingUrl.getPort())
                .timeout(writeTimeoutMs)
                .errorHandler(new DefaultErrorHandler())
                .strategy(new WalledGardenInternetObservingStrategy())
                .build();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseManager() {
        // The fields keep the disposed handles, which the start methods treat as stopped, so a
        // later resume subscribes again.
        disposeAll(this.connectivityDisposable, this.pingDisposable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeManager() {
        if (this.applicationContext != null) {
            startMonitoring(this.applicationContext);
            startPing();
        }
    }

    private void disposeAll(Disposable ... disposables) {
        for (Disposable disposable : disposables) {
            // Skips null handles, for streams never started, and handles that are already
            // disposed.
            if (disposable != null && disposable.isDisposed() == false) {
                disposable.dispose();
            }
        }
    }

    /**
     * Runs once, since a live (non-disposed) handle means the ping has already started.
     */
    private void startPing() {
        if (this.pingDisposable != null && !this.pingDisposable.isDisposed()) {
            return;
        }

        InternetObservingSettings pingConfig = buildPingConfig();
        this.pingDisposable = createPingObservable(pingConfig);
    }

    private void startMonitoring(Context context) {
        // A live (non-disposed) handle means monitoring has already started.
        if (this.connectivityDisposable != null && !this.connectivityDisposable.isDisposed()) {
            return;
        }

        this.connectivityDisposable = ReactiveNetwork.observeNetworkConnectivity(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onConnectivityChanged(event);
                });
    }

    public MutableLiveData<InternetState> getInternetState() {
        return internetState;
    }

    /**
     * Stores the application context rather than the one given, so the static instance holds no
     * activity. Calling init again starts no duplicate streams, because both start methods return
     * early while their handles are live.
     */
    public void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.applicationContext = applicationContext;

        startMonitoring(applicationContext);
        startPing();
    }
}

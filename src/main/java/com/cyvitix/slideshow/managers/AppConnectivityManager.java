package com.cyvitix.slideshow.managers;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import jd.c_2;

/**
 * Holds network and internet reachability for the whole process and publishes it through LiveData.
 * Its handles are disposed on the observed lifecycle's pause.
 */
public class AppConnectivityManager implements LifecycleObserver {

    private static final String TAG = AppConnectivityManager.class.getCanonicalName();

    /**
     * Both state holders start with connected false until the first result arrives.
     */
    public static class NetworkState {
        public boolean connected;
    }

    public static class InternetState {
        public boolean connected;
    }

    private static AppConnectivityManager instance;

    private c_2 connectivityDisposable;
    private c_2 pingDisposable;

    private int connectTimeoutMs = 1000;
    private int readTimeoutMs = 5000;
    private int writeTimeoutMs = 5000;

    private MutableLiveData<NetworkState> networkState;
    private MutableLiveData<InternetState> internetState;

    private AppConnectivityManager() {
        networkState = new MutableLiveData<>();
        networkState.n(new NetworkState());

        internetState = new MutableLiveData<>();
        internetState.n(new InternetState());
    }

    /**
     * Created lazily on the first call, after which all callers share one instance.
     */
    public static AppConnectivityManager getInstance() {
        if (instance == null) {
            instance = new AppConnectivityManager();
        }

        return instance;
    }

    private c_2 createPingObservable(b4.a_2 config) {
        return a4.c_2.b(config)
                .x(zd.a_2.a())
                .r(id.a_2.a())
                .u(connected -> {
                    onPingResult(connected);
                });
    }

    /**
     * Mutates and republishes the same InternetState object, so anyone holding an earlier value
     * sees the change too.
     */
    private void onPingResult(Boolean connected) {
        Log.d(TAG, "onResume: connected: " + connected);

        InternetState currentState = this.internetState.getValue();

        currentState.connected = connected;

        this.internetState.n(currentState);
    }

    private void onConnectivityChanged(a4.a_2 event) {
        Log.d(TAG, event.toString());

        NetworkState currentState = this.networkState.getValue();

        currentState.connected = event.a();

        this.networkState.n(currentState);
    }

    /**
     * Built from the three timeout fields, in milliseconds, and one fixed URL.
     */
    private b4.a_2 buildPingConfig() {
        return b4.a_2.e(connectTimeoutMs)
                .l(readTimeoutMs)
                .j("http://www.google.com")
                .n(writeTimeoutMs)
                .i(new c4.a_2())
                .m(new d4.a_2())
                .h();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseManager() {
        disposeAll(this.connectivityDisposable, this.pingDisposable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeManager() {

    }

    /**
     * Null handles are skipped, so a pause before init() throws nothing.
     */
    private void disposeAll(c_2 ... disposables) {
        for (c_2 disposable : disposables) {
            if (disposable != null && disposable.e() == false) {
                disposable.d();
            }
        }
    }

    /**
     * Runs once, since a non-null handle means the ping has already started.
     */
    private void startPing() {
        if (this.pingDisposable != null) {
            return;
        }

        b4.a_2 pingConfig = buildPingConfig();
        this.pingDisposable = createPingObservable(pingConfig);
    }

    private void startMonitoring(Context context) {
        // A non-null handle means monitoring has already started.
        if (this.connectivityDisposable != null) {
            return;
        }

        this.connectivityDisposable = a4.c_2.d(context)
                .x(zd.a_2.a())
                .r(id.a_2.a())
                .u(event -> {
                    onConnectivityChanged(event);
                });
    }

    public MutableLiveData<InternetState> getInternetState() {
        return internetState;
    }

    public void init(Context context) {
        // The application context is kept so the monitor holds no Activity.
        Context applicationContext = context.getApplicationContext();

        startMonitoring(applicationContext);
        startPing();
    }
}

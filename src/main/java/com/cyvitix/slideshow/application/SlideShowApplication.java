/*
 * Sets up process-wide state when the app starts and exposes it through static accessors and a
 * Companion object. onCreate starts a shared background HandlerThread, stores the application
 * context in a static field, runs several setup singletons in a fixed order, and builds an
 * AppContainer last. The container creates one Google Play billing data source from the SKU and
 * key constants and wraps it, with the shared options, in a single repository. The repository is
 * handed out under three getter names. getAppContainer and the require/Companion context getters
 * throw until onCreate has stored their values, while the plain static getAppContext returns null
 * in that case.
 */
package com.cyvitix.slideshow.application;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import appcontext.ContextHolder;

import com.google.firebase.database.FirebaseDatabase;
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import options.BillingOptions;

import permissions.PermissionRequester;

import app.prefs.DataStoreHolder;

import repository.AppComponent;

import setup.AppSetup;

import startup.StartupTasks;

public final class SlideShowApplication extends Application {
    public static final Companion Companion = new Companion(null);
    private static Context appContext;
    /**
     * Created with priority 0 when the class is loaded, but started only in onCreate, so a Handler
     * built on its looper before then has no running thread.
     */
    private static HandlerThread waveThread = new HandlerThread("wave", 0);
    public AppContainer appContainer;

    /**
     * Inner, not static: the constructor passes SlideShowApplication.this as the context to the
     * billing factory, so it can be built only from a live Application instance.
     */
    public final class AppContainer {
        private final BillingOptions billingOptions;
        private final GooglePlayBillingDataSource billingDataSource;
        private final AppComponent billingRepository;

        public AppContainer() {
            BillingOptions options = BillingOptions.INSTANCE;
            this.billingOptions = options;
            GooglePlayBillingDataSource.Companion factory = GooglePlayBillingDataSource.Companion;
            SlideShowApplication slideShowApplication = SlideShowApplication.this;
            String[] inAppSkus = constants.BillingConstants.INAPP_SKUS;
            String[] subSkus = constants.BillingConstants.SUBSCRIPTION_SKUS;
            // No extra SKU list is passed; the empty array fills that argument.
            String[] extraSkus = new String[0];
            String publicKey = constants.BillingConstants.BASE_64_ENCODED_PUBLIC_KEY;
            GooglePlayBillingDataSource dataSource = factory.create(slideShowApplication, options, inAppSkus, subSkus, extraSkus, publicKey);
            this.billingDataSource = dataSource;
            // The repository wraps the same data source and options instance held in the fields
            // above.
            this.billingRepository = new AppComponent(dataSource, options);
        }

        public final AppComponent getBillingRepository() {
            return this.billingRepository;
        }

        /** The repository under the names the screens use. */
        public final AppComponent getAppComponent() {
            return this.billingRepository;
        }

        public final AppComponent getSubscriptionRepository() {
            return this.billingRepository;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final Context getAppContext() {
            Context context = SlideShowApplication.appContext;
            if (context != null) {
                return context;
            }
            // This call always throws, so the following return null is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            return null;
        }

        public final HandlerThread getWaveThread() {
            return SlideShowApplication.waveThread;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Loaded once when the class is initialized, which happens before onCreate runs.
        System.loadLibrary("ucrop");
    }

    public final AppContainer getAppContainer() {
        AppContainer appContainer = this.appContainer;
        if (appContainer != null) {
            return appContainer;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appContainer");
        return null;
    }

    public final void setAppContainer(AppContainer appContainer) {
        this.appContainer = appContainer;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // A thread can be started only once. onCreate runs once per process, but once per test
        // in a test run, where the class and its thread outlive each Application.
        if (waveThread.getState() == Thread.State.NEW) waveThread.start();
        Context applicationContext = getApplicationContext();
        appContext = applicationContext;
        DataStoreHolder.instance.init(this);
        PermissionRequester.init(this);
        AppSetup.init(this);
        // Firebase requires persistence to be set before any other use of the database instance,
        // so this call stays early in startup.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        StartupTasks.run();
        ContextHolder.init(this);
        // Built last, after the setup calls above, so billing starts with the context and the
        // singletons already initialized.
        this.setAppContainer(new AppContainer());
    }

    /**
     * Unlike requireAppContext, this returns null rather than throwing when onCreate has not yet
     * run.
     */
    public static final Context getAppContext() {
        return appContext;
    }

    public static final HandlerThread getWaveThread() {
        return waveThread;
    }

    public static final Context requireAppContext() {
        return Companion.getAppContext();
    }

    public static final HandlerThread requireWaveThread() {
        return Companion.getWaveThread();
    }
}

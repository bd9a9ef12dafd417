/*
 * Builds Performance objects for a dependency container: seven providers are stored at
 * construction, and each get() call resolves all of them and passes the results, in the same
 * order, to newInstance, which calls the Performance constructor. create is a static route to the
 * constructor, and newInstance can be called directly when the values are already in hand.
 */
package app.perf.init;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.c_2;

import component.Deferred;
import core.CoreApp;
import inject.Provider;
import installations.InstallationsApi;
import transport.TransportFactory;

/**
 * Implements Provider without a type argument; get() narrows the return type to Performance.
 */
public final class PerfInitializerFactory implements Provider {
    /**
     * Supplies the CoreApp passed as Performance's first argument, not a bare Context.
     */
    private final Provider<CoreApp> contextProvider;
    private final Provider<Deferred<c_2>> remoteConfigProvider;
    private final Provider<TransportFactory> transportFactoryProvider;

    /**
     * Supplies the deferred InstallationsApi, passed as Performance's fourth argument.
     */
    private final Provider<Deferred<InstallationsApi>> optionsProvider;

    private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

    private final Provider<com.google.firebase.perf.config.a_2> configResolverProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    public PerfInitializerFactory(Provider<CoreApp> contextProvider,
                                  Provider<Deferred<c_2>> remoteConfigProvider,
                                  Provider<TransportFactory> transportFactoryProvider,
                                  Provider<Deferred<InstallationsApi>> optionsProvider,
                                  Provider<RemoteConfigManager> remoteConfigManagerProvider,
                                  Provider<com.google.firebase.perf.config.a_2> configResolverProvider,
                                  Provider<SessionManager> sessionManagerProvider) {
        // Only stores the providers; none is called and none is checked for null until get() runs.
        this.contextProvider = contextProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.transportFactoryProvider = transportFactoryProvider;
        this.optionsProvider = optionsProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.configResolverProvider = configResolverProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    /**
     * Same as the constructor, with the same argument order.
     */
    public static PerfInitializerFactory create(
            Provider<CoreApp> contextProvider,
            Provider<Deferred<c_2>> remoteConfigProvider,
            Provider<TransportFactory> transportFactoryProvider,
            Provider<Deferred<InstallationsApi>> optionsProvider,
            Provider<RemoteConfigManager> remoteConfigManagerProvider,
            Provider<com.google.firebase.perf.config.a_2> configResolverProvider,
            Provider<SessionManager> sessionManagerProvider
    ) {
        return new PerfInitializerFactory(
                contextProvider,
                remoteConfigProvider,
                transportFactoryProvider,
                optionsProvider,
                remoteConfigManagerProvider,
                configResolverProvider,
                sessionManagerProvider
        );
    }

    /**
     * Builds a new Performance from already resolved values without touching any provider; every
     * call creates a separate instance.
     */
    public static Performance newInstance(
            CoreApp firebaseApp,
            Deferred<c_2> remoteConfigInteropDeferred,
            TransportFactory transportFactoryProvider,
            Deferred<InstallationsApi> firebaseInstallationsApiDeferred,
            RemoteConfigManager remoteConfigManager,
            com.google.firebase.perf.config.a_2 configResolver,
            SessionManager sessionManager
    ) {
        return new Performance(
                firebaseApp,
                remoteConfigInteropDeferred,
                transportFactoryProvider,
                firebaseInstallationsApiDeferred,
                remoteConfigManager,
                configResolver,
                sessionManager
        );
    }

    /**
     * Calls every provider's get() exactly once per call, in field order, so a provider that
     * throws stops the build and leaves the later providers uncalled; whether repeated calls share
     * the same dependencies depends on what those providers return.
     */
    @Override
    public Performance get() {
        return newInstance(
                contextProvider.get(),
                remoteConfigProvider.get(),
                transportFactoryProvider.get(),
                optionsProvider.get(),
                remoteConfigManagerProvider.get(),
                configResolverProvider.get(),
                sessionManagerProvider.get()
        );
    }
}

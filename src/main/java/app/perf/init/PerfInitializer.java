/*
 * Does all of its work in the constructor and keeps no state: it takes the CoreApp's application
 * context, passes it to two singletons and registers a StartCallback, optionally queues an app
 * start trace on the executor, then starts gauge collection.
 */
package app.perf.init;

import android.content.Context;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import java.util.concurrent.Executor;

import core.CoreApp;
import core.StartupInfo;

public class PerfInitializer {

    public PerfInitializer(
            CoreApp firebaseApp,
            StartupInfo startupProvider,
            Executor executor
    ) {


        Context context = firebaseApp.getApplicationContext();


        com.google.firebase.perf.config.a_2 configResolver =
                com.google.firebase.perf.config.a_2.g();
        configResolver.O(context);


        com.google.firebase.perf.application.a_2 appStateMonitor =
                com.google.firebase.perf.application.a_2.b();
        appStateMonitor.i(context);
        appStateMonitor.j(new StartCallback());

        // ================= OPTIONAL APP START TRACE =================
        if (startupProvider != null) {

            // Only this branch uses the executor; with null startup info no trace is created or
            // queued, but gauge collection below still starts.
            AppStartTrace trace = AppStartTrace.y();
            trace.I(context);
            executor.execute(new AppStartTrace.c_2(trace));
        }

        SessionManager.getInstance().initializeGaugeCollection();
    }

}

/*
 * Builds RuntimeInfo objects from an application context, wiring in the JVM runtime, a
 * package-info provider built from that context and one static cache reference shared by every
 * instance created.
 */
package ads.legacy;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

@Deprecated
public final class RuntimeInfoFactory
{
    
    @Deprecated
    public static RuntimeInfo create(Context applicationContext){
        
        return new RuntimeInfoImpl(applicationContext, Runtime.getRuntime(),
                                   new PackageInfoProvider(applicationContext, applicationContext.getPackageManager()),
                                   sharedCache
        );
    }
    
    /**
     * Starts as null and the same reference is handed to every RuntimeInfoImpl that create
     * returns.
     */
    private static final AtomicReference   sharedCache = new AtomicReference<>(null);
}

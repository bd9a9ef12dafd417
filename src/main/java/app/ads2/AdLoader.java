/*
 * Starts an ad load for a context and request, either on the gd0.b executor or on the calling
 * thread. The executor is used only when both es.k and the mq.A9 flag read through h_2 are true.
 * getVersionString reads from the config given to the constructor.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.es;
import com.google.android.gms.internal.ads.gd0;
import com.google.android.gms.internal.ads.mq;
import com.google.android.gms.internal.ads.y60;

import d5.h_2;
import d5.s1_2;

import v4.f_2;

public class AdLoader {

  private final s1_2 adConfig;

  public AdLoader(s1_2 adConfig) {
    this.adConfig = adConfig;
  }

  /** Loads on a background executor when both flags are enabled, otherwise on the calling thread. */
  public static void loadAd(
      Context context, v4.b_2 adRequest, final f_2 adRequestConfig, AdLoaderCallback callback) {
    // Runs before either flag is read, so it happens on both paths.
    mq.a(context);
    boolean shouldUseAsyncLoader;
    if (((Boolean) es.k.e()).booleanValue()
        && ((Boolean) h_2.c().b(mq.A9)).booleanValue()) {
      shouldUseAsyncLoader = true;
    } else {
      shouldUseAsyncLoader = false;
    }
    if (shouldUseAsyncLoader) {
      gd0.b.execute(new AdLoadTask(context, adRequest, adRequestConfig, callback));
      // Without this return the load would also run a second time on the calling thread.
      return;
    }
    new y60(context, adRequest, adRequestConfig == null ? null : adRequestConfig.a())
        .b(callback);
  }

  public String getVersionString() {
    return adConfig.a();
  }
}

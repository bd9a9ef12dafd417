/*
 * Holds a context, request, options and callback so an ad load can run later on another thread.
 * run() passes options.a() when options are present, or null when they are not, into a new y60
 * along with the context and request, and then hands the callback to its b().
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.y60;

import v4.f_2;

/** The async work dispatch. */
public final class AdLoadTask implements Runnable {

  public final Context context;
  public final v4.b_2 request;
  public final f_2 options;
  public final AdLoaderCallback listener;

  public AdLoadTask(
      Context context,
      v4.b_2 request,
      f_2 options,
      AdLoaderCallback listener) {
    this.context = context;
    this.request = request;
    this.options = options;
    this.listener = listener;
  }

  @Override // java.lang.Runnable
  public final void run() {
    Context context = this.context;
    v4.b_2 request = this.request;
    f_2 options = this.options;
    AdLoaderCallback listener = this.listener;
    // These are the same steps AdLoader.loadAd takes on the calling thread, so both paths treat
    // null options the same way.
    new y60(context, request, options == null ? null : options.a()).b(listener);
  }
}

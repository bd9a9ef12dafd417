/*
 * Builds Android handlers that can post asynchronous messages, choosing the mechanism by API
 * level, and exposes a dispatcher over the main looper.
 */
package ui.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlers {

    @Volatile
    private var choreographer: Choreographer? = null


    @JvmField
    val mainDispatcher: HandlerDispatcher? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    /**
     * @param looper The [Looper] object which will be used to construct [Handler].
     * @param isAsync If true, the created handler can send asynchronous messages.
     */
    @JvmStatic
    fun createHandler(
        looper: Looper,
        isAsync: Boolean
    ): Handler {
        if (!isAsync) {
            return Handler(looper)
        }
        // From API 28 on, the public static Handler.createAsync is called through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).let { it.invoke(null, looper) as Handler }
        }
        // Below API 28, the hidden constructor that takes an async flag is looked up through
        // reflection.
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE
            )
        } catch (e: NoSuchMethodException) {
            null
        }

        // Without that constructor, this falls back to a handler that posts synchronous messages.
        return constructor?.newInstance(looper, null, true) ?: Handler(looper)
    }
}

/*
 * Supplies slideshow bitmaps in pairs, sized by the getWidth and getHeight callbacks and kept in
 * an LRU cache bounded by bitmap bytes. getBitmap serves each image from the cache or loads it on
 * the Default dispatcher while blocking the caller, then queues the image after the pair for
 * prefetch. A thread started at construction drains that queue into the same cache until
 * stopLoader interrupts it. The lock serialises getBitmap with replaceImages, which empties the
 * cache before swapping the image list.
 */
package render

import android.graphics.Bitmap
import android.util.Log
import android.util.LruCache
import app.slideshow.CropState
import app.slideshow.ImageItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class BitmapGenerator(imageData: List<ImageItem>, val getHeight: () -> Int, val getWidth: () -> Int) {


    var imageData: List<ImageItem> = imageData
        private set

    /**
     * Set only by clearCache and never reset in this class; while it is true, the loader thread
     * empties the pending queue each time it finds it non-empty.
     */
    var cleared: Boolean = false
        private set

    /**
     * Logs a failed load and cancels the failing job; because the scope uses a SupervisorJob, one
     * failed load does not cancel the scope's other jobs.
     */
    private val exceptionHandler = BitmapExceptionHandler(CoroutineExceptionHandler.Key)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)

    private val maxMemory = Runtime.getRuntime()
        .maxMemory().toInt()

    /**
     * sizeOf returns each bitmap's byte count, so the limit is a quarter of maxMemory in bytes.
     */
    private val cacheSize = maxMemory / 4

    /**
     * Example: with a maxMemory of 256 MiB the limit is 64 MiB, so about eight 1080×1920 ARGB_8888
     * bitmaps (about 8.3 MB each) fit before the least recently used one is evicted.
     */
    val bitmapCache: LruCache<ImageItem, Bitmap> = object : LruCache<ImageItem, Bitmap>(cacheSize) {
        override fun sizeOf(key: ImageItem, value: Bitmap): Int = value.byteCount
    }
    /**
     * Capacity is 5. offer() drops an image while five are queued.
     */
    val pendingQueue = LinkedBlockingQueue<ImageItem>(5)

    class BitmapExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.d("exception_check", ": ${exception.message}")
            context.job.cancel()
        }

    }

    private val lock = ReentrantLock()

    // Prefetches queued images into the cache until the thread is interrupted
    private val loaderTask = Runnable {

        // Thread.interrupted() also clears the interrupt flag, and it is checked only between
        // drains, so an interrupt that arrives mid-drain ends the thread once the queue is empty.
        while (true) {

            if (Thread.interrupted()) {
                break
            }

            while (!pendingQueue.isEmpty()) {


                if (cleared) {
                    pendingQueue.clear()
                }


                val image = pendingQueue.poll()
                if (image != null) {

                    // Images that are already cached, for example because getBitmap loaded them
                    // first, are skipped rather than reloaded.
                    if (bitmapCache.get(image) == null) {

                        Log.d(
                            "AlexImageCheck",
                            "InRunnable  Before  width: ${getWidth()}    height: ${getHeight()}"
                        )
                        val bitmap = BitmapLoader.instance.loadBitmap(image, 1, getWidth(), getHeight())
                        bitmapCache.put(image, bitmap)

                        Log.d(
                            "AlexImageCheck",
                            "InRunnable  After  width: ${bitmap.width}    height: ${bitmap.height}  size: ${bitmapCache.size()}"
                        )
                    }
                }
            }
        }
    }
    private val loaderThread = Thread(loaderTask)


    /**
     * The loader runs from construction on, so each instance keeps a live thread until stopLoader
     * is called.
     */
    init {
        loaderThread.start()
    }

    fun clearCache() {
        pendingQueue.clear()
        bitmapCache.evictAll()
        cleared = true
    }

    fun stopLoader() {
        loaderThread.interrupt()
    }

    /**
     * Takes the lock so that a getBitmap call in progress finishes against the old list and cache
     * before the swap.
     */
    fun replaceImages(slideShowImages: ArrayList<ImageItem>) {
        lock.withLock {
            bitmapCache.evictAll()
            imageData = slideShowImages
        }
    }

    /**
     * Returns the bitmaps for index and then secondIndex; both must be valid indices into
     * imageData, or the call throws before any loading. If a load throws, the exception handler
     * absorbs it, join still returns, and the list holds fewer than two bitmaps.
     */
    fun getBitmap(index: Int, secondIndex: Int): List<Bitmap> {

        Log.d("imageDataSize", imageData.size.toString())

        Log.d("AlexImageCheck", "getBitmap: ${imageData[index]} ${CropState.getInstance().images[index]}")
        Log.d("AlexImageCheck", "getBitmap: ${imageData[secondIndex]} ${CropState.getInstance().images[secondIndex]}")

        val list = ArrayList<Bitmap>()

        lock.withLock {


            if (bitmapCache.get(imageData[index]) != null) {
                list.add(bitmapCache.get(imageData[index])!!)
            } else {

                // Joining inside runBlocking makes the caller wait for this load, so its bitmap is
                // in the list and the cache before secondIndex is handled; the calling thread
                // stays blocked with the lock held.
                val job = scope.launch {
                    Log.d(
                        "AlexImageCheck",
                        "Before index: $index  width: ${getWidth()}    height: ${getHeight()}"
                    )
                    val bitmap = BitmapLoader.instance.loadBitmap(imageData[index], 1, getWidth(), getHeight())
                    Log.d(
                        "AlexImageCheck",
                        "After index: $index  width: ${bitmap.width}    height: ${bitmap.height}"
                    )
                    list.add(bitmap)
                    bitmapCache.put(imageData[index], bitmap)
                }
                runBlocking {
                    job.join()
                }

            }
            if (bitmapCache.get(imageData[secondIndex]) != null) {
                list.add(bitmapCache.get(imageData[secondIndex])!!)
            } else {

                val job = scope.launch {
                    Log.d(
                        "AlexImageCheck",
                        "Before index: $secondIndex  width: ${getWidth()}    height: ${getHeight()}"
                    )
                    val bitmap = BitmapLoader.instance.loadBitmap(imageData[secondIndex], 1, getWidth(), getHeight())
                    Log.d(
                        "AlexImageCheck",
                        "After index: $secondIndex  width: ${bitmap.width}    height: ${bitmap.height}"
                    )
                    bitmapCache.put(imageData[secondIndex], bitmap)
                    list.add(bitmap)
                }
                runBlocking {
                    job.join()
                }
            }

            // Example: with secondIndex 4 and ten images, imageData[5] is queued for prefetch;
            // with secondIndex 9, nextIndex 10 is out of range and nothing is queued.
            val nextIndex = secondIndex + 1
            if (nextIndex < imageData.size) {
                pendingQueue.offer(imageData[nextIndex])
            }
        }
        return list
    }
}

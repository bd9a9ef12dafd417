/*
 * Keeps a local record of downloaded online themes in a private SharedPreferences file and reads
 * theme metadata from the Firebase Realtime Database "Themes" node. A downloaded theme is stored
 * as Gson JSON under its id, and the id is also added to a string set under SAVED_THEMES_KEY.
 * isThemeDownloaded and getTheme read the JSON entry back. Content downloads go through
 * ThemeDownloadManager, whose callbacks become (percent, done, failed) triples. One "Themes"
 * listener is held in the companion object and replaced on each fetch.
 */
package com.cyvitix.slideshow.theme.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.cyvitix.slideshow.theme.ThemeDownloadManager
import com.cyvitix.slideshow.theme.data.OnlineTheme
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import logging.DebugLog

internal class OnlineThemesFetcher {

    companion object {
        /**
         * Root reference, taken once when the companion object is initialised and shared by every
         * fetch.
         */
        private var mDatabase: DatabaseReference? = FirebaseDatabase.getInstance().reference
        private val SAVED_THEMES_KEY = "SAVED_THEMES"
        /**
         * The listener currently registered on "Themes", or null before the first fetch.
         */
        private var themesListener: ValueEventListener? = null

        /**
         * Opens the connection only to read the content length, then reads the body through a
         * second stream into a buffer of that size and writes it to file. Returns false on
         * IOException.
         */
        private fun downloadFile(urlString: String, file: File): Boolean {
            try {
                val url = URL(urlString)
                val urlConnection = url.openConnection()
                val fileSize = urlConnection.contentLength

                val inputStream = DataInputStream(url.openStream())
                val buffer = ByteArray(fileSize)
                inputStream.readFully(buffer)
                inputStream.close()

                val outputStream = DataOutputStream(FileOutputStream(file))
                outputStream.write(buffer)
                outputStream.flush()
                outputStream.close()

                return true

            } catch (e: IOException) {
                return false
            }
        }


        private fun getThemesSharedPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("THEMES_SHARED_PREFS", Context.MODE_PRIVATE)
        }

        private fun saveThemeId(context: Context, theme: OnlineTheme) {
            // Work on a copy: the set returned by SharedPreferences must not be modified in place
            getSavedThemesId(context).toMutableSet().apply {
                add(theme.id)
                // The id set collapses duplicates, so saving the same theme twice leaves one id.
                getThemesSharedPreferences(context).edit().putStringSet(SAVED_THEMES_KEY, this).apply()
            }
        }

        /**
         * Returns the downloader so the caller can keep hold of it. Updates arrive as (percent,
         * false, false), completion as (100, true, false), and failure as (0, false, true), after
         * which the download is cancelled.
         */
        internal fun downloadThemeContent(contentUrl: String, toFile: File, downloadProgress: ((Int, Boolean, Boolean) -> Unit)? = null): ThemeDownloadManager {
            DebugLog.log("theme content url: $contentUrl   ${toFile.absolutePath}")
            val downloader = ThemeDownloadManager(contentUrl, toFile)
            downloader.setProgressListener(object : ThemeDownloadManager.ProgressListener {

                override fun update(downloadedBytes: Long, totalBytes: Long, isFullyDownloaded: Boolean) {
                    // For example, 512 of 2048 bytes gives 25. If totalBytes is 0, the float
                    // division yields NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
                    val progress = ((downloadedBytes.toFloat() / totalBytes.toFloat()) * 100f).toInt()

                    Log.d("Dowloadstatus", "update : $downloadedBytes  $totalBytes  $progress")

                    downloadProgress?.invoke(progress, false, false)
                }

                override fun completedDownloaded() {
                    Log.d("Dowloadstatus", "done : ")
                    downloadProgress?.invoke(100, true, false)
                }

                override fun onDownloadFailed() {

                    Log.d("Dowloadstatus", "fail : $contentUrl")
                    downloadProgress?.invoke(0, false, true)
                    downloader.cancleDownload()
                }
            })

            downloader.doDownload()
            return downloader
        }


        /**
         * The JSON entry and the id set are written in two separate edits. isThemeDownloaded
         * checks only the JSON entry, not the id set.
         */
        internal fun setThemeIsDownloaded(context: Context, theme: OnlineTheme)
        {
            getThemesSharedPreferences(context).edit().apply {
                putString(theme.id, Gson().toJson(theme)).apply()
            }

            saveThemeId(context, theme)
            DebugLog.log("Online theme info saved in shared preference")
        }


        /**
         * Returns null for any theme with no stored JSON; otherwise parses the stored JSON into an
         * OnlineTheme.
         */
        internal fun getTheme(context: Context, themeId: String): OnlineTheme? {
            if(!isThemeDownloaded(context, themeId))
                return null
            val json = getThemesSharedPreferences(context).getString(themeId, "")
            return Gson().fromJson(json, OnlineTheme::class.java)
        }


        /**
         * The listener stays registered until the next call replaces it, so onCompletion runs for
         * the first snapshot and again on every change under "Themes". Cancellation only logs.
         */
        internal fun fetchOnlineThemesInfo(onCompletion:((List<OnlineTheme>) -> Unit)?) {
            val valueEventListener = object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) =
                    DebugLog.log("onCancelled: ")

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    DebugLog.log("onDataChange: $dataSnapshot")
                    val themes = arrayListOf<OnlineTheme>()
                    // Children that map to null are skipped, so the list can be shorter than the
                    // snapshot.
                    dataSnapshot.children.forEach {
                        it.getValue(OnlineTheme::class.java)?.apply {
                            themes.add(this)
                        }
                    }
                    onCompletion?.invoke(themes)
                }

            }
            // Removing the previous listener first keeps at most one listener registered on
            // "Themes".
            themesListener?.let { mDatabase?.child("Themes")?.removeEventListener(it) }
            themesListener = mDatabase?.child("Themes")?.addValueEventListener(valueEventListener)
        }


        /**
         * A theme with no JSON entry reads back as the default and so counts as not downloaded.
         */
        internal fun isThemeDownloaded(context: Context, themeId: String): Boolean
            = getThemesSharedPreferences(context).getString(themeId, "")!!.isNotEmpty()


        /**
         * Returns an empty set when no ids have been saved yet.
         */
        internal fun getSavedThemesId(context: Context) =
            getThemesSharedPreferences(context).getStringSet(SAVED_THEMES_KEY, mutableSetOf<String>())!!

    }

    private val TAG = this::class.java.name
}

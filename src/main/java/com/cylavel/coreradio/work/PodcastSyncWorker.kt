/*
 * Runs as a WorkManager job that downloads the podcast list from the API and stores it in the
 * local database. doWork injects its dependencies, stops early when the database is closed or the
 * last attempt was less than four hours ago, records the attempt time, then sends the signed
 * request from APIRequestBuilder. A 200 with a non-empty list is saved inside one database
 * transaction and its update time is kept for the next request; a 204 counts as success with
 * nothing to do; request errors and other responses are logged, reported through FirebaseManager
 * and return failure.
 */
package com.cylavel.coreradio.work

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cylavel.coreradio.App
import com.cylavel.coreradio.analytics.FirebaseManager
import com.cylavel.coreradio.data.database.AppDatabase
import com.cylavel.coreradio.data.database.podcasts.PodcastWriter
import com.cylavel.coreradio.data.json.api.PodcastsResponseAPI
import com.cylavel.coreradio.util.ConnectivityUtils
import com.cylavel.coreradio.util.SyncPreferences
import com.google.gson.Gson
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Worker to perform background updates of the data from the API
 */
class PodcastSyncWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * These fields are filled by the injection call at the top of doWork; if appComponent is null
     * the injection is skipped and the first access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var appDatabase: AppDatabase

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var firebaseManager: FirebaseManager

    override fun doWork(): Result {
        (applicationContext as App).appComponent?.inject(this)

        if (!appDatabase.isOpen) {
            Log.w(
                TAG,
                "Database is not opened or initialized, we cannot run the sync worker"
            )
            return Result.failure()
        }

        //ensure that at least refresh interval goes before we can perform another refresh
        val refreshIntervalSeconds = 14400L
        val currentTime = System.currentTimeMillis()

        val lastSyncTime = SyncPreferences.getLastPodcastSync(applicationContext)
        val refreshIntervalMilliSeconds = TimeUnit.SECONDS.toMillis(refreshIntervalSeconds)
        // Example: 10,800,000 ms (3 hours) since the last attempt is below 14,400,000 ms, so the
        // run ends as success without a request.
        if (currentTime - lastSyncTime < refreshIntervalMilliSeconds) {
            Log.w(
                TAG,
                "Refresh interval $refreshIntervalSeconds seconds not yet reached"
            )
            return Result.success()
        }

        // The attempt time is saved before the request, so a failed request also starts a new
        // four-hour wait.
        SyncPreferences.setLastPodcastSync(applicationContext, currentTime)

        // Errors while building or executing the request both land in this catch and end the run
        // as failure.
        val response = try {
            val request = APIRequestBuilder(applicationContext).buildPodcastRequest()
            okHttpClient.newCall(request).execute()
        } catch (e: Exception) {
            Log.e(TAG, "Error executing the PODCAST API request, ${e.message}")
            firebaseManager.logEvent("get_podcasts", "request_exception")
            return Result.failure()
        }

        if (response.code == 200) {
            val body = response.body
            if (body != null) {
                val inputStream = body.byteStream()
                if (inputStream != null) {
                    val json = ConnectivityUtils.readText(inputStream)

                    val api = gson.fromJson(json,
                        PodcastsResponseAPI::class.java)

                    // An empty list is not saved, so the existing podcasts stay and the stored
                    // update time is not advanced.
                    if (api.podcasts.isNotEmpty()) {
                        appDatabase.runInTransaction(PodcastSaveTask(api, this))
                        // Stored only after the transaction returns, and later sent by
                        // buildPodcastRequest as the Update-Time header.
                        SyncPreferences.setPodcastUpdateTime(applicationContext, api.updateTime)
                        return Result.success()
                    } else {
                        Log.e(TAG, "Error processing JSON with an empty list of podcasts")
                        firebaseManager.logEvent("get_podcasts", "json_exception")
                        return Result.failure()
                    }
                }
            }

            // Reached when the body or its byte stream is null.
            Log.e(TAG, "Something went wrong with API response")
            firebaseManager.logEvent("get_podcasts", "unknown")
            return Result.failure()
        } else if (response.code == 204) {
            Log.w(TAG, "HTTP 204 - Nothing to update")
            return Result.success()
        }

        Log.e(TAG, "Cannot handle the response with HTTP ${response.code}")
        firebaseManager.logEvent("get_podcasts", "http_error")

        return Result.failure()
    }

    /**
     * Wraps the save so runInTransaction executes it inside one transaction, reading the database
     * through the worker instance.
     */
    private class PodcastSaveTask(private val api: PodcastsResponseAPI, private val worker: PodcastSyncWorker) : Runnable {

        override fun run() {
            PodcastWriter.savePodcasts(worker.appDatabase, api.podcasts)
        }
    }

    companion object {
        private const val TAG = "PodcastSyncWorker"
    }
}

/*
 * Downloads a file from a URL to a local path inside a WorkManager job and reports progress
 * through a bus of FileDownloadStatus events shared by every instance. Callers use
 * getDownloadFileObservable, which enqueues the work, then relays bus events until a finished or
 * canceled status arrives, and turns a finished status without success into an error. In doWork
 * the worker reads its input data and downloads once, and on failure it retries after a fixed
 * delay, posting an error status if every attempt fails. The current OkHttp call is kept in a
 * companion field, which cancelDownload cancels and the IOException handler checks.
 */
package com.selrorel.core.service

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.exceptions.ApplicationException
import com.selrorel.core.exceptions.RestException
import com.selrorel.core.model.FileDownloadStatus
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.tools.rx.RxBus
import com.selrorel.core.util.FileUtils
import com.selrorel.core.util.IFileProviderHelper

import io.reactivex.Completable
import io.reactivex.Observable

import java.io.File
import java.io.IOException

import javax.inject.Inject

import kotlin.math.min

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import okio.buffer
import okio.sink

import timber.log.Timber

import toothpick.Toothpick

class FileDownloadWorker(private val context: Context, workerParams: WorkerParameters) :
	Worker(context, workerParams) {

	companion object {
		/**
		 * Bytes written per loop step, with a progress event after each step; a 10000-byte file is
		 * written in steps of 4096, 4096 and 1808 bytes.
		 */
		private const val DOWNLOAD_PORTION_SIZE = 4096
		/**
		 * Keys for the worker's input data; the companion downloadFile writes them and doWork
		 * reads them back.
		 */
		private const val DESTINATION_PATH = "destinationPath"
		private const val URL = "url"
		private const val SAVE_TO_DOWNLOADS = "saveToDownloads"
		private const val DOWNLOADS_FILENAME = "downloadsFilename"

		/**
		 * Shared by all worker instances and replaced on each attempt, so it always refers to the
		 * most recent call.
		 */
		private var requestCall: Call? = null

		/**
		 * Links the running worker to every observable built by getDownloadFileObservable.
		 */
		private val eventBus = RxBus<FileDownloadStatus>()

		fun getDownloadFileObservable(
			context: Context,
			url: String,
			destinationPath: String,
			saveToDownloads: Boolean,
			downloadsFilename: String
		): Observable<FileDownloadStatus> {
			// The work is enqueued before the bus is subscribed to; distinct drops repeated
			// statuses, and takeUntil completes the stream after it emits the first finished or
			// canceled status.
			return Completable.fromCallable {
				downloadFile(
					context,
					url,
					destinationPath,
					saveToDownloads,
					downloadsFilename
				)
			}
				.andThen(eventBus.observeEvents())
				.distinct()
				.flatMap(DownloadObservableTransformer())
				.takeUntil { it.isDownloadFinished || it.isDownloadCanceled }
		}

		private fun downloadFile(
			context: Context,
			url: String,
			destinationPath: String,
			saveToDownloads: Boolean,
			downloadsFilename: String
		) {
			val data = workDataOf(
				DESTINATION_PATH to destinationPath,
				URL to url,
				SAVE_TO_DOWNLOADS to saveToDownloads,
				DOWNLOADS_FILENAME to downloadsFilename
			)

			val constraints = Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.build()

			val downloadFileWorkRequest = OneTimeWorkRequestBuilder<FileDownloadWorker>()
				.setInputData(data)
				.setConstraints(constraints)
				.build()

			// One unique work name with APPEND_OR_REPLACE queues a new download behind a running
			// one instead of running both at once.
			WorkManager.getInstance(context).enqueueUniqueWork(
				javaClass.javaClass.name,
				ExistingWorkPolicy.APPEND_OR_REPLACE,
				downloadFileWorkRequest
			)
		}

		private fun cancelDownload() {
			requestCall?.cancel()
		}
	}

	@Inject
	lateinit var fileProviderHelper: IFileProviderHelper

	private var error: Throwable? = null

	override fun doWork(): Result {
		// Injection must come before downloadFile, which uses fileProviderHelper when saving to
		// downloads.
		Toothpick.inject(this, ComponentManager.appScope)
		log("doWork =>")

		val destinationPath = inputData.getString(DESTINATION_PATH)
			?: throw IllegalArgumentException("Destination path should be provided")
		val url =
			inputData.getString(URL) ?: throw IllegalArgumentException("URL should be provided")
		val saveToDownloads = inputData.getBoolean(SAVE_TO_DOWNLOADS, false)
		val downloadsFilename = inputData.getString(DOWNLOADS_FILENAME)
			?: throw IllegalArgumentException("Downloads filename should be provided")

		val result = downloadFile(url, destinationPath, saveToDownloads, downloadsFilename)
		val needToRetry = !result
		log("   needToRetry = $needToRetry")

		if (needToRetry) {
			// With this constant at N, up to N retries follow the first attempt, and each retry
			// waits the fixed delay first.
			var attemptsLeft = AppConstants.MAX_FILE_DOWNLOAD_RETRY_COUNT
			var success = result

			while (attemptsLeft > 0) {
				try {
					Thread.sleep(AppConstants.FILE_DOWNLOAD_RETRY_DELAY_MS.toLong())
				} catch (ignored: InterruptedException) {
				}
				success = downloadFile(url, destinationPath, saveToDownloads, downloadsFilename)

				if (success) {
					break
				}

				attemptsLeft--
			}

			// error holds the last recorded failure; the fallback exception is used only if none
			// was recorded.
			if (!success) {
				eventBus.postSticky(
					FileDownloadStatus.createErrorStatus(
						error ?: AttemptsExceedException()
					)
				)
			}
		}

		log("<= doWork")
		// Returns success even when every attempt failed, so WorkManager itself does not retry;
		// failure reaches callers only through the bus.
		return Result.success()
	}

	private fun downloadFile(
		url: String,
		destinationPath: String,
		saveToDownloads: Boolean,
		downloadsFilename: String
	): Boolean {
		log("downloadFile =>")
		var success = true

		try {
			val client = OkHttpClient()
			val request = Request.Builder()
				.url(url)
				.build()
			requestCall = client.newCall(request)
			val response = requestCall!!.execute()

			val contentLengthHeader =
				if (response.isSuccessful) response.header("Content-Length") else null
			val contentLength = contentLengthHeader?.toInt() ?: -1
			success = !(contentLengthHeader == null)

			if (contentLengthHeader != null) {
				val file = File(destinationPath)
				val sink = file.sink().buffer()
				val source = response.body!!.source()
				var totalRead = 0L
				var bytesRead = 0L
				eventBus.postSticky(FileDownloadStatus.createProgressStatus(0))

				// Writes exactly contentLength bytes, each step taking the smaller of the portion
				// size and the remaining count and stopping at zero; after 4096 of 10000 bytes,
				// progress is 40.
				while (min(DOWNLOAD_PORTION_SIZE.toLong(), (contentLength - totalRead)).also {
						bytesRead = it
					} > 0) {
					sink.write(source, bytesRead)
					totalRead += bytesRead
					val progress = ((totalRead.toFloat() / contentLength) * 100).toInt()
					eventBus.postSticky(FileDownloadStatus.createProgressStatus(progress))
				}
				sink.close()
				eventBus.postSticky(FileDownloadStatus.createProgressStatus(100))
				eventBus.postSticky(FileDownloadStatus.createFinishedStatus())
				// This copy runs after the finished status is posted, so subscribers may complete
				// before it ends.
				if (saveToDownloads) {
					val uri = fileProviderHelper.getUriForFile(context, file)
					val mimeType = context.contentResolver.getType(uri)!!
					FileUtils.copyFileToDownloads(context, file, mimeType, downloadsFilename)
				}
			} else {
				val exception = RestException("Can't download file: %s", response.toString())
				exception.logHandled()
				this.error = exception
			}
		} catch (e: IOException) {
			// A canceled call is reported as canceled and not retried
			if (requestCall?.isCanceled() == true) {
				eventBus.postSticky(FileDownloadStatus.createCanceledStatus())
				success = true
			} else {
				error = e
				success = false
			}
		} catch (e: Throwable) {
			// Other failures count as failed attempts and are retried, yet they also post a
			// canceled status, which ends any subscriber's stream.
			this.error = e
			log("error: $e")
			eventBus.postSticky(FileDownloadStatus.createCanceledStatus())
			success = false
		}

		log("<= downloadFile(result=$success)")
		return success
	}

	private fun log(text: String) {
	}

	private class DownloadObservableTransformer :
		(FileDownloadStatus) -> Observable<FileDownloadStatus> {
		override fun invoke(downloadStatus: FileDownloadStatus): Observable<FileDownloadStatus> {
			Timber.d("downloadStatus = $downloadStatus")
			// Only a finished status without success becomes an error; progress and canceled
			// statuses pass through unchanged.
			return if (downloadStatus.isDownloadFinished && !downloadStatus.isSuccess) {
				Observable.error(downloadStatus.error)
			} else {
				Observable.just(downloadStatus)
			}
		}
	}

	/**
	 * Posted as the error when every attempt failed but no error was recorded.
	 */
	class AttemptsExceedException : ApplicationException("File download attempts exceed")
}

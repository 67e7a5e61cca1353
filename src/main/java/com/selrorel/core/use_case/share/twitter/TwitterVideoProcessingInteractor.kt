/*
 * Compresses a video with mobile-ffmpeg into a fixed frame and bitrate for Twitter sharing, and
 * reports progress as a stream of percentages. compressVideo reads the clip's duration, registers
 * static Config log and statistics callbacks, chooses landscape or portrait settings from the
 * frame size, and runs the command on AsyncTask's thread pool. The statistics callback turns
 * encoded time into a percentage, and the execute callback logs analytics, emits 100 and then
 * completes or fails. The lazily created metaRetriever is reused by every metadata lookup, and
 * each call replaces the Config callbacks left by the previous one.
 */
package com.selrorel.core.use_case.share.twitter

import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.StatisticsCallback
import com.arthenica.mobileffmpeg.util.AsyncExecuteTask
import com.arthenica.mobileffmpeg.util.ExecuteCallback
import com.selrorel.core.analytics.AnalyticsHelper
import io.reactivex.Observable
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/*
 * Compress
 */

class TwitterVideoProcessingInteractor @Inject constructor(private val analyticsHelper: AnalyticsHelper) {

    fun compressVideo(inputFile: File, outputFile: File): Observable<Int> {
        // Nothing runs until subscription, and each subscription starts a new encode; the distinct
        // operator drops any percentage already emitted, so repeated statistics ticks produce no
        // duplicate values.
        return Observable.create<Int> { subscriber ->
            Timber.d("TwitterVideoProcessingInteractor.compressVideo($inputFile, $outputFile)")
            enableLogCallback()
            val startTimeMillis = System.currentTimeMillis()
            // Duration is in milliseconds and is read before encoding starts, because the
            // statistics callback divides by it; missing metadata yields 0.
            val videoDuration = getVideoDuration(inputFile.path)
            // Captured and written by both callbacks, so the final value is 100 whatever the last
            // statistics tick reported.
            var compressionProgress = 0
            // Statistics are reset first, so the reported time counts from this encode only.
            enableStatisticsCallback { statistics ->
                compressionProgress = extractProgressFromFFmpegOutput(videoDuration, statistics.time)
                Timber.d(
                    "TwitterVideoProcessingInteractor compressVideo StatisticsCallback videoDuration = $videoDuration, time = ${statistics.time}, progress = $compressionProgress"
                )
                subscriber.onNext(compressionProgress)
            }
            executeFFmpegCompressCommand(inputFile, outputFile,
                object : ExecuteCallback {
                    override fun apply(returnCode: Int, executeOutput: String?) {
                        // Bytes divided twice by 1024, so 10485760 bytes gives 10.0.
                        val initialVideoSizeMb = inputFile.length() / 1024.0 / 1024.0
                        val encodingDurationMs = System.currentTimeMillis() - startTimeMillis
                        analyticsHelper.logVideoCompressForTwitterSharing(initialVideoSizeMb, encodingDurationMs)

                        // Set after encoding finishes, on success and on failure alike.
                        compressionProgress = 100
                        // Only a return code equal to RETURN_CODE_SUCCESS counts as success; the
                        // failure branch wraps the output text in a RuntimeException and passes it
                        // to onError.
                        when (returnCode) {
                            Config.RETURN_CODE_SUCCESS -> onSuccess(executeOutput)
                            else -> onFailure(executeOutput)
                        }
                        subscriber.onNext(compressionProgress)
                        subscriber.onComplete()
                    }

                    private fun onSuccess(message: String?) {
                        Timber.d("TwitterVideoProcessingInteractor Video compression is successfully completed with message: $message")
                    }

                    private fun onFailure(message: String?) {
                        val e: Throwable = RuntimeException("TwitterVideoProcessingInteractor Video compression is failed with message: $message")
                        Timber.e(e)
                        subscriber.onError(e)
                    }
                })
        }.distinct()
    }

    private fun enableLogCallback() {
        Config.enableLogCallback { message -> Timber.d(message.text) }
    }

    private fun enableStatisticsCallback(callback: StatisticsCallback) {
        Config.resetStatistics()
        Config.enableStatisticsCallback(callback)
    }

    private fun executeFFmpegCompressCommand(inputVideoFile: File, outputVideoFile: File,
                                             responseHandler: ExecuteCallback) {
        // Landscape only when width is strictly greater than height, so square clips and clips
        // with unreadable dimensions (both read as 0) get the portrait settings.
        val cmd =
            if (isLandscapeVideo(inputVideoFile.path))
                buildFFmpegCompressCommand(
                    inputVideoFile.path, outputVideoFile.path,
                    LANDSCAPE_OUTPUT_WIDTH, LANDSCAPE_OUTPUT_HEIGHT,
                    LANDSCAPE_OUTPUT_VIDEO_BITRATE, LANDSCAPE_OUTPUT_AUDIO_BITRATE)
            else
                buildFFmpegCompressCommand(
                    inputVideoFile.path, outputVideoFile.path,
                    PORTRAIT_OUTPUT_WIDTH, PORTRAIT_OUTPUT_HEIGHT,
                    PORTRAIT_OUTPUT_VIDEO_BITRATE, PORTRAIT_OUTPUT_AUDIO_BITRATE)
        executeAsync(cmd, responseHandler)
    }

    /* Execute async */

    private fun executeAsync(arguments: Array<String>, executeCallback: ExecuteCallback) {
        // The argument array is spread into varargs, so each element reaches ffmpeg as a separate
        // argument.
        AsyncExecuteTask(executeCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arguments)
    }

    /* Get video metadata */

    private val metaRetriever by lazy { MediaMetadataRetriever() }

    private fun isLandscapeVideo(filePath: String): Boolean {
        // The data source is set again on each lookup because the retriever is shared.
        metaRetriever.setDataSource(filePath)

        val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0

        return width > height
    }

    private fun getVideoDuration(filePath: String): Long {
        metaRetriever.setDataSource(filePath)

        return metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
    }

    /* Build FFmpeg compress command */

    private fun buildFFmpegCompressCommand(inputFilePath: String, outputFilePath: String,
                                           outputWidth: Int, outputHeight: Int,
                                           outputVideoBitrate: String, outputAudioBitrate: String): Array<String> {
        // The -y flag overwrites an existing output file. The scale filter shrinks the clip to fit
        // inside the box while keeping its aspect ratio, and the pad filter centres it on black.
        // For example, 1080x1920 in the 640x640 box becomes 360x640, with x = (640-360)/2 = 140.
        return arrayOf(
            "-y",
            "-i", inputFilePath, "-vf", "scale=$outputWidth:$outputHeight:force_original_aspect_ratio=1,pad=$outputWidth:$outputHeight:x=(ow-iw)/2:y=(oh-ih)/2:color=black",
            "-b:v", outputVideoBitrate, "-b:a", outputAudioBitrate,
            outputFilePath)
    }

    /* Private */

    private fun extractProgressFromFFmpegOutput(videoDuration: Long, milliseconds: Int): Int {
        // Encoded time as a share of the duration, truncated toward zero: 5000 of 20000 ms gives
        // 25.
        return (milliseconds.toFloat() / videoDuration * 100).toInt()
    }

    companion object {

        /**
         * Output size, video and audio bitrate for Twitter landscape video.
         */
        private const val LANDSCAPE_OUTPUT_WIDTH = 1280
        private const val LANDSCAPE_OUTPUT_HEIGHT = 720
        private const val LANDSCAPE_OUTPUT_VIDEO_BITRATE = "2048k"
        private const val LANDSCAPE_OUTPUT_AUDIO_BITRATE = "128k"

        /**
         * Output size, video and audio bitrate for Twitter portrait video.
         */
        private const val PORTRAIT_OUTPUT_WIDTH = 640
        /**
         * Portrait clips go into a square box, so they are letterboxed left and right.
         */
        private const val PORTRAIT_OUTPUT_HEIGHT = 640
        private const val PORTRAIT_OUTPUT_VIDEO_BITRATE = "1024k"
        private const val PORTRAIT_OUTPUT_AUDIO_BITRATE = "96k"
    }
}

/*
 * Uploads the account's selfie and supplies paths for new image files. An upload resizes and
 * encodes the file at the given path, then posts the bytes as JPEG for myAccount.id through
 * ApiService. Only after that does it mark the selfie as uploaded in the user repository. The path
 * side creates a file after refreshing the locale, then returns the file's absolute path.
 */
package com.selrorel.core.repository.selfie

import android.content.Context

import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.ApplicationException
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.util.AppUtils
import com.selrorel.core.util.FileUtils
import com.selrorel.core.util.ImageUtils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class SelfieRepository @Inject constructor(
    @ForApplication private val context: Context,
    private val analyticsHelper: AnalyticsHelper,
    private val userRepository: IUserRepository,
    private val myAccount: MyAccount,
    private val apiService: ApiService,
    private val fileUtils: FileUtils,
) : ISelfieRepository {

    override fun uploadSelfieIfNeeded(filePath: String): Completable {
        // An empty path means there is nothing to upload, so the Completable finishes at once with
        // no network call and without marking the selfie uploaded.
        return if (filePath.isEmpty()) {
            Completable.complete()
        } else {
            // setSelfieUploaded runs only once the upload Completable completes. If encoding or
            // the request fails, the error passes through and the flag stays unset.
            getEncodedFile(filePath)
                .flatMapCompletable { image ->
                    apiService.uploadSelfie(
                        myAccount.id,
                        image.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    )
                }
                .doOnComplete { userRepository.setSelfieUploaded() }
        }
    }

    private fun getEncodedFile(filePath: String): Observable<ByteArray> {
        // fromCallable runs the resize and encode, capped by MAX_SELFIE_IMAGE_BASE64_SIZE_BYTES,
        // only on subscription, and turns a thrown exception into an error signal.
        return Observable.fromCallable {
            ImageUtils.getResizedCompressedAndEncodedBase64Image(
                filePath,
                AppConstants.MAX_SELFIE_IMAGE_BASE64_SIZE_BYTES,
            )
        }
    }

    /**
     * Public so callers of getImageFilePath can tell a failed file creation apart, with the
     * original cause kept.
     */
    class FileCreationError(e: Throwable) : Exception("Can't create file for photo", e)
    private class UnknownUploadError : ApplicationException("Can't upload selfie")

    override fun getImageFilePath(): Single<String> {
        return createImageFile().map { it.absolutePath }
    }

    private fun createImageFile(): Single<File> {
        // Both steps run only on subscription, and any exception they throw is rewrapped as
        // FileCreationError with the original as cause.
        return Single.fromCallable {
            AppUtils.refreshLocaleFromContext(context)
            fileUtils.createImageFile()
        }.onErrorResumeNext { e -> Single.error(FileCreationError(e)) }
    }
}

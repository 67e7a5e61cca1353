/*
 * Contract for uploading a selfie file and getting a new image file path.
 */
package com.selrorel.core.repository.selfie

import io.reactivex.Completable
import io.reactivex.Single

interface ISelfieRepository {
    fun uploadSelfieIfNeeded(filePath: String): Completable
    fun getImageFilePath(): Single<String>
}

/*
 * Loads the account's moments from the server through the base list repository and converts server
 * items to MyMoment, dropping any without a media URL. The account id is read once at construction
 * and sent with both server calls in this class. When fresh results are cached, ids already marked
 * deleted in the database cache stay deleted, so a refresh does not bring back moments removed
 * locally.
 */
package com.selrorel.core.repository.moments

import android.content.Context

import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.model.entity.server.fame_event.ServerMediaPublicationStatus
import com.selrorel.core.repository.BaseServerListDataRepository
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxSingleHandler
import com.selrorel.core.util.INetworkManager

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

import timber.log.Timber

class MyMomentsRepository @Inject constructor(
        @ForApplication context: Context,
        dbHelper: DbHelper,
        apiService: ApiService,
        myAccount: MyAccount,
        private val networkManager: INetworkManager) : BaseServerListDataRepository<MyMoment>(context, dbHelper, apiService, MyMoment::class.java), IMomentsRepository {
    
    private val myAccountId: Long = myAccount.id

    /**
     * Errors go first to the signed-in error handler, and are logged only if the stream still
     * fails after it. The class cast is unchecked because generic list types are erased at
     * runtime.
     */
    override fun getServerObservable(): Single<List<MyMoment>> = apiService.getMyMoments(myAccountId)
                .onErrorResumeNext(ErrorSignedInResponseRxSingleHandler(context, List::class.java as Class<List<com.selrorel.core.model.entity.server.fame_moment.ServerMyMoment>>))
                .doOnError { throwable -> Timber.e(throwable, "Can't load my moments from server") }
                .map {
                    // Items without a media URL are only logged in this step; they are removed in
                    // the return below.
                    it
                            .filter { it.mediaUrl == null }
                            .forEach { item ->
                                Timber.e("Invalid Server My Fame feed item: $item")
                            }
                    return@map it
                            .filter { it.mediaUrl != null }
                            .map { MyMoment(it) }
                }

    override fun saveToDbCache(newObjects: List<MyMoment>, vararg args: Any) {
        // A missing database cache counts as empty, so every new moment is then saved unchanged.
        val dbCache = getDbCache() ?: emptyList()
        // Each new moment is checked against the whole cache, so 100 new against 100 cached items
        // means up to 10,000 comparisons.
        super.saveToDbCache(
                newObjects
                    .map { myMoment ->
                        // Keep moments that were deleted locally marked as deleted
                        if (dbCache.any { existingMoment -> existingMoment.id == myMoment.id && existingMoment.isDeleted })
                        {
                            myMoment.isDeleted = true
                        }
                        return@map myMoment
                    }
        )
    }

    override fun getMyMoment(myMomentId: Long): MyMoment? {
        return getCachedObjectWithId(myMomentId)
    }

    override fun setMediaPublicationStatus(mediaId: Long, publicationStatus: Int): Completable {
        return apiService!!.setMediaPublicationStatus(myAccountId, mediaId, ServerMediaPublicationStatus(publicationStatus))
                .doOnError { Timber.e("Can't load my moments from server") }
    }

    override fun refreshUnseenMoment(): Single<Boolean> {
        // Always emits false without contacting the server.
        return Single.just(false)
    }

    

}

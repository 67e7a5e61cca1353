/*
 * Declares the moments contract: Rx calls for publication status and unseen-moment refresh, plus
 * cache access to MyMoment objects, with nullable single-item lookups.
 */
package com.selrorel.core.repository.moments

import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.repository.CachingStrategy

import io.reactivex.Completable
import io.reactivex.Single

interface IMomentsRepository {
    fun setMediaPublicationStatus(mediaId: Long, publicationStatus: Int): Completable
    fun refreshUnseenMoment(): Single<Boolean>
    fun getMyMoment(myMomentId: Long): MyMoment?

    fun getObjects(cachingStrategy: CachingStrategy): Single<List<MyMoment>>
    fun clearMemoryCache()
    fun getCachedObjectWithId(id: Long): MyMoment?
}

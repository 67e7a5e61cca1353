/*
 * Keeps partner data in memory after the first successful API fetch. loadTeam runs the same path
 * and keeps only completion or error.
 */
package com.selrorel.core.repository.partner

import com.selrorel.core.model.entity.db.fame_event.PartnerData
import com.selrorel.core.rest.service.ApiService

import io.reactivex.Completable
import io.reactivex.Observable

import javax.inject.Inject

class PartnerRepository @Inject internal constructor(private val apiService: ApiService) : IPartnerRepository {
    private var partnerData: PartnerData? = null

    override fun loadTeam(): Completable {
        return team.ignoreElements()
    }

    /**
     * The cache check runs when team is read, so each read made before a fetch succeeds starts a
     * new request.
     */
    override val team: Observable<PartnerData>
        get() = if (partnerData != null)
            Observable.just(partnerData!!)
        else
            apiService.getPartnerData().flatMapObservable { serverPartnerData ->
                val loadedPartnerData = PartnerData(serverPartnerData)
                partnerData = loadedPartnerData
                Observable.just(loadedPartnerData)
            }
}

/*
 * Declares partner team access: a Completable load and an Observable stream of PartnerData.
 */
package com.selrorel.core.repository.partner

import com.selrorel.core.model.entity.db.fame_event.PartnerData

import io.reactivex.Completable
import io.reactivex.Observable

interface IPartnerRepository {
    fun loadTeam(): Completable
    val team: Observable<PartnerData>
}

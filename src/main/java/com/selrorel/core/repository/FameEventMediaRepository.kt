/*
 * Loads the media list for one fame event from the server and hands it to the shared parameterized
 * list base class. The request uses the signed-in account id and the event id. Server errors are
 * routed through the signed-in error handler before the response is unwrapped. Each returned item
 * is tagged with the requested event id. The post-process step then re-sorts every list the base
 * class emits.
 */
package com.selrorel.core.repository

import android.content.Context
import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.fame_event.FameEventMedia
import com.selrorel.core.model.entity.server.fame_event.ServerFameEventMediaResponse
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxHandler
import io.reactivex.MaybeTransformer
import io.reactivex.Single
import javax.inject.Inject

class FameEventMediaRepository @Inject constructor(
        @ForApplication context: Context,
        myAccount: MyAccount,
        dbHelper: DbHelper,
        apiService: ApiService)
    : BaseServerParameterizedListDataRepository<FameEventMedia>(context, dbHelper, apiService, FameEventMedia::class.java) {

    /**
     * The id is read once, when the object is built, so later requests use that account even if
     * the account object changes.
     */
    private val myAccountId: Long = myAccount.id

    override fun getServerObservable(eventId: Long): Single<List<FameEventMedia>> {
        // The error handler is applied before the map, so a failed call is handled by the handler
        // rather than reaching the mapping step.
        return apiService.getEventVideos(myAccountId, eventId)
                .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ServerFameEventMediaResponse::class.java))
                .map { mapToEventMedia(eventId, it) }
    }

    /**
     * This column name must match the field that mapToEventMedia fills with the event id.
     */
    override fun getParameterColumn(): String = "eventId"

    /**
     * The map runs only when the Maybe emits a list, so an empty Maybe stays empty.
     */
    override fun postProcess(): MaybeTransformer<List<FameEventMedia>, List<FameEventMedia>> {
        return MaybeTransformer { it.map { medias -> sortMedias(medias) } }
    }

    companion object {

        private fun mapToEventMedia(eventId: Long, serverVideosResponse: ServerFameEventMediaResponse): List<FameEventMedia> {
            // Server items do not carry the event id here, so it is attached to each item.
            return serverVideosResponse.media.map { FameEventMedia(it, eventId) }
        }

        // Newest entries first; ties broken by id, highest first.
        private fun sortMedias(medias: List<FameEventMedia>): List<FameEventMedia> {
            // Example: two entries with the same entryDate and ids 3 and 7 come out as 7, then 3.
            return medias.sortedWith(compareByDescending<FameEventMedia> { it.entryDate }.thenByDescending { it.id })
        }
    }
}

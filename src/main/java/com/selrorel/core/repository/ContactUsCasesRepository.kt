/*
 * Keeps a local database copy of the signed-in account's contact-us cases and syncs it with the
 * server. getServerObservable fetches and converts the server list, and saveToDbCache merges it
 * into the database by serverId. New cases are built locally and inserted by createCase. sendCase
 * then posts a case and writes the returned server id and a Successful or Failed status back to
 * the database. getNotSentCases returns the Pending and Failed cases so they can be sent again.
 */
package com.selrorel.core.repository

import android.content.Context

import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.contact_us.ContactUsCase
import com.selrorel.core.model.entity.db.contact_us.ContactUsCaseCategory
import com.selrorel.core.model.entity.db.contact_us.ContactUsDeliveryStatus
import com.selrorel.core.model.entity.server.contact_us.CreateContactUsCaseData
import com.selrorel.core.model.entity.server.contact_us.ServerContactUsCase
import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxHandler

import io.reactivex.Single

import java.util.Date

import javax.inject.Inject

import timber.log.Timber

class ContactUsCasesRepository @Inject constructor(
        @ForApplication context: Context,
        dbHelper: DbHelper,
        apiService: ApiService,
        myAccount: MyAccount,
        private val eventsRepository: IFameEventsRepository,
        private val analyticHelper: AnalyticsHelper
) : BaseServerListDataRepository<ContactUsCase>(context, dbHelper, apiService, ContactUsCase::class.java) {

    /**
     * Read once at construction, so every server call from this instance uses the same account id.
     */
    private val myAccountId: Long = myAccount.id

    override fun getServerObservable(): Single<List<ContactUsCase>> {
        return apiService.getContactUsCases(myAccountId)
                .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, MutableList::class.java as Class<List<ServerContactUsCase>>))
                .doOnError { error -> Timber.e("Can't load contact us cases from server") }
                .map { cases ->
                    // Cases without a last message date are skipped
                    cases.filter { c -> c.lastMessageDate != null }.map { scuc -> ContactUsCase(scuc) }
                }
    }

    /**
     * Upserts one case at a time by serverId. A new case is inserted, and an existing one takes
     * the cached row's id so the update hits that row. The local isUnread flag is kept over the
     * server copy, so a cached row 7 marked unread stays row 7 and stays unread.
     */
    override fun saveToDbCache(data: List<ContactUsCase>, vararg args: Any) {
        for (cuc in data) {
            val cachedCase = dbHelper.getObjectWithSelection(ContactUsCase::class.java, ContactUsCase.byServerIdSelection, cuc.serverId.toString())
            if (cachedCase == null) dbHelper.insert(cuc)
            else {
                cuc.id = cachedCase.id
                cuc.isUnread = cachedCase.isUnread
                dbHelper.update(ContactUsCase::class.java, cuc)
            }
        }
    }

    /**
     * The two status names are the selection arguments, so only Pending and Failed cases are
     * returned.
     */
    fun getNotSentCases(): List<ContactUsCase> {
        return dbHelper.getAllInClassWithSelection(ContactUsCase::class.java,
                ContactUsCase.byStatusesSelection,
                ContactUsDeliveryStatus.Pending.name, ContactUsDeliveryStatus.Failed.name)
    }

    /**
     * Status changes happen in doOnSuccess and doOnError, so they run only when the Single is
     * subscribed. On error the status is stored and the error still reaches the subscriber. Either
     * way the case is written to the database through updateCase.
     */
    fun sendCase(cuc: ContactUsCase, initialMessageText: String): Single<ServerContactUsCase> {
        return apiService.createContactUsCase(myAccountId, CreateContactUsCaseData(cuc.eventId, cuc.category.id, initialMessageText))
                .doOnSuccess { scuc ->
                    Timber.d("ContactUsCase with id = " + cuc.id + " is sent")
                    analyticHelper.logContactUsSendCase(scuc.id, cuc.category, cuc.eventId)
                    cuc.serverId = scuc.id
                    cuc.status = ContactUsDeliveryStatus.Successful
                    updateCase(cuc)
                }
                .doOnError { error ->
                    Timber.e(error, "ContactUsCase with id = " + cuc.id + " is not sent")
                    cuc.status = ContactUsDeliveryStatus.Failed
                    updateCase(cuc)
                }
    }

    fun createCase(eventId: Long?,
                   category: ContactUsCaseCategory,
                   status: ContactUsDeliveryStatus): Single<ContactUsCase> {
        // Nothing is built or inserted until subscription; the Single emits whatever
        // insertObjectIntoCache returns.
        return Single.fromCallable { insertObjectIntoCache(buildNewCase(eventId, category, status)) }
    }

    private fun buildNewCase(eventId: Long?,
                             category: ContactUsCaseCategory,
                             status: ContactUsDeliveryStatus): ContactUsCase {
        val newCase = ContactUsCase()
        newCase.timestamp = Date()
        // If the event is not in the events cache, eventId is still set, but the logo, name, date
        // and venue stay null.
        if (eventId != null) {
            val event = eventsRepository.getCachedObjectWithId(eventId)
            newCase.eventLogoUrl = event?.eventLogoUrl
            newCase.eventName = event?.name
            newCase.eventId = eventId
            newCase.eventDate = event?.startDate?.toDate()
            newCase.eventVenueName = event?.venue?.name
        }
        // Set to the creation time. Server cases with no lastMessageDate are dropped on load, so a
        // local case should have one too.
        newCase.lastMessageDate = Date()
        newCase.category = category
        newCase.status = status
        return newCase
    }

    fun getCaseByServerId(serverId: Long): Single<ContactUsCase> {
        return Single.fromCallable {
            // The Single fails with IllegalStateException when no cached case has this serverId.
            dbHelper.getObjectWithSelection(ContactUsCase::class.java, ContactUsCase.byServerIdSelection, serverId.toString())
                    ?: throw IllegalStateException("Can't get ContactUsCase by serverId = $serverId")
        }
    }

    fun getCaseById(id: Long): Single<ContactUsCase> {
        return Single.fromCallable {
            getCachedObjectWithId(id) ?: throw IllegalStateException("Can't get ContactUsCase by id = $id")
        }
    }

    /**
     * Persists through the base updateObject and returns the same instance, so callers can chain
     * it.
     */
    fun updateCase(cuc: ContactUsCase): ContactUsCase {
        updateObject(cuc)
        return cuc
    }

    fun getCaseByEventId(eventId: Long): ContactUsCase? {
        // Runs synchronously and returns null when no case is linked to the event.
        return dbHelper.getObjectWithSelection(ContactUsCase::class.java, ContactUsCase.byEventIdSelection, eventId.toString())
    }

    fun getUnreadCases(): List<ContactUsCase> {
        return dbHelper.getAllInClassWithSelection(ContactUsCase::class.java, ContactUsCase.byUnreadSelection)
    }
}

/*
 * Stores contact-us messages per local case id and syncs them with the server. Because the case id
 * is the list parameter, fetching from the server first resolves the case to get its serverId.
 * saveToDbCache upserts server messages by serverId. Locally written messages are inserted through
 * createMessage, and sendMessage later posts them and stores the result. Every local insert or
 * update reloads that case's messages from the database into the memory cache, which keeps memory
 * in step with the database.
 */
package com.selrorel.core.repository

import android.content.Context

import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.NoNetworkException
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.contact_us.CaseAccountType
import com.selrorel.core.model.entity.db.contact_us.ContactUsDeliveryStatus
import com.selrorel.core.model.entity.db.contact_us.ContactUsMessage
import com.selrorel.core.model.entity.server.contact_us.SendContactUsMessageData
import com.selrorel.core.model.entity.server.contact_us.ServerContactUsMessage
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxHandler

import io.reactivex.Single

import java.util.Date

import javax.inject.Inject

import timber.log.Timber

class ContactUsMessagesRepository @Inject constructor(
        @ForApplication context: Context,
        dbHelper: DbHelper,
        apiService: ApiService,
        myAccount: MyAccount,
        private val contactUsCasesRepository: ContactUsCasesRepository
) : BaseServerParameterizedListDataRepository<ContactUsMessage>(context, dbHelper, apiService, ContactUsMessage::class.java) {

    private val myAccountId: Long = myAccount.id

    /**
     * caseId is the local case id. If the case is missing or has no serverId yet, the Single fails
     * with IllegalStateException before any request is made. Each fetched message is tagged with
     * the local case id, so it is stored under the parameter column.
     */
    override fun getServerObservable(caseId: Long): Single<List<ContactUsMessage>> {
        return contactUsCasesRepository.getCaseById(caseId)
                .flatMap { cuc ->
                    val caseServerId = cuc.serverId ?: throw IllegalStateException("ContactUsCase.serverId can't be null")
                    apiService.getContactUsMessages(myAccountId, caseServerId)
                            .map { messages -> messages.map { ContactUsMessage(it, cuc.id) } }
                }
                .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, MutableList::class.java as Class<List<ContactUsMessage>>))
                .doOnError { error -> Timber.e("Can't load case messages from server") }
    }

    /**
     * Matches each message by serverId and reuses the cached row id. Unlike cases, no local fields
     * are kept, so the server copy overwrites the stored one.
     */
    override fun saveToDbCache(data: List<ContactUsMessage>, vararg args: Any) {
        for (message in data) {
            val cachedMessage = dbHelper.getObjectWithSelection(ContactUsMessage::class.java, ContactUsMessage.byServerIdSelection, message.serverId.toString())
            if (cachedMessage == null) dbHelper.insert(message)
            else {
                message.id = cachedMessage.id
                dbHelper.update(ContactUsMessage::class.java, message)
            }
        }
    }

    /**
     * Returns messages in Pending or Failed status, as matched by notInitialByStatusesSelection,
     * so they can be sent again.
     */
    fun getNotSentMessages(): List<ContactUsMessage> {
        return dbHelper.getAllInClassWithSelection(ContactUsMessage::class.java,
                ContactUsMessage.notInitialByStatusesSelection,
                ContactUsDeliveryStatus.Pending.name, ContactUsDeliveryStatus.Failed.name)
    }

    fun sendMessage(message: ContactUsMessage): Single<ContactUsMessage> {
        // Status is written back only for errors from the send request itself. A failed case
        // lookup or a missing case serverId errors the Single without touching the message.
        return contactUsCasesRepository.getCaseById(message.caseId)
                .flatMap { cuc ->
                    val caseServerId = cuc.serverId ?: throw IllegalStateException("ContactUsCase.serverId can't be null")
                    apiService.sendContactUsMessage(myAccountId, caseServerId, SendContactUsMessageData(message.text))
                            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ServerContactUsMessage::class.java))
                            .map {
                                Timber.d("ContactUsMessage with id = " + message.id + " is sent")
                                message.serverId = it.id
                                message.status = ContactUsDeliveryStatus.Successful
                                updateMessage(message)
                            }
                            .doOnError { error ->
                                Timber.e(error, "ContactUsMessage with id = " + message.id + " is not sent")
                                // A NoNetworkException leaves the message Pending, and any other
                                // error marks it Failed. getNotSentMessages returns both statuses.
                                when (error) {
                                    is NoNetworkException -> message.status = ContactUsDeliveryStatus.Pending
                                    else -> message.status = ContactUsDeliveryStatus.Failed
                                }
                                updateMessage(message)
                            }
                }
    }

    fun createMessage(caseId: Long, message: String, isInitial: Boolean, status: ContactUsDeliveryStatus):
            Single<ContactUsMessage> {
        // Building and inserting happen only on subscription.
        return Single.fromCallable { insertMessage(caseId, buildNewMessage(caseId, message, isInitial, status)) }
    }

    private fun insertMessage(caseId: Long, newMessage: ContactUsMessage): ContactUsMessage {
        // The message returned by insertWithReturn is emitted, and the case's memory cache is then
        // rebuilt so readers see the new message.
        val message = dbHelper.insertWithReturn(newMessage) as ContactUsMessage
        updateMemoryCache(caseId)
        return message
    }

    private fun buildNewMessage(caseId: Long, message: String, isInitial: Boolean,
                                status: ContactUsDeliveryStatus): ContactUsMessage {
        val newMessage = ContactUsMessage()
        newMessage.timestamp = Date()
        newMessage.caseId = caseId
        newMessage.text = message
        newMessage.date = Date()
        // Messages created locally are always tagged Own, whatever the status or the initial flag.
        newMessage.caseAccountType = CaseAccountType.Own
        newMessage.status = status
        newMessage.isInitial = isInitial
        return newMessage
    }

    fun getMessage(messageId: Long): Single<ContactUsMessage> {
        return Single.fromCallable {
            // Looks the message up by local row id, and the Single fails when no row matches.
            dbHelper.getObjectWithId(ContactUsMessage::class.java, messageId) ?: throw IllegalStateException("Can't get ContactUsMessage by id")
        }
    }

    fun updateMessage(message: ContactUsMessage): ContactUsMessage {
        // The database must be written first, because updateMemoryCache rereads the database to
        // rebuild the cache.
        dbHelper.update(ContactUsMessage::class.java, message)
        updateMemoryCache(message.caseId)
        return message
    }

    private fun updateMemoryCache(caseId: Long) {
        // Replaces the memory cache for this case with every database row for it, keyed by caseId.
        saveToMemoryCache(getDbCache(caseId), caseId)
    }

    /*
    * @caseId is correct parameter column name
    */
    override fun getParameterColumn(): String {
        return "caseId"
    }
}

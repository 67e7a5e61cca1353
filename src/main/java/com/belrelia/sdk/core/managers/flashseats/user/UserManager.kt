/*
 * Old-style listener API for user, resale, barcode and preference calls, passed on to the AXSSDK
 * modules and the flash-seats cache. Each call starts the module request with executeAsync and
 * wraps the AXSCallback result in one of the old listener interfaces. Failures become either an
 * OrderResponse or BaseResonseModel carrying errorCode and errorMessages, or a NetworkException or
 * NotAuthorizedException. getListedEvents and changeAlertsState check isUserLoggedIn before any
 * request is made. The companion object creates a single shared instance the first time it is
 * used.
 */
package com.belrelia.sdk.core.managers.flashseats.user

import android.graphics.Bitmap

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.R
import com.belrelia.sdk.core.Settings
import com.belrelia.sdk.core.toOrder
import com.belrelia.sdk.core.api.barcode.AXSBarcodeError
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.AXSChangePasswordError
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsInfo
import com.belrelia.sdk.core.entities.network.responses.GsonOrder
import com.belrelia.sdk.core.entities.plain.FlashSeatsMember
import com.belrelia.sdk.core.enums.flashseats.FSTicketState
import com.belrelia.sdk.core.events.RequestListener
import com.belrelia.sdk.core.events.flashseats.OnAddCrediCardListener
import com.belrelia.sdk.core.events.flashseats.OnEventsReceivedListener
import com.belrelia.sdk.core.events.flashseats.OnLogoutListener
import com.belrelia.sdk.core.events.flashseats.OnPaymentMethodsReceivedListener
import com.belrelia.sdk.core.http.exceptions.NetworkException
import com.belrelia.sdk.core.http.exceptions.NotAuthorizedException
import com.belrelia.sdk.core.managers.flashseats.CacheManager
import com.belrelia.sdk.core.managers.login.LoginManager
import com.belrelia.sdk.core.models.AXSResult
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.models.Communication
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel
import com.belrelia.sdk.core.models.flashseats.CreditCard
import com.belrelia.sdk.core.models.flashseats.LogoutResponse
import com.belrelia.sdk.core.models.flashseats.OfferListings
import com.belrelia.sdk.core.models.flashseats.Order
import com.belrelia.sdk.core.models.flashseats.OrderResponse
import com.belrelia.sdk.core.models.flashseats.PaymentSettlementMethodsResponse
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCallback
import com.belrelia.sdk.core.user.account.models.ChangePasswordResponse

@Deprecated("use AXSSDK.INSTANCE.getUser")
class UserManager private constructor() {

    /**
     * Read from the cache on every access, so it reflects the current linked flash user and is not
     * stored in this object.
     */
    val user: User?
        get() = AXSSDK.Modules.Managers.cache.linkedFlashUser

    @Deprecated("use AXSSDK.INSTANCE.getUser().isAuthorized")
    val isUserLoggedIn: Boolean get() = AXSSDK.user.isAuthorized

    @Deprecated("use AXSSDK.INSTANCE.getUser().getLinkedFlashUsers")
    val users: List<User>
        get() = AXSSDK.user.linkedFlashUsers ?: arrayListOf()

    val myTransfers: List<Order>
        get() = arrayListOf()


    fun clearUserData() {
    }

    fun saveUser(user: User) {
    }

    fun saveUsers(users: Array<User>) {
    }

    fun getUser(memberId: Long?): User? {
        // Returns the first linked user whose memberId equals the argument, or null when nothing
        // matches or no users are linked.
        return AXSSDK.user.linkedFlashUsers?.find { it.memberId == memberId }
    }

    @Deprecated("use AXSSDK.INSTANCE.getUser().signOut")
    fun logout(callback: OnLogoutListener) {
        // Signing out happens inside the SDK and has no failure path here.
        AXSSDK.user.signOut()
        // The callback runs at once, after signOut returns, with a new LogoutResponse instance.
        callback.onLogoutSuccess(LogoutResponse())
    }

    @Deprecated("use AXSSDK.INSTANCE.getBarcode().generateMobileIdQR")
    fun getMobileIdImage(order: GsonOrder?): AXSResult<Bitmap,AXSBarcodeError>? {
        // A null order, or a null result from toOrder, yields null without calling the barcode
        // module.
        return order?.toOrder()?.let { AXSSDK.barcode.generateMobileIdQR(it) }
    }


    // Legacy entry point kept for compatibility; no image is produced any more.
    @Deprecated("use AXSSDK.INSTANCE.getBarcode().generateMobileIdQR")
    @JvmOverloads
    fun getMobileIdImage(qrCodeWidthHeight: Int, memberId: Long = user?.memberId ?: 0L, mobileId: Long = user?.mobileId ?: 0L): Nothing? {
        return null
    }

    fun getListedEvents(listener: OnEventsReceivedListener?) {
        // This failure response is only used in the not-logged-in branch: code 400 plus the
        // generic message string.
        val orderResponse = OrderResponse()
        orderResponse.errorCode = 400
        // Needs Settings to already hold a context, because the message is read from its
        // resources.
        orderResponse.errorMessages = arrayOf(Settings.getInstance().context.resources.getString(R.string.axs_generic_message))
        if (isUserLoggedIn) {
            AXSSDK.resale.getListedEvents().let {call->
                call.executeAsync(object : AXSCallback<OfferListings,AXSApiError>{
                    override fun onSuccess(result: OfferListings,code:Int) {
                        // Listings are written to the cache before the listener is called, so it
                        // can read them from the cache.
                        CacheManager.getInstance().saveListingData(result.listings)
                        // Every ticket in the returned orders is marked Listed, because this call
                        // only returns listed events.
                        for (order in result.orders) {
                            for (ticket in order.tickets) {
                                ticket.setState(FSTicketState.Listed)
                            }
                        }

                        listener?.onEventsReceived(result.orders)
                    }

                    override fun onError(t: AXSApiError?,code:Int) {
                        listener?.let {
                            // This response shadows the one above and uses the request's own code;
                            // the message may be null when the error is null.
                            val orderResponse = OrderResponse()
                            orderResponse.errorCode = code
                            orderResponse.errorMessages = arrayOf(t?.message)
                            it.onEventsReceivedFailure(orderResponse)
                        }
                    }

                })
            }
        } else {
            // Reports the prepared 400 response without any request. The listener must be non-null
            // here because of the !!.
            listener!!.onEventsReceivedFailure(orderResponse)
        }
    }

    fun getPaymentMethods(listener: OnPaymentMethodsReceivedListener) {
        // Unlike getListedEvents, there is no login check first. The listener type is non-null, so
        // both outcomes are always reported.
        AXSSDK.resale.getPaymentMethods().executeAsync(object : AXSCallback<PaymentSettlementMethodsResponse,AXSApiError>{
            override fun onSuccess(result: PaymentSettlementMethodsResponse,code: Int) {
               // Only the settlement methods go to the listener, not the whole response.
               listener.onPaymentMethodsReceivedSucess(result.settlementMethods)
            }

            override fun onError(t: AXSApiError?,code: Int) {
                val baseResponse = BaseResonseModel()
                baseResponse.errorCode = code
                baseResponse.errorMessages = arrayOf(t?.message)
                listener.onPaymentMethodsReceivedFailure(baseResponse)
            }
        })
    }

    fun addCreditCard(creditCard: CreditCard, listener: OnAddCrediCardListener?) {
        AXSSDK.resale.addCreditCard(creditCard).executeAsync(object : AXSCallback<BaseResonseModel,AXSApiError>{
            override fun onSuccess(result: BaseResonseModel,code: Int) {
               // On success the listener gets the server's response object as it is.
               listener?.onAddCrediCardSuccess(result)
            }

            override fun onError(t: AXSApiError?,code: Int) {
                // A failure is only packed into a BaseResonseModel when there is a listener to
                // receive it.
                listener?.let {
                    val baseResponse = BaseResonseModel()
                    baseResponse.errorCode = code
                    baseResponse.errorMessages = arrayOf(t?.message)
                    listener.onAddCrediCardFailed(baseResponse)
                }
            }
        })
    }

    @Deprecated("use AXSSDK.INSTANCE.getUser().changePassword")
    fun changePassword(password: String, newPassword: String, listener: RequestListener<ChangePasswordResponse.Result>?) {
        AXSSDK.user.changePassword(password,newPassword).executeAsync(object : AXSCallback<Unit,AXSChangePasswordError>{
            override fun onSuccess(result: Unit, code: Int) {
                // The Unit result is reported as ChangePasswordResponse.Result.Success.
                listener?.onSuccess(ChangePasswordResponse.Result.Success);
            }

            override fun onError(t: AXSChangePasswordError?, code: Int) {
                // Only the status code reaches the listener; the AXSChangePasswordError detail is
                // dropped.
                listener?.onFailure(NetworkException(code))
            }
        })
    }


    fun changeAlertsState(alerts: List<Communication>, listener: RequestListener<List<Communication?>?>?) {
        // A request is sent only when the user is authorized; otherwise the NotAuthorizedException
        // path below runs.
        if (isUserLoggedIn) {
            AXSSDK.user.changeAlertsState(alerts).executeAsync(object : AXSCallback<List<Communication>,AXSAuthorizationApiError>{
                override fun onSuccess(result: List<Communication>,code:Int) {
                    // The server's list replaces the stored communications and is saved before the
                    // listener is called, so the saved preferences already match when the listener
                    // runs.
                    UserPreference.getInstance().setCommunications(result)
                    UserPreference.getInstance().saveUserPreferences()
                    listener?.onSuccess(result)
                }

                override fun onError(t: AXSAuthorizationApiError?, code: Int) {
                    listener?.onFailure(NetworkException(code))
                }

            })
        } else {
            // With no authorized user, the listener must be non-null because of the !!.
            listener!!.onFailure(NotAuthorizedException())
        }
    }

    @Deprecated("use AXSSDK.INSTANCE.getUser().reloadFSUsers")
    fun getFSUsersWithMemberIds(memberIds: List<FlashSeatsInfo>, listener: LoginManager.FlashseatsAccountsListener?) {
        // Builds FlashSeatsMember values from the users already linked, with no network call. The
        // listener gets null when there are no linked users.
        listener?.onSuccess(AXSSDK.user.linkedFlashUsers?.map { FlashSeatsMember(it.memberId, it.email, it.firstName, it.lastName, it.mobileId, it.token, it.regionId) })
    }

    @Deprecated("use AXSSDK.INSTANCE.getUser().getAuth().sendMigrateEmail")
    fun sendVerificationFSAccountEmail(email: String, listener: RequestListener<Void>?) {
        // Without a current access token the request is not sent and NotAuthorizedException is
        // reported instead.
        val accessToken = AccessToken.currentAccessToken
        if (accessToken == null) {
            listener?.onFailure(NotAuthorizedException())
        } else {
            // The token string inside AccessToken must be non-null here because of the !!.
            AXSSDK.user.auth.sendMigrateEmail(email, accessToken.accessToken!!).executeAsync(object : AXSCallback<Unit,AXSApiError>{
                override fun onSuccess(result: Unit, code: Int) {
                    // The success value has type Void, so null is the only thing that can be
                    // passed.
                    listener?.onSuccess(null)
                }

                override fun onError(t: AXSApiError?, code: Int) {
                    // Unlike changePassword, this failure keeps the error message as well as the
                    // code.
                    listener?.onFailure(NetworkException(t?.message,code))
                }
            })
        }

    }

    companion object {
        /**
         * Starts as null and is set on the first read of instance.
         */
        private var sharedInstance: UserManager? = null
        @Deprecated("use AXSSDK.INSTANCE.getUser")
        @JvmStatic
        val instance: UserManager
            get() {
                // The first access creates the instance; every later access returns that same
                // object.
                if (sharedInstance == null) {
                    sharedInstance = UserManager()
                }
                return sharedInstance!!
            }
    }
}

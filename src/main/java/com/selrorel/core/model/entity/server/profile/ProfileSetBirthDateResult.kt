package com.selrorel.core.model.entity.server.profile

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.BaseRestResult
import com.selrorel.core.model.entity.server.account.ServerMyAccount
import com.google.gson.annotations.SerializedName

class ProfileSetBirthDateResult : BaseRestResult() {
    @SerializedName("Account")
    private lateinit var serverAccount: ServerMyAccount

    /**
     * Defaults to an empty ErrorDetails when the reply has no "Error".
     */
    @SerializedName("Error")
    var errorDetails: ErrorDetails = ErrorDetails()

    /**
     * Throws if the reply had no "Account". toString checks account first, so it does not throw.
     */
    fun getAccount(): MyAccount {
        return MyAccount(serverAccount)
    }

    override fun toString(): String {
        return "ProfileEditNameResult{" +
                "account=" + (if (::serverAccount.isInitialized) serverAccount else null) +
                ", errorDetails=" + errorDetails +
                '}'
    }

    /**
     * Unlike sibling ErrorDetails classes, these setters are public.
     */
    class ErrorDetails {
        @SerializedName("AlreadyExists")
        var isAccountExists = false

        @SerializedName("hasError")
        var isHasError = false

        override fun toString(): String {
            return "ErrorDetails{" +
                    "accountExists=" + isAccountExists +
                    ", hasError=" + isHasError +
                    '}'
        }
    }

}

/*
 * Server answer to the e-mail existence check; a missing "Exists" key reads false.
 */
package com.selrorel.core.model.entity.server.registration

import com.google.gson.annotations.SerializedName

class CheckIfAccountExistsByEmailResult(// Received from the server
        @field:SerializedName("Exists") val accountExists: Boolean
)

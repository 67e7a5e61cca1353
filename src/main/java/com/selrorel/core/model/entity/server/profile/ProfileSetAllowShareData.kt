/*
 * Request body holding a single boolean that Gson sends as "AllowToShareFame".
 */
package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

class ProfileSetAllowShareData (@field:SerializedName("AllowToShareFame")
                                private val allowShareFame: Boolean)

/*
 * Request body with only the birth date, serialized by Gson under "BirthDate".
 */
package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

import java.util.Date

class ProfileSetBirthDateData(@field:SerializedName("BirthDate")
                              private val birthDate: Date) //Data send to the server

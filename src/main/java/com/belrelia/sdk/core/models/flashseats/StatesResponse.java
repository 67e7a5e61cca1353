/*
 * Response model holding the State list read from the States key.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class StatesResponse extends BaseResonseModel {

    @SerializedName("States")
    public List<State> states;
}

package com.briteto.p4bu.ii.lib.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The server's answer to a sign-in; [data] holds the token. */
@Keep
class LoginResponse {
    @SerializedName("Code")
    var code: Int = 0
    @SerializedName("Data")
    var data: String = ""
    @SerializedName("Message")
    var message: String? = null
}

/*
 * Gson request body that names one cart by its cartUid.
 */
package com.ralnotec.recharge.model

import com.google.gson.annotations.SerializedName

class RemoveAdandonmentCartRequest {
    @SerializedName("cartUid")
    var cartUid: String = ""
}

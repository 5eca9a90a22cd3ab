/*
 * Reset methods; PHONE serializes as "mobile", matching its method string, and QUESTION as
 * "question".
 */
package com.beltevio.model.source.interfaces

import com.google.gson.annotations.SerializedName

enum class ResetMethod(val method: String) {
    @SerializedName("mobile")
    PHONE("mobile"),
    @SerializedName("question")
    QUESTION("question")
}

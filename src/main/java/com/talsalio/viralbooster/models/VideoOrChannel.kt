/*
 * Mutable record of a video or channel; every property has a default, so a no-argument constructor
 * is generated.
 */
package com.talsalio.viralbooster.models

import android.support.annotation.Keep

@Keep
data class VideoOrChannel(
    var id: String = "",
    var title: String? = null,
    var thumbnailUrl: String? = null,
    var description: String? = null,
    var createdOn: Long? = null,
    var userId: String? = "",

    var viralCount: Long? = null,
    var priority: Double? = 1.0,
    var boostX: Int? = 1
)

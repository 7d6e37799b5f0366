/*
 * Mutable user record with identity fields, view points, viral counts and boost and view factors.
 */
package com.talsalio.viralbooster.models

import android.support.annotation.Keep

/**
 * All properties have defaults, which gives the class a no-argument constructor.
 */
@Keep
data class ViralUser(
    var userId: String? = "",
    var email: String? = "",
    var userName: String? = "",
    var tokenId: String? = "",
    var lastActiveOn: Long? = null,
    var viewPoints: Long? = null,
    var totalViralCount: Long? = null,
    var sharedVideosCount: Long? = 0,
    var bonusGiven: Boolean? = false,
    var boostX: Double? = 1.0,
    var viewFactor: Double? = 0.0,
    var negativeViewFactor: Double? = 0.0,
    var todayWatchedVideoCount: Int? = 0
)

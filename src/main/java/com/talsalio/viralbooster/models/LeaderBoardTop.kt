/*
 * Carries the three top leaderboard names, any of which may be null.
 */
package com.talsalio.viralbooster.models

data class LeaderBoardTop(
    val nameWinner: String?,
    val nameRunnerUp: String?,
    val nameSecondRunnerUp: String?
)

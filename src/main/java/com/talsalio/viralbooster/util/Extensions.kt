/*
 * String.initials takes the first letters of the first two space-separated words, so "ann lee"
 * gives "AL"; show and hide set a View VISIBLE or GONE.
 */
package com.talsalio.viralbooster.util

import android.view.View

fun String.initials(): String {
    if (isBlank()) return "";
    var result = "";
    val chunks = this.split(" ".toRegex()).filter { it.isNotEmpty() };
    if (chunks.isEmpty()) return "";
    if (chunks.size > 1)
        result = chunks[0].substring(0, 1) + chunks[1].substring(0, 1)
    else if (chunks[0].length > 1)
        result = chunks[0].substring(0, 1)
    else
        return chunks[0]
    return result.toUpperCase()
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

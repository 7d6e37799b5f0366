/*
 * Mutable holder for a latest version number and an update-required flag; @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.talsalio.viralbooster.models;

import android.support.annotation.Keep;

@Keep
public final class ViralExtraFlags {
    /**
     * Starts at 36 until setLatestVersionNo replaces it.
     */
    private int latestVersionNo = 36;
    private boolean updateRequired;

    public final int getLatestVersionNo() {
        return this.latestVersionNo;
    }

    public final void setLatestVersionNo(int vCount) {
       this.latestVersionNo = vCount;
    }

    public final boolean getUpdateRequired() {
        return this.updateRequired;
    }

    public final void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }
}

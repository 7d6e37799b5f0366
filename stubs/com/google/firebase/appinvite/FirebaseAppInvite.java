// Stand-in for Firebase App Invites: a link carries an invitation id in its query parameter
// INVITATION_ID_PARAMETER, e.g. https://example.com/invite?invitation_id=ID; a link without it is no
// invitation (null).
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public final class FirebaseAppInvite {
    public static final String INVITATION_ID_PARAMETER = "invitation_id";

    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        String invitationId = data.getLink().getQueryParameter(INVITATION_ID_PARAMETER);
        return invitationId == null ? null : new FirebaseAppInvite(invitationId);
    }

    public String getInvitationId() {
        return invitationId;
    }
}

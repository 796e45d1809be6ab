/*
 * Immutable holder of the channel id, user id and push token of a registration, fixed at
 * construction.
 */
package com.ibm.mce.sdk.registration;

import com.ibm.mce.sdk.api.registration.RegistrationDetails;

public class RegistrationDetailsImpl implements RegistrationDetails {

    private final String channelId;
    private final String userId;
    private final String pushToken;

    /**
     * Any argument may be null; nothing is checked or copied.
     */
    public RegistrationDetailsImpl(String channelId, String userId, String pushToken) {
        this.channelId = channelId;
        this.userId = userId;
        this.pushToken = pushToken;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    @Override
    public boolean isPushRegistered() {
        // An empty token counts as not registered, the same as a null one.
        return pushToken != null && pushToken.length() > 0;
    }
}

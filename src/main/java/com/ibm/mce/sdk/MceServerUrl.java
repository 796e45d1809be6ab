package com.ibm.mce.sdk;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.Endpoint;

/**
 * Base of the URL builders: the server base URL comes from Endpoint, and the parts are joined
 * with '/'.
 */
public class MceServerUrl {
    public static final String COPYRIGHT = Constants.COPYRIGHT;

    protected String getBaseUrl() {
        return Endpoint.getInstance().getBaseUrl();
    }

    protected String buildURL(String baseUrl, String... parts) {
        StringBuilder url = new StringBuilder(baseUrl);
        for (String part : parts) {
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            url.append(part);
        }
        return url.toString();
    }
}

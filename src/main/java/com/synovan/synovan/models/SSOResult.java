/*
 * Holds a server reply to a single sign-on request, read by Gson from the capitalized JSON keys
 * "Success" and "URL".
 */
package com.synovan.synovan.models;

import com.google.gson.annotations.SerializedName;

public final class SSOResult {
    @SerializedName("Success")
    private final boolean success;
    @SerializedName("URL")
    private final String url;

    public SSOResult(boolean success, String url) {
        this.success = success;
        this.url = url;
    }

    public final boolean getSuccess() {
        return success;
    }

    public final String getUrl() {
        return url;
    }
}

package com.synovan.synovan.models;

import com.google.gson.annotations.SerializedName;

// possible types for a request
public enum RequestType {
    /**
     * The strings "0" and "1" are the wire values Gson maps to these constants.
     */
    @SerializedName("0")
    SESSION,
    @SerializedName("1")
    APP_ELEVATION
}

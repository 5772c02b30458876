/*
 * Builds a single sign-on request by adding a user's email and provider type to the device
 * identifiers and timestamp that DeviceRequest supplies. The companion factory fills those base
 * fields from saved login data.
 */
package com.synovan.synovan.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class SSORequest extends DeviceRequest {
    public static final Companion Companion = new Companion();

    @SerializedName("email")
    private final String email;
    /**
     * SSOType has no SerializedName, so Gson writes the constant name, such as "OKTA", not the
     * number from getValue.
     */
    @SerializedName("ssoType")
    private final SSOType ssoType;

    public SSORequest(Date time, String deviceId, String appDeviceId, String email, SSOType ssoType) {
        super(time, deviceId, appDeviceId);
        this.email = email;
        this.ssoType = ssoType;
    }

    public final String getEmail() {
        return email;
    }

    public final SSOType getSsoType() {
        return ssoType;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Reuses DeviceRequest's default factory for the device IDs and current time. It passes
         * the raw Date along, so the formatted time matches the base request.
         */
        public final SSORequest default_(Context context, String email, SSOType ssoType) {
            DeviceRequest deviceRequest = DeviceRequest.Companion.default_(context);

            return new SSORequest(deviceRequest.getTimeRaw(), deviceRequest.getDeviceId(), deviceRequest.getAppDeviceId(), email, ssoType);
        }
    }
}

/*
 * Adds an optional free-text reason to the device, app-device and timestamp fields that
 * DeviceRequest sends.
 */
package com.synovan.synovan.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class DenyRequest extends DeviceRequest {
    public static final Companion Companion = new Companion();

    /**
     * Sent under the JSON key "reason". It is an empty string when built through the
     * three-argument constructor.
     */
    @SerializedName("reason")
    private final String reason;

    public DenyRequest(Date time, String deviceId, String appDeviceId, String reason) {
        super(time, deviceId, appDeviceId);
        this.reason = reason;
    }

    public DenyRequest(Date time, String deviceId, String appDeviceId) {
        this(time, deviceId, appDeviceId, "");
    }

    public final String getReason() {
        return reason;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Builds a DeviceRequest from saved login data and the current time, then copies its
         * fields. Passing the same Date keeps the formatted time equal to the one the base request
         * computed.
         */
        public final DenyRequest default_(Context context, String reason) {
            DeviceRequest deviceRequest = DeviceRequest.Companion.default_(context);

            return new DenyRequest(deviceRequest.getTimeRaw(), deviceRequest.getDeviceId(), deviceRequest.getAppDeviceId(), reason);
        }
    }
}

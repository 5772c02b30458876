/*
 * Holds the device identifiers and timestamp sent with server requests, and builds a default
 * instance from saved login data and the platform Android ID. The timestamp is kept both as a Date
 * and as a formatted string. Only the string is serialized. Subclasses reuse the default factory
 * to fill in these fields before adding their own.
 */
package com.synovan.synovan.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.synovan.synovan.PreferencesStore;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceRequest {
    public static final Companion Companion = new Companion();

    /**
     * Gson skips transient fields, so the raw Date never reaches JSON. It is kept so subclasses
     * can rebuild themselves with the same instant.
     */
    private final transient Date timeRaw;
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("appDeviceId")
    private final String appDeviceId;
    /**
     * Computed once in the constructor from timeRaw, so the two always describe the same instant.
     */
    @SerializedName("time")
    private final String time;

    public DeviceRequest(Date timeRaw, String deviceId, String appDeviceId) {
        this.timeRaw = timeRaw;
        this.deviceId = deviceId;
        this.appDeviceId = appDeviceId;
        this.time = Companion.dateToString(timeRaw);
    }

    /**
     * Stamps the request with the time of construction.
     */
    public DeviceRequest(String deviceId, String appDeviceId) {
        this(new Date(), deviceId, appDeviceId);
    }

    public final Date getTimeRaw() {
        return timeRaw;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getAppDeviceId() {
        return appDeviceId;
    }

    public final String getTime() {
        return time;
    }

    public static final class Companion {
        private Companion() {}

        private String dateToString(Date date) {
            // Month-day-year with a 24-hour clock, in the default time zone and locale. A new
            // formatter is made on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            return format.format(date);
        }

        @SuppressLint("HardwareIds")
        public final DeviceRequest default_(Context context) {
            LoginResult loginResult = new PreferencesStore(context).getLoginResult();
            String deviceId;
            // Falls back to an empty string when no login result is saved or it has no device ID,
            // so deviceId is never null.
            if (loginResult == null || (deviceId = loginResult.getDeviceId()) == null) {
                deviceId = "";
            }
            // The platform Android ID becomes appDeviceId. The SuppressLint annotation above
            // silences the lint warning about reading hardware identifiers.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            return new DeviceRequest(deviceId, androidId);
        }
    }
}

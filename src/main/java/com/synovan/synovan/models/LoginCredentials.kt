/*
 * Builds the login request body that Gson turns into JSON under the keys in the SerializedName
 * annotations. The caller passes the login time as a Date, and the class turns it into the text
 * field sent as "time". The phone type defaults to the Android value, and the two-factor code and
 * SSO token default to null.
 */
package com.synovan.synovan.models

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date

data class LoginCredentials(
        @SerializedName("username")
        val userName: String?,
        @SerializedName("password")
        val password: String?,
        @Transient
        val timeRaw: Date,
        @SerializedName("appDeviceId")
        val appDeviceId: String,
        @SerializedName("pushId")
        val pushId: String,
        @SerializedName("deviceModel")
        val deviceModel: String,
        @SerializedName("osVersion")
        val osVersion: String,
        @SerializedName("phoneType")
        val phoneType: Int = PhoneType.ANDROID.value,
        @SerializedName("softwareVersion")
        val softwareVersion: String,
        @SerializedName("twoFactorCode")
        val twoFactorCode: String? = null,
        @SerializedName("ssoToken")
        val ssoToken: String? = null,
        @SerializedName("TestAPI")
        val testApi: Boolean?

) {
        @SerializedName("time")
        val time: String = dateToString(timeRaw)

        companion object {
                private fun dateToString(date: Date): String {
                        // The pattern gives month-day-year and a 24-hour clock, and uses the
                        // device's default locale and time zone; a new formatter is made on each
                        // call.
                        val formatter = SimpleDateFormat("MM-dd-yyyy HH:mm")
                        return formatter.format(date)
                }
        }
}

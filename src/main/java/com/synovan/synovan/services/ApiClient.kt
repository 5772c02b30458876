/*
 * Declares the backend endpoints for Retrofit, which turns each method into an HTTP call. Gson
 * reads and writes the JSON, and each reply comes as an RxJava Observable that emits once. The
 * companion builds one implementation for the current backend URL and keeps it until the stored
 * URL changes, so a sign-in that stores a new address redirects every later call. The paths are
 * relative, so they resolve under the path of the base URL.
 */
package com.synovan.synovan.services

import com.fasttrackscript.fasttrackscript.R
import com.google.gson.GsonBuilder
import com.synovan.synovan.MainApplication
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.models.AuditLog
import com.synovan.synovan.models.AuditLogDetails
import com.synovan.synovan.models.DenyRequest
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.models.Inventory
import com.synovan.synovan.models.InventoryDetails
import com.synovan.synovan.models.InventoryDetailsPermissions
import com.synovan.synovan.models.InventoryGroups
import com.synovan.synovan.models.InventoryLocalAdmins
import com.synovan.synovan.models.InventoryLocalUsers
import com.synovan.synovan.models.InventoryPinCode
import com.synovan.synovan.models.InventorySoftware
import com.synovan.synovan.models.LoginCredentials
import com.synovan.synovan.models.LoginResult
import com.synovan.synovan.models.Request
import com.synovan.synovan.models.SSORequest
import com.synovan.synovan.models.SSOResult
import com.synovan.synovan.models.Summary
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's REST calls. The session guid and ids go as query parameters, the device fields as the
 * JSON body.
 */
interface ApiClient {
    /**
     * With a plain model return type, any non-2xx status arrives as an error on the Observable
     * rather than as an emission.
     */
    @POST("api/login")
    fun login(@Body credentials: LoginCredentials): Observable<LoginResult>

    @POST("api/sso")
    fun requestSso(@Body request: SSORequest): Observable<SSOResult>

    @GET("api/session/verify")
    fun verifySession(@Query("guid") guid: String): Observable<String>

    /**
     * Wrapped in Response, a non-2xx status is emitted like a success, so callers must check
     * isSuccessful or code themselves.
     */
    @POST("api/device/logout")
    fun deviceRequest(@Body deviceRequest: DeviceRequest): Observable<Response<Unit>>

    @POST("api/requests/approve")
    fun approve(@Query("guid") guid: String, @Query("id") requestId: String, @Body deviceRequest: DeviceRequest): Observable<Response<Void>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null notifyUser sends no
     * notifyUser parameter at all.
     */
    @POST("api/requests/deny")
    fun deny(@Query("guid") guid: String, @Query("id") requestId: String, @Query("notifyUser") notifyUser: Boolean?, @Body denyRequest: DenyRequest): Observable<Response<Void>>

    @POST("api/summary")
    fun fetchSummary(@Query("guid") guid: String, @Body deviceRequest: DeviceRequest): Observable<Summary>

    /**
     * Paging goes by offset and limit, and requestType and query are dropped from the URL when
     * they are null.
     */
    @POST("api/requests")
    fun getRequests(
        @Query("guid") guid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("status") status: Int,
        @Query("requestType") requestType: Int?,
        @Query("query") query: String?,
        @Body deviceRequest: DeviceRequest
    ): Observable<List<Request>>

    /**
     * The three audit-log lists share this parameter shape and differ only by path.
     */
    @POST("api/auditlog/adminsessions")
    fun getAdminSessions(@Query("guid") guid: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("deviceFilter") deviceFilter: String?, @Query("query") query: String?, @Body deviceRequest: DeviceRequest): Observable<List<AuditLog>>

    @POST("api/auditlog/appelevations")
    fun getAppElevations(@Query("guid") guid: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("deviceFilter") deviceFilter: String?, @Query("query") query: String?, @Body deviceRequest: DeviceRequest): Observable<List<AuditLog>>

    @POST("api/auditlog/serversessions")
    fun getServerSessions(@Query("guid") guid: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("deviceFilter") deviceFilter: String?, @Query("query") query: String?, @Body deviceRequest: DeviceRequest): Observable<List<AuditLog>>

    @POST("api/auditlog/admindetails")
    fun getAdminAuditLogDetails(@Query("guid") guid: String, @Query("id") id: String, @Body request: DeviceRequest): Observable<AuditLogDetails>

    @POST("api/auditlog/serverdetails")
    fun getServerAuditLogDetails(@Query("guid") guid: String, @Query("id") id: String, @Body request: DeviceRequest): Observable<AuditLogDetails>

    @POST("api/inventory")
    fun getInventory(@Query("guid") guid: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("query") query: String?, @Body deviceRequest: DeviceRequest): Observable<List<Inventory>>

    /**
     * Inventory ids are Ints, while request and audit-log ids are Strings.
     */
    @POST("api/inventory/details")
    fun getInventoryDetails(@Query("guid") guid: String, @Query("id") id: Int, @Body deviceRequest: DeviceRequest): Observable<InventoryDetails>

    @POST("api/inventory/permissions")
    fun getPermissions(@Query("guid") guid: String, @Query("id") inventoryId: Int, @Body deviceRequest: DeviceRequest): Observable<InventoryDetailsPermissions>

    /**
     * The pin travels as a query parameter next to the JSON body; the order of parameters in the
     * signature does not matter.
     */
    @POST("api/inventory/pin")
    fun requestInventoryPin(@Query("guid") guid: String, @Query("id") inventoryId: Int, @Body deviceRequest: DeviceRequest, @Query("pin") pin: String): Observable<InventoryPinCode>

    @POST("api/inventory/software")
    fun getInventorySoftware(@Query("guid") guid: String, @Query("id") id: Int, @Body deviceRequest: DeviceRequest): Observable<List<InventorySoftware>>

    @POST("api/inventory/groups")
    fun getInventoryGroups(@Query("guid") guid: String, @Query("id") id: Int, @Body deviceRequest: DeviceRequest): Observable<InventoryGroups>

    @POST("api/inventory/localadmins")
    fun getInventoryLocalAdmins(@Query("guid") guid: String, @Query("id") id: Int, @Body deviceRequest: DeviceRequest): Observable<InventoryLocalAdmins>

    @POST("api/inventory/localusers")
    fun getInventoryLocalUsers(@Query("guid") guid: String, @Query("id") id: Int, @Body deviceRequest: DeviceRequest): Observable<InventoryLocalUsers>

    companion object {
        /** The one date format the backend writes and the models read. */
        private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

        // baseUrl and client form one pair, since client was built for baseUrl. Both are read and
        // written only inside getInstance, which @Synchronized serializes.
        private var baseUrl: String? = null
        private var client: ApiClient? = null

        /**
         * The backend URL stored at sign-in, else the api_url resource. The client is rebuilt only
         * when that URL changes.
         */
        @Synchronized
        fun getInstance(): ApiClient {
            // Taking the context from MainApplication lets callers without a Context, such as the
            // tests, get the client.
            val context = MainApplication.Companion.getContext()
            // Preferences are read on every call, so a changed backendUrl takes effect at the next
            // call without a restart.
            val url = PreferencesStore(context).backendUrl ?: context.getString(R.string.api_url)
            val current = client
            // The cached client is reused only when it was built for this same URL.
            if (current != null && url == baseUrl) {
                return current
            }
            val gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
            // Retrofit's baseUrl throws on a malformed URL or on one whose path does not end in a
            // slash.
            val created = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(ApiClient::class.java)
            // Assigned only after the build succeeds, so a failed build leaves the previous pair
            // in place.
            baseUrl = url
            client = created
            return created
        }
    }
}

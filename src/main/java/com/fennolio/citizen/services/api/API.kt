/*
 * Declares the Retrofit service contract for the app's backend. Each method maps to one HTTP
 * endpoint and returns an unexecuted Call<ResponseBody>, so callers must enqueue or execute it and
 * parse the raw body themselves. Most methods take a header map that the caller builds for each
 * request. The login, address, image-upload and version-check calls take no header map. Every path
 * starts with a slash, so Retrofit resolves it against the host of the base URL and drops any path
 * segment in that base. Nullable query arguments are left out of the URL when null, but path
 * arguments must be non-null or Retrofit rejects the request when it is built.
 */
package com.fennolio.citizen.services.api

import com.fennolio.citizen.services.request.CheckVersionRequest
import com.fennolio.citizen.services.request.EditScheduleCashRequest
import com.fennolio.citizen.services.request.FBRegisterRequest
import com.fennolio.citizen.services.request.FBRemoveRequest
import com.fennolio.citizen.services.request.FileRequest
import com.fennolio.citizen.services.request.IssueRequest
import com.fennolio.citizen.services.request.LandLordIssueRequest
import com.fennolio.citizen.services.request.LoginPhoneRequest
import com.fennolio.citizen.services.request.NewsFeedReadRequest
import com.fennolio.citizen.services.request.PoliceIssueRequest
import com.fennolio.citizen.services.request.RatingRequest
import com.fennolio.citizen.services.request.RegisterFacilityRequest
import com.fennolio.citizen.services.request.ScheduleCashRequest
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.request.SocialNetworkRequest
import com.fennolio.citizen.services.request.VerifyCodeRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface API {
    /**
     * The static header forces the JSON Content-Type on the serialized LoginPhoneRequest. No
     * header map is taken, so nothing caller-specific is attached to this call or the other login
     * calls below.
     */
    @Headers("Content-Type: application/json")
    @POST("/mobile-connect/api/v1/login/check-phone-number/")
    fun getCheckPhoneNumberRequest(@Body loginPhoneRequest: LoginPhoneRequest): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("/mobile-connect/api/v1/login/sign-in/")
    fun getSignInRequest(@Body loginPasswordRequest: SignInRequest): Call<ResponseBody>

    /**
     * The password update reuses the SignInRequest body shape from sign-in but sends it as a PATCH
     * to a different path.
     */
    @Headers("Content-Type: application/json")
    @PATCH("/mobile-connect/api/v1/login/password-update/")
    fun getUpdateUserPasswordRequest(@Body loginPasswordRequest: SignInRequest): Call<ResponseBody>

    /**
     * Posts a VerifyCodeRequest to the SMS-token check endpoint. Like the other login calls, it
     * carries only the fixed JSON header.
     */
    @Headers("Content-Type: application/json")
    @POST("/mobile-connect/api/v1/login/check-token-sms/")
    fun getVerifyCodeRequest(@Body loginPhoneRequest: VerifyCodeRequest): Call<ResponseBody>

    /**
     * This is a bodiless GET, so the caller's headers are the only thing that varies between
     * users' requests.
     */
    @GET("/mobile-connect/api/v1/profile/basic-user-profile/")
    fun getBasicProfile(
        @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    /**
     * The FileRequest body is serialized by the configured converter and posted together with the
     * caller's headers.
     */
    @POST("/mobile-connect/api/v1/profile/user-profile/")
    fun personalFile(
        @HeaderMap headers: Map<String, String>,
        @Body personalFileRequest: FileRequest
    ): Call<ResponseBody>

    /**
     * userId is substituted into the path and URL-encoded. A null userId makes Retrofit throw when
     * the request is built, so callers must have the id before calling.
     */
    @PATCH("/mobile-connect/api/auth/users/{userId}/")
    fun socialNetwork(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("userId") userId: String?,
        @Body socialNetworkRequest: SocialNetworkRequest
    ): Call<ResponseBody>

    /**
     * The parts are passed through as given. Each MultipartBody.Part must therefore carry its own
     * form-data name and content type. No header map is sent with this upload.
     */
    @Multipart
    @POST("/issue/api/image/")
    fun getUploadMultiplePhotoRequest(@Part parts: List<MultipartBody.Part>): Call<ResponseBody>

    /**
     * Both query values are optional. Example: a null category with building id "7" yields only
     * building_id=7 in the URL.
     */
    @GET("/building/api/contact/citizen/")
    fun getContactsRequest(@HeaderMap headers: Map<String, String>,@Query("category") category: String?,@Query("building_id") idQuarter: String?): Call<ResponseBody>

    /**
     * This is the same multipart pass-through as the photo upload, but it is scoped to one user
     * through the userId path segment and sent with caller headers.
     */
    @Multipart
    @POST("/mobile-connect/api/auth/users/{userId}/update-avatar/")
    fun uploadAvatarRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("userId") userId: String?,
        @Part parts: List<MultipartBody.Part>
    ): Call<ResponseBody>

    /**
     * The address lookups need no headers. A city from this list feeds getDistrictsRequest, and a
     * district from that feeds getWardsRequest.
     */
    @GET("/address/api/cities/")
    fun getCitiesRequest(): Call<ResponseBody>

    @GET("/address/api/cities/{city}/districts")
    fun getDistrictsRequest(@retrofit2.http.Path("city") city: String?): Call<ResponseBody>

    @GET("/address/api/districts/{district}/wards")
    fun getWardsRequest(@retrofit2.http.Path("district") district: String?): Call<ResponseBody>

    /**
     * The id fills the path segment before "display", so a null id fails when the request is built
     * rather than fetching a default.
     */
    @GET("/address/api/addresses/{id}/display")
    fun getAddress(@retrofit2.http.Path("id") id: String?):
            Call<ResponseBody>

    /**
     * The date is optional and is sent as given. When it is null, the request carries no query
     * string at all.
     */
    @GET("/building/api/calendar/citizen/")
    fun getScheduleMaintenanceRequest(@HeaderMap headers: Map<String, String>, @Query("date") date: String?):
            Call<ResponseBody>

    /**
     * page is an Int? here. Example: date null and page 2 yields just page=2.
     */
    @GET("/building/api/facility/citizen/register/")
    fun getRegisteredFacilitiesRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("date") date: String?,
        @Query("page") page: Int?
    ): Call<ResponseBody>

    @GET("/building/api/bill/{id}/")
    fun getFeeNotificationRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/building/api/office-bill/citizen-bill/{id}/")
    fun getOfficeFeeNotificationRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/landlord/api/v1/receipt/citizen-invoice/{id}/")

    fun getLandLordFeeNotificationRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/building/api/citizen/building/")
    fun getBuildings(
        @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    @GET("/building/api/citizen/apartment-dept/{id}/")
    fun getDebtHistoryRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/building/api/citizen/office-debt/{id}/")
    fun getOfficeDebtHistoryRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    /**
     * Unlike the facility listings, page is passed as a String. Each of the four filters is
     * dropped from the URL when null.
     */
    @GET("/building/api/citizen/issue-history/")
    fun getIssueHistoryRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("building_id") buildingId: String?,
        @Query("month") month: String?,
        @Query("code_issue") code_issue: String?,
        @Query("page") page: String?
    ): Call<ResponseBody>
    /**
     * houseId is sent under the building_id key, so this landlord listing shares its query names
     * with the building issue history.
     */
    @GET("/landlord/api/v1/citizen/issue/")
    fun getLandLordIssueHistoryRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("building_id") houseId: String?,
        @Query("month") month: String?,
        @Query("code_issue") codeIssue: String?,
        @Query("page") page: String?
    ): Call<ResponseBody>

    @GET("/landlord/api/v1/citizen/room/{id}/")
    fun getLandLordRenterRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    /**
     * The fixed "?limit=100" in the relative URL is kept by Retrofit. Each call therefore asks for
     * at most 100 rooms of the given property, with no page argument.
     */
    @GET("/landlord/api/v1/citizen/property/{id}/get-room-list/?limit=100")
    fun getLandLordRoomsRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    /**
     * The property list uses the same static limit of 100 and takes no filters beyond the caller's
     * headers.
     */
    @GET("/landlord/api/v1/citizen/property/?limit=100")
    fun getLandLordHousesRequest(
        @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>


    /**
     * getApartmentRequest and getBuildingRequest build identical requests: the same path template,
     * headers and id.
     */
    @GET("/building/api/citizen/building/{id}/")
    fun getApartmentRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/building/api/citizen/building/{id}/")
    fun getBuildingRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/building/api/facility/citizen/building/")
    fun getQuarterRequest(
        @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    @GET("/university/api/university/announcement/{id}/")
    fun getUniversityNotificationRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    /**
     * The block filter is optional; null removes it from the query.
     */
    @GET("/building/api/facility/citizen/block/")
    fun getBlocksRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("block") block: String?
    ): Call<ResponseBody>

    /**
     * idQuarter is sent as block_id. Passing page null requests the server's default page.
     */
    @GET("/building/api/facility/citizen/")
    fun getFacilitiesRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("block_id") idQuarter: String?,
        @Query("page") page: Int?
    ): Call<ResponseBody>

    @GET("/building/api/around-service/citizen/")
    fun getServicesRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("page") page: Int?
    ): Call<ResponseBody>

    @GET("/building/api/citizen/issue/{id}/")
    fun getBuildingDetail(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>
    /**
     * The three issue-creation calls differ only in endpoint and body type. Each body is
     * serialized by the converter, and the caller's headers are sent alongside it.
     */
    @POST("/issue/api/issue/landlord-mobile/")
    fun getLandLordIssueRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: LandLordIssueRequest
    ): Call<ResponseBody>
    @POST("/issue/api/issue-ca/citizen/")
    fun getPoliceIssueRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: PoliceIssueRequest
    ): Call<ResponseBody>
    @POST("/issue/api/issue/building-mobile/")
    fun sendIssueRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: IssueRequest
    ): Call<ResponseBody>

    @POST("/building/api/facility/citizen/register/")
    fun getRegisterFacilityRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: RegisterFacilityRequest?
    ): Call<ResponseBody>

    /**
     * Creates a payment schedule. Edits to an existing schedule go through
     * getLandLordEditScheduleCashRequest with its id in the path.
     */
    @POST("/landlord/api/v1/payment/schedule/")
    fun getLandLordScheduleCashRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: ScheduleCashRequest
    ): Call<ResponseBody>

    @GET("/issue/api/issue-ca/ca/{id}/")
    fun getPoliceIssueDetailRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>
    @GET("/landlord/api/v1/citizen/issue/{id}/")
    fun getLandLordIssueDetailRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/building/api/citizen/notification/{id}/")
    fun getNotificationRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/landlord/api/v1/citizen/notification/{id}/")
    fun getLandLordNotificationRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>


    /**
     * As with facility registration, the nullable RatingRequest must be non-null at call time for
     * Retrofit to build the request.
     */
    @POST("/issue/api/rating/citizen/")
    fun getRatingRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: RatingRequest?
    ): Call<ResponseBody>

    @GET("/building/api/bill/get-receipt/{id}/")
    fun getBillReceiptSent(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>
    @GET("/building/api/office-bill/citizen-receipt/{id}/")
    fun getOfficeReceiptRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>
    @GET("/landlord/api/v1/receipt/citizen-receipt/{id}/")
    fun getLandLordReceiptRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?
    ): Call<ResponseBody>

    @GET("/landlord/api/v1/citizen/company/")
    fun getCompanyIntroduceRequest(
        @HeaderMap headers: Map<String, String>?
    ): Call<ResponseBody>

    /**
     * Only user_id is nullable. The other seven query values are non-null and are always sent.
     * Example: limit 10 and page 1 always add limit=10&page=1, even when search or type is an
     * empty string.
     */
    @GET("/feed/api/v1/notifications/retains/")
    fun getNewsFeedRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("user_id") user_id: String?,
        @Query("format") format: String,
        @Query("search") search: String,
        @Query("filter_date") filter_date: String,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("type") type: String,
        @Query("company_type") company_type: String
    ): Call<ResponseBody>

    /**
     * Posts a NewsFeedReadRequest to the feed's read endpoint.
     */
    @POST("/feed/api/v1/notifications/retains/read/")
    fun getNewsFeedReadRequest(
        @HeaderMap headers: Map<String, String>,
        @Body request: NewsFeedReadRequest
    ): Call<ResponseBody>

    /**
     * This filter endpoint is under v2 of the feed API, while the feed list and read calls use v1.
     */
    @GET("/feed/api/v2/notifications/filter/")
    fun getFilterRequest(
        @HeaderMap headers: Map<String, String>,
        @Query("user_id") user_id: String?
    ): Call<ResponseBody>

    /**
     * Sends the EditScheduleCashRequest body as a PATCH to the schedule identified by id.
     */
    @PATCH("/landlord/api/v1/payment/schedule/{id}/")
    fun getLandLordEditScheduleCashRequest(
        @HeaderMap headers: Map<String, String>,
        @retrofit2.http.Path("id") id: String?,
        @Body request: EditScheduleCashRequest
    ): Call<ResponseBody>
    /**
     * The badge query needs only user_id. When user_id is null, the server receives no user
     * filter.
     */
    @GET("/feed/api/v1/notifications/badge/")
    fun getBadgeRequest(
        @HeaderMap headers: Map<String, String>,  @Query("user_id") user_id: String?
    ):
            Call<ResponseBody>
    /**
     * All four query values are strings and each is dropped when null. Example: id "r1", limit
     * "20" and skip "40" produce id=r1&limit=20&skip=40.
     */
    @GET("/api/v1/building/messages")
    fun getChatLoadMessageRequest(
        @HeaderMap headers: Map<String, String>,  @Query("id") id: String?,  @Query("limit") limit: String?,  @Query("skip") skip: String?,  @Query("format") format: String?
    ):
            Call<ResponseBody>
    /**
     * The room id is sent under room_id next to user_id, and either one is omitted when null.
     */
    @GET("/api/v1/building/badge/")
    fun getChatCountMessageRequest(@HeaderMap headers: Map<String, String>, @Query("user_id") userId: String?, @Query("room_id") id: String?):
            Call<ResponseBody>
    /**
     * The version check sends no caller headers, so it can run before any login call.
     */
    @POST("/mobile-connect/api/v1/check-version/")
    fun checkVersion(
        @Body request: CheckVersionRequest
    ):
            Call<ResponseBody>
    /**
     * Registers a device token by posting an FBRegisterRequest with the caller's headers.
     */
    @POST("/mobile-connect/api/v1/notification/register-device/")
    fun registerFBToken(
        @HeaderMap headers: Map<String, String>,
        @Body request: FBRegisterRequest
    ):
            Call<ResponseBody>

    @HTTP(method = "DELETE", path = "/mobile-connect/api/v1/notification/register-device/", hasBody = true)
    fun removeFBToken(
        @HeaderMap headers: Map<String, String>,
        @Body request: FBRemoveRequest
    ): Call<ResponseBody>

}

/*
 * Sends every backend request of the app as an asynchronous HTTP call and hands the raw body to
 * the caller's callback. On first access, one shared OkHttp client is built and two Retrofit
 * instances are placed on it: one for the main host and one for the messages host. Each instance
 * yields its own implementation of the same API interface. Each public method forwards its
 * arguments to the matching API method, then enqueues the resulting call with the caller's
 * Callback. No method returns the call, so callers cannot cancel it, and parsing the ResponseBody
 * is left to the callback.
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

import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Kotlin object, so a single instance is created on first access and its init block runs exactly
 * once per process.
 */
object APIService {

    /**
     * Nullable only because it is assigned in init rather than at declaration; after init it is
     * used solely to create mAPI.
     */
    private var mRetrofit: Retrofit? = null
    /**
     * Every wrapper calls through this with ?., so if it were ever null the request would be
     * skipped silently and the callback would never fire.
     */
    private var mAPI: API? = null

    /**
     * Retrofit instance for the messages host; like mRetrofit, it only serves to build mAPIChat.
     */
    private var mRetrofitChat: Retrofit? = null
    /**
     * Same API interface as mAPI but bound to the messages base URL. Only
     * getChatLoadMessageRequest and getChatCountMessageRequest go through it.
     */
    private var mAPIChat: API? = null

    /**
     * Base URLs are read here, once, so the citizen.url.* system properties must be set before
     * APIService is first touched; later changes have no effect.
     */
    init {
        // Shared by both Retrofit instances, so they share one connection pool and one set of
        // timeouts: 2 minutes to connect, 60 seconds between reads and 30 seconds between writes.
        // cache(null) turns off HTTP response caching, so every call goes to the network.
        val client = OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(null)
                .build()

        // Falls back to the built-in main URL when the property is unset. Retrofit rejects a base
        // URL whose path does not end in "/", so an override must keep the trailing slash or init
        // fails.
        mRetrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("citizen.url.main", "https://main.portal.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        // The !! cannot fail because mRetrofit was assigned on the line above. create returns a
        // runtime proxy that turns each API method into a Call.
        mAPI = mRetrofit!!.create(API::class.java)

        // Reuses the same client, so chat calls get the same timeouts and no cache. The override
        // property here is citizen.url.messages.
        mRetrofitChat = Retrofit.Builder()
                .baseUrl(System.getProperty("citizen.url.messages", "https://messages.portal.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        // Every method of API exists on this proxy too, but only the two chat wrappers call it;
        // the rest resolve against the main host.
        mAPIChat = mRetrofitChat!!.create(API::class.java)
    }

    /**
     * The common pattern for all wrappers: build the Call, then enqueue it. The HTTP work runs off
     * the caller's thread, and success or failure is reported only through the callback.
     */
    fun getCheckPhoneNumberRequest(request: LoginPhoneRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getCheckPhoneNumberRequest(request)
        mCall?.enqueue(response)
    }

    /**
     * Takes no header map, like the other login-flow calls above and below.
     */
    fun getVerifyCodeRequest(request: VerifyCodeRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getVerifyCodeRequest(request)
        mCall?.enqueue(response)
    }

    fun getUpdateUserPasswordRequest(request: SignInRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getUpdateUserPasswordRequest(request)
        mCall?.enqueue(response)
    }

    fun getSignInRequest(request: SignInRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getSignInRequest(request)
        mCall?.enqueue(response)
    }

    /**
     * Limit and page are passed through without checks. The ninth API argument is fixed here
     * rather than taken from the caller.
     */
    fun getNewsFeedRequest(header: Map<String, String>, userId: String?, format: String, search: String, filterDate: String, limit: Int, page: Int, type: String, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getNewsFeedRequest(header, userId, format, search, filterDate, limit, page, type, "")
        mCall?.enqueue(response)
    }

    /**
     * The caller-supplied header map is forwarded unchanged; this wrapper adds no headers of its
     * own.
     */
    fun registerFBToken(headers :  Map<String, String>, request: FBRegisterRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.registerFBToken(headers, request)
        mCall?.enqueue(response)
    }

    fun removeFBToken(headers :  Map<String, String>, fbRemoveRequest: FBRemoveRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.removeFBToken(headers, fbRemoveRequest)
        mCall?.enqueue(response)
    }

    /**
     * The wrapper name differs from the API method it calls, personalFile.
     */
    fun getFileRequest(header: Map<String, String>, request: FileRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.personalFile(header, request)
        mCall?.enqueue(response)
    }

    fun getFeeNotificationRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getFeeNotificationRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getBillReceiptSent(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBillReceiptSent(header, id)
        mCall?.enqueue(response)
    }

    fun getNewsFeedReadRequest(header: Map<String, String>, newsFeedReadRequest: NewsFeedReadRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getNewsFeedReadRequest(header, newsFeedReadRequest)
        mCall?.enqueue(response)
    }

    /**
     * Sends no caller headers, so only what the API interface itself declares goes with this
     * request.
     */
    fun getAddress(id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getAddress(id)
        mCall?.enqueue(response)
    }

    fun socialNetwork(header: Map<String, String>, userId: String?, socialNetworkRequest: SocialNetworkRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.socialNetwork(header, userId, socialNetworkRequest)
        mCall?.enqueue(response)
    }

    fun getBasicProfile(header: Map<String, String>, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBasicProfile(header)
        mCall?.enqueue(response)
    }

    fun getBuildings(header: Map<String, String>, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBuildings(header)
        mCall?.enqueue(response)
    }

    fun getBuildingDetail(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBuildingDetail(header, id)
        mCall?.enqueue(response)
    }

    /**
     * The photo parts go out as a multipart list with no header map, unlike uploadAvatarRequest
     * below.
     */
    fun getUploadMultiplePhotoRequest(parts: List<MultipartBody.Part>, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getUploadMultiplePhotoRequest(parts)
        mCall?.enqueue(response)
    }

    fun getBuildingRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBuildingRequest(header, id)
        mCall?.enqueue(response)
    }

    fun sendIssueRequest(headers: Map<String, String>, issueRequest: IssueRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.sendIssueRequest(headers, issueRequest)
        mCall?.enqueue(response)
    }

    fun getBadgeRequest(header: Map<String, String>, userId: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBadgeRequest(header, userId)
        mCall?.enqueue(response)
    }

    fun getNotificationRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getNotificationRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getUniversityNotificationRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getUniversityNotificationRequest(header, id)
        mCall?.enqueue(response)
    }

    /**
     * Needs both the header map and a userId along with the parts.
     */
    fun uploadAvatarRequest(header: Map<String, String>, userId: String?, parts: List<MultipartBody.Part>,  response: Callback<ResponseBody>) {
        val mCall = mAPI?.uploadAvatarRequest(header, userId, parts)
        mCall?.enqueue(response)
    }

    /**
     * Forwards to API.checkVersion; no headers are passed, so it can run before the user has
     * signed in.
     */
    fun checkVersionRequest(checkVersionBody: CheckVersionRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.checkVersion(checkVersionBody)
        mCall?.enqueue(response)
    }

    /**
     * Takes no arguments other than the callback; the list of cities comes entirely from the API
     * definition.
     */
    fun getCitiesRequest(response: Callback<ResponseBody>) {
        val mCall = mAPI?.getCitiesRequest()
        mCall?.enqueue(response)
    }

    /**
     * Takes the chosen city; getWardsRequest below follows the same pattern one level down with a
     * district.
     */
    fun getDistrictsRequest(city: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getDistrictsRequest(city)
        mCall?.enqueue(response)
    }

    fun getWardsRequest(district: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getWardsRequest(district)
        mCall?.enqueue(response)
    }

    fun getDebtHistoryRequest(header: Map<String, String>, userId: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getDebtHistoryRequest(header, userId)
        mCall?.enqueue(response)
    }

    /**
     * Month, issue code and page are strings and may be null; each is passed to the API method
     * exactly as given.
     */
    fun getIssueHistoryRequest(header: Map<String, String>, buildingId: String?, month: String?, codeIssue: String?, page: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getIssueHistoryRequest(header, buildingId, month, codeIssue, page)
        mCall?.enqueue(response)
    }

    fun getLandLordNotificationRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordNotificationRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getLandLordHousesRequest(header: Map<String, String>, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordHousesRequest(header)
        mCall?.enqueue(response)
    }

    fun getLandLordRoomsRequest(headers: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordRoomsRequest(headers, id)
        mCall?.enqueue(response)
    }

    /**
     * Takes the landlord issue body under the parameter name ssueRequest and forwards it
     * unchanged.
     */
    fun getLandLordIssueRequest(headers: Map<String, String>, ssueRequest: LandLordIssueRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordIssueRequest(headers, ssueRequest)
        mCall?.enqueue(response)
    }

    fun getLandLordIssueDetailRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordIssueDetailRequest(header, id)
        mCall?.enqueue(response)
    }

    /**
     * Landlord variant of getIssueHistoryRequest, keyed by houseId instead of buildingId, with the
     * same string filters.
     */
    fun getLandLordIssueHistoryRequest(header: Map<String, String>, houseId: String?, month: String?, codeIssue: String?, page: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordIssueHistoryRequest(header, houseId, month, codeIssue, page)
        mCall?.enqueue(response)
    }

    fun getLandLordFeeNotificationRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordFeeNotificationRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getLandLordReceiptRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordReceiptRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getLandLordScheduleCashRequest(header: Map<String, String>, scheduleCashRequest: ScheduleCashRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordScheduleCashRequest(header, scheduleCashRequest)
        mCall?.enqueue(response)
    }

    /**
     * Combines a path or query id with a request body; both are forwarded untouched.
     */
    fun getLandLordEditScheduleCashRequest(header: Map<String, String>, id: String?, editScheduleCashRequest: EditScheduleCashRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordEditScheduleCashRequest(header, id, editScheduleCashRequest)
        mCall?.enqueue(response)
    }

    fun getLandLordRenterRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getLandLordRenterRequest(header, id)
        mCall?.enqueue(response)
    }

    /**
     * Goes to the messages host. Limit and skip are strings here, while the other paged methods
     * use Int.
     */
    fun getChatLoadMessageRequest(header: Map<String, String>, id: String?, limit: String?, skip: String?, format: String?, response: Callback<ResponseBody>) {
        val mCall = mAPIChat?.getChatLoadMessageRequest(header, id, limit, skip, format)
        mCall?.enqueue(response)
    }

    fun getFilterRequest(header: Map<String, String>, userId: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getFilterRequest(header, userId)
        mCall?.enqueue(response)
    }

    /**
     * A nullable page is allowed and forwarded as is.
     */
    fun getServicesRequest(header: Map<String, String>, page: Int?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getServicesRequest(header, page)
        mCall?.enqueue(response)
    }

    /**
     * The request body type is nullable here; the wrapper does not check it before building the
     * call.
     */
    fun getRatingRequest(headers: Map<String, String>, request: RatingRequest?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getRatingRequest(headers, request)
        mCall?.enqueue(response)
    }

    fun getQuarterRequest(header: Map<String, String>, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getQuarterRequest(header)
        mCall?.enqueue(response)
    }

    fun getContactsRequest(header: Map<String, String>, category: String?, idQuarter: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getContactsRequest(header, category, idQuarter)
        mCall?.enqueue(response)
    }

    fun getBlocksRequest(headers: Map<String, String>, block: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getBlocksRequest(headers, block)
        mCall?.enqueue(response)
    }

    /**
     * Filters facilities by quarter id and page; both may be null.
     */
    fun getFacilitiesRequest(header: Map<String, String>, idQuarter: String?, page: Int?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getFacilitiesRequest(header, idQuarter, page)
        mCall?.enqueue(response)
    }

    fun getRegisteredFacilitiesRequest(header: Map<String, String>, date: String?, page: Int?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getRegisteredFacilitiesRequest(header, date, page)
        mCall?.enqueue(response)
    }

    /**
     * Like getRatingRequest, this accepts a nullable body and forwards it without checks.
     */
    fun getRegisterFacilityRequest(header: Map<String, String>, request: RegisterFacilityRequest?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getRegisterFacilityRequest(header, request)
        mCall?.enqueue(response)
    }

    fun getApartmentRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getApartmentRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getScheduleMaintenanceRequest(header: Map<String, String>, date: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getScheduleMaintenanceRequest(header, date)
        mCall?.enqueue(response)
    }

    /**
     * The only wrapper whose header map itself is nullable, so it can be called before any session
     * headers exist.
     */
    fun getCompanyIntroduceRequest(header: Map<String, String>?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getCompanyIntroduceRequest(header)
        mCall?.enqueue(response)
    }

    /**
     * Second of the two calls sent to the messages host, identified by both user and room.
     */
    fun getChatCountMessageRequest(header: Map<String, String>, userId: String?, roomId: String?, response: Callback<ResponseBody>) {
        val mCall = mAPIChat?.getChatCountMessageRequest(header, userId, roomId)
        mCall?.enqueue(response)
    }

    fun getOfficeReceiptRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getOfficeReceiptRequest(header, id)
        mCall?.enqueue(response)
    }

    /**
     * The office variants below mirror the tenant fee, receipt and debt calls, each taking a
     * header map and a nullable id.
     */
    fun getOfficeFeeNotificationRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getOfficeFeeNotificationRequest(header, id)
        mCall?.enqueue(response)
    }

    fun getOfficeDebtHistoryRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getOfficeDebtHistoryRequest(header, id)
        mCall?.enqueue(response)
    }

    /**
     * Posts a police issue body with the caller's headers; getPoliceIssueDetailRequest below
     * fetches one issue by id.
     */
    fun getPoliceIssueRequest(headers: Map<String, String>, issueRequest: PoliceIssueRequest, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getPoliceIssueRequest(headers, issueRequest)
        mCall?.enqueue(response)
    }

    fun getPoliceIssueDetailRequest(header: Map<String, String>, id: String?, response: Callback<ResponseBody>) {
        val mCall = mAPI?.getPoliceIssueDetailRequest(header, id)
        mCall?.enqueue(response)
    }
}

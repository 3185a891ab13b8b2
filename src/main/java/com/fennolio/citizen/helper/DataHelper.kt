/*
 * Turns Retrofit response bodies into Gson-parsed objects, builds multipart upload parts from
 * image URIs, and normalises or formats values for display. getJson is the shared first step for
 * every response-based parser. It consumes and closes the body, so each response should go to only
 * one parser. The object keeps no state, and each parse builds its own Gson instance. Three
 * separate tables map category codes to string resources, and their codes overlap.
 */
package com.fennolio.citizen.helper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Patterns
import android.webkit.MimeTypeMap
import com.fennolio.citizen.R
import com.fennolio.citizen.services.result.PhotoUploadResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Response
import java.io.File
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.text.NumberFormat
import java.util.Locale

object DataHelper {

    /**
     * Reads the body text with getJson, then hands it to the String overload. The result is null
     * when the body was unreadable or empty.
     */
    fun <T> parseData(response: Response<ResponseBody>, clazz: Class<T>): T? {
        return parseData(getJson(response), clazz)
    }

    /**
     * Null, empty, malformed or mismatched JSON all give null here, the last two after a printed
     * stack trace. Callers cannot tell these cases apart.
     */
    fun <T> parseData(json: String?, clazz: Class<T>): T? {
        if (TextUtils.isEmpty(json)) return null

        val gson = Gson()
        var obj: T? = null
        try {
            obj = gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return obj
    }


    /**
     * The anonymous TypeToken subclass keeps the List element type, which a plain Class cannot
     * carry. Unlike parseData, a Gson exception here reaches the caller.
     */
    fun parseUploadIssueData(response: Response<ResponseBody>): List<PhotoUploadResult>? {
        val json = getJson(response)
        return if (TextUtils.isEmpty(json)) {
            null
        } else
            Gson().fromJson<List<PhotoUploadResult>>(json, object : TypeToken<List<PhotoUploadResult>>() {

            }.type)

    }

    /**
     * The caller supplies the full generic Type. Gson exceptions are not caught here.
     */
    fun parseListData(response: Response<ResponseBody>, type: Type): List<Any>? {
        val json = getJson(response)
        return if (TextUtils.isEmpty(json)) {
            null
        } else
            Gson().fromJson(json, type)
    }

    /**
     * The whole body is read into an Okio buffer and decoded with the Content-Type charset, or the
     * platform default if there is none. Any exception yields null. A null body leaves the buffer
     * empty and yields an empty string, which the parsers then treat as null.
     */
    fun getJson(response: Response<ResponseBody>): String? {
        var json: String? = null

        try {
            val buffer = Buffer()
            response.body()?.source()?.readAll(buffer)
            val charset = response.body()?.contentType()?.charset()
            json = buffer.readString(charset ?: Charset.defaultCharset())
            // Closing only runs after a successful read, because an exception jumps past it.
            response.body()?.close()

        } catch (ex: Exception) {
            // Unreadable body: fall through and return null
        }

        return json
    }

    /**
     * The path is used as a LIKE pattern, so % or _ in it act as wildcards. The first matching
     * row's _ID is appended to the external images URI; for example, id 42 gives that URI followed
     * by /42. The result is null when there is no match or no cursor.
     */
    fun getUriFromPath(context: Context, filePath: String): Uri? {
        var uri: Uri? = null
        val externalUri = MediaStore.Images.Media.getContentUri("external")
        val projection = arrayOf(MediaStore.Images.ImageColumns._ID)
        val cursor = context.contentResolver.query(externalUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?", arrayOf(filePath), null)

        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex(projection[0])
            val imageId = cursor.getLong(columnIndex)
            uri = Uri.parse(externalUri.toString() + "/" + imageId)
        }
        cursor?.close()

        return uri
    }

    /**
     * Content URIs ask the ContentResolver for their type. Other URIs use their lowercased
     * extension; for example, photo.JPG gives jpg and then image/jpeg. The result is null when the
     * type is unknown.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        var type: String? = null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT)
            type = context.contentResolver.getType(uri)
        else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase())
        }
        return type
    }

    /**
     * The file is built from uri.path, so this expects a file-style URI. The form field is named
     * by `name`, and the filename is the file's own name.
     */
    fun createPart(context: Context, fileUri: Uri, name: String): MultipartBody.Part {
        val file = File(fileUri.path)
        val RequestBody = RequestBody.create(MediaType.parse(getMimeType(context, fileUri)), file)

        return MultipartBody.Part.createFormData(name, file.name, RequestBody)
    }

    /**
     * Null, empty and the literal text "null" all become an empty string.
     */
    fun initText(value: String?): String {
        return if (TextUtils.isEmpty(value) || value == "null")
            ""
        else
            value.toString()
    }

    /**
     * The == check is equals, so only a String reading "null" matches. Another CharSequence
     * holding "null" comes back as "null".
     */
    fun initText(value: CharSequence?): String {
        return if (TextUtils.isEmpty(value) || value == "null")
            ""
        else
            value.toString()
    }

    /**
     * Same rule as initText, but the default is "0".
     */
    fun initNumber(value: String?): String {
        return if (TextUtils.isEmpty(value) || value == "null")
            "0"
        else
            value.toString()
    }

    /**
     * Same as the three-argument createPart with the field name fixed to "file".
     */
    fun createPart(context: Context, fileUri: Uri): MultipartBody.Part {
        val file = File(fileUri.path)
        val RequestBody = RequestBody.create(MediaType.parse(getMimeType(context, fileUri)), file)

        return MultipartBody.Part.createFormData("file", file.name, RequestBody)
    }

    fun isEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Null or empty input gives false before any pattern match.
     */
    fun isPhoneNumber(target: CharSequence?): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches()
    }

    /**
     * Grouping and separators follow the locale; for example, 1234.5 with Locale.US gives
     * "1,234.5". Null gives an unlocalised "0".
     */
    fun formatNumber(value: Double?, locale: Locale): String {
        return if (value == null)
            "0"
        else
            NumberFormat.getNumberInstance(locale).format(value)
    }

    /**
     * Always two decimals with a '.' separator, whatever the device locale; for example, 4.5f
     * gives "4.50".
     */
    fun formatRatting(value: Float): String {
        return String.format(Locale.ENGLISH, "%1$.2f", value)

    }

    /**
     * Codes "0" to "10" map to issue names. Any other code or null gives an empty string.
     */
    fun getIssueType(context: Context, category: String?): String {
        when (category) {
            "0" -> return context.getString(R.string.issue_internet)
            "1" -> return context.getString(R.string.issue_electric)
            "2" -> return context.getString(R.string.issue_water)
            "3" -> return context.getString(R.string.issue_toilet)
            "4" -> return context.getString(R.string.issue_amenity)
            "5" -> return context.getString(R.string.issue_general)
            "6" -> return context.getString(R.string.issue_elevator)
            "7" -> return context.getString(R.string.issue_parking)
            "8" -> return context.getString(R.string.issue_criminal)
            "9" -> return context.getString(R.string.issue_other)
            "10" -> return context.getString(R.string.issue_feedback)
        }
        return ""
    }

    /**
     * Landlord codes "11" to "18" reuse several issue strings and add air conditioner at "14". Any
     * other code gives an empty string.
     */
    fun getLandLordIssueType(context: Context, category: String?): String {

        when (category) {
            "11" -> return context.getString(R.string.issue_internet)
            "12" -> return context.getString(R.string.issue_electric)
            "13" -> return context.getString(R.string.issue_water)
            "14" -> return context.getString(R.string.air_conditioner)
            "15" -> return context.getString(R.string.issue_toilet)
            "16" -> return context.getString(R.string.issue_amenity)
            "17" -> return context.getString(R.string.issue_feedback)
            "18" -> return context.getString(R.string.issue_other)
        }
        return ""
    }

    /**
     * Codes "1" to "9" here mean different things than the same codes in getIssueType, so the
     * caller must pick the matching table.
     */
    fun getPoliceIssueType(context: Context, category: String?): String {

        when (category) {
            "1" -> return context.getString(R.string.conflict)
            "2" -> return context.getString(R.string.make_noisy)
            "3" -> return context.getString(R.string.with_drugs)
            "4" -> return context.getString(R.string.gamble)
            "5" -> return context.getString(R.string.robbery)
            "6" -> return context.getString(R.string.loss_property)
            "7" -> return context.getString(R.string.threatening)
            "8" -> return context.getString(R.string.accident)
            "9" -> return context.getString(R.string.other)
        }
        return ""
    }


}

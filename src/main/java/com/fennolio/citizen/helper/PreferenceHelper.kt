/*
 * Stores and reads the app's settings and session data in the default SharedPreferences, using one
 * fixed key per value. Strings and booleans are stored as they are. Result objects are turned into
 * JSON with Gson and parsed back when read, and a missing or unparsable entry comes back as null.
 * Every write ends with apply(), so later reads in the same process see the change at once while
 * the disk write happens in the background. logout clears the login-related keys, and getHeader
 * builds request headers from the stored login result and language.
 */
package com.fennolio.citizen.helper

import android.content.Context
import android.preference.PreferenceManager
import com.fennolio.citizen.services.result.BasicProfileResult
import com.fennolio.citizen.services.result.FbRegisterResult
import com.fennolio.citizen.services.result.LoginSuccessResult
import com.fennolio.citizen.services.support.Schedule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Holds no fields of its own; each call looks up the default preferences again from the context it
 * is given, so any Context of the app reaches the same store.
 */
object PreferenceHelper {
//    screen
    fun saveScreen(context: Context,value:String){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Overwrites any earlier value; getScreen returns "" until this has been called once.
        editor.putString("screen",value)
        editor.apply()
    }

    fun saveLandlordPoliceNew(context: Context,value:Boolean){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putBoolean("landlord_police_new",value)
        editor.apply()
    }

    /**
     * Returns false when the key has never been written.
     */
    fun getLandlordPoliceNew(context: Context):Boolean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("landlord_police_new",false)

    //    phone number
    fun savePhoneNumber(context: Context,value:String?){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // With SharedPreferences, putting a null string is the same as removing the key, so a null
        // value here makes getPhoneNumber return "".
        editor.putString("phone_number",value)
        editor.apply()
    }

    //    phone number
    fun savePhoneNumberInScreen(context: Context,value:String?){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("phone_number_in_screen",value)
        editor.apply()
    }

    /**
     * The elvis turns a null result into "", so callers always get a non-null String and must
     * treat "" as "not set".
     */
    fun getPhoneNumberInScreen(context: Context):String = PreferenceManager.getDefaultSharedPreferences(context).getString("phone_number_in_screen","")?: ""

    fun removePhoneNumberInScreen(context: Context){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove("phone_number_in_screen")
        editor.apply()
    }


    fun getScreen(context: Context):String     = PreferenceManager.getDefaultSharedPreferences(context).getString("screen","")?: ""

//    screen
    fun removeScreen(context: Context){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove("screen")
        editor.apply()
    }

//    introduction
    fun saveIntroduction(context: Context,value:Boolean?){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // A null value writes nothing, but apply still runs, so the introduction flag keeps its
        // earlier value.
        value?.let { editor.putBoolean("introduction",value) }
        editor.apply()
    }

    fun getIntroduction(context: Context):Boolean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("introduction",false)

    //    logout
    fun logout(context: Context){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Only login, credential, language and facebook-registration keys are cleared here;
        // basic_profile, reminder, fb_token, fb_new_token, screen, phone_number_in_screen,
        // introduction and landlord_police_new all survive a logout.
        editor.remove("login_success")
        editor.remove("phone_number")
        editor.remove("password")
        editor.remove("int_tel_code")
        editor.remove("language")
        editor.remove("fb_register")
        editor.apply()
    }

//    login success
    fun saveLoginSuccess(context: Context,value:LoginSuccessResult?){
        // Gson writes a null value as the text "null", not as an empty string, so getLoginSuccess
        // goes on to parse it and gets null back.
        val loginSuccessResult = Gson().toJson(value)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("login_success",loginSuccessResult)
        editor.apply()
    }
//    basic profile
    fun saveBasicProfile(context: Context,value: BasicProfileResult?){
        val data = Gson().toJson(value)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("basic_profile",data)
        editor.apply()
    }

    fun getBasicProfile(context: Context):BasicProfileResult?{
        // A missing key reads as "" and gives null without parsing; any other text is parsed, and
        // malformed JSON is caught and also gives null.
        return when (val value = PreferenceManager.getDefaultSharedPreferences(context).getString("basic_profile","")) {
            "" -> null
            else ->{
                return try {
                    // The anonymous TypeToken subclass keeps the full target type for Gson at
                    // runtime; the same pattern appears in each reader below.
                    Gson().fromJson(value,object : TypeToken<BasicProfileResult>(){}.type)
                }catch (e:Exception){
                    e.printStackTrace()
                    null
                }
            }
        }
    }

//    login account
    fun saveLoginAccount(context: Context,intTelCode:String?,phoneNumber:String?,password:String?){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // These three keys are written in one editor, so they are stored together; a null argument
        // removes its key instead of storing null.
        editor.putString("int_tel_code",intTelCode)
        editor.putString("phone_number",phoneNumber)
        editor.putString("password",password)
        editor.apply()
    }

    fun getIntTelCode(context: Context):String = PreferenceManager.getDefaultSharedPreferences(context).getString("int_tel_code","")?: ""

    fun getPhoneNumber(context: Context):String = PreferenceManager.getDefaultSharedPreferences(context).getString("phone_number","")?: ""

    /**
     * The password is kept exactly as it was passed to saveLoginAccount and is returned as a plain
     * string.
     */
    fun getPassword(context: Context):String    = PreferenceManager.getDefaultSharedPreferences(context).getString("password","")?: ""

//    language
    fun saveLanguage(context: Context,language:String?){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("language",language)
        editor.apply()
    }

    fun getLanguage(context: Context):String    = PreferenceManager.getDefaultSharedPreferences(context).getString("language","")?: ""

    fun getLoginSuccess(context: Context):LoginSuccessResult?{
        // Reads back what saveLoginSuccess wrote; getHeader depends on this to get the access
        // token.
        return when (val value = PreferenceManager.getDefaultSharedPreferences(context).getString("login_success","")) {
            "" -> null
            else ->{
                return try {
                    Gson().fromJson(value,object : TypeToken<LoginSuccessResult>(){}.type)
                }catch (e:Exception){
                    e.printStackTrace()
                    null
                }
            }
        }
    }
//    reminder
    fun saveReminder(context: Context,value: Schedule){
        // Only one reminder is kept, and each save replaces the one before it.
        val reminder = Gson().toJson(value)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("reminder",reminder)
        editor.apply()
    }

    fun getReminder(context: Context):Schedule?{
        return when (val value = PreferenceManager.getDefaultSharedPreferences(context).getString("reminder","")) {
            "" -> null
            else ->{
                return try {
                    Gson().fromJson(value,object : TypeToken<Schedule>(){}.type)
                }catch (e:Exception){
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    fun removeReminder(context: Context?){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove("reminder")
        editor.apply()
    }

//    facebook
    fun saveFbRegister(context: Context,value: FbRegisterResult?){
        // Stored under the same key that logout removes, so getFbRegister returns null after a
        // logout.
        val data = Gson().toJson(value)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("fb_register",data)
        editor.apply()
    }

    fun getFbRegister(context: Context):FbRegisterResult?{
        return when (val value = PreferenceManager.getDefaultSharedPreferences(context).getString("fb_register","")) {
            "" -> null
            else ->{
                return try {
                    Gson().fromJson(value,object : TypeToken<FbRegisterResult>(){}.type)
                }catch (e:Exception){
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    fun saveFBToken(context: Context,token:String){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("fb_token",token)
        editor.apply()
    }
//add new token
    fun saveFBNewToken(context: Context,value : Boolean){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Kept apart from fb_token, which is written separately by saveFBToken; this flag defaults
        // to false in getFBNewToken.
        editor.putBoolean("fb_new_token",value)
        editor.apply()
    }

    fun getFBToken(context: Context):String = PreferenceManager.getDefaultSharedPreferences(context).getString("fb_token","")?:""

    fun getFBNewToken(context: Context):Boolean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fb_new_token",false)

    /**
     * Only the token is removed; the fb_new_token flag keeps whatever value it last had.
     */
    fun removeFBToken(context: Context){
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove("fb_token")
        editor.apply()
    }

    /**
     * Builds a fresh mutable map on each call, so callers can add or change entries without
     * affecting later calls.
     */
    fun getHeader(context: Context):MutableMap<String,String>{
        val loginSuccessResult = getLoginSuccess(context)
        // The lang header carries the saved language, or "" if none was saved; the token comes
        // from the login result parsed from preferences on each call.
        return mutableMapOf("Authorization" to "Bearer ${loginSuccessResult?.accessToken}","Content-Type" to "application/json","lang" to getLanguage(context))
    }
}

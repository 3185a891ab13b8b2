/*
 * Fetches the bank list with an HTTP GET on a background thread and hands the result to a Callback
 * on the main thread. onPreExecute calls onWaitingConnectServer. doInBackground then reads the
 * whole response body into one string and sets the shared failed flag on a connection or read
 * error. onPostExecute uses that flag to call either onErrorLoading or onFinishLoading. Before
 * DataHelper.parseData turns the body into a BankResult, the body is wrapped as the data field of
 * a JSON object.
 */
package com.fennolio.citizen.screens.payment.transfermethod

import android.os.AsyncTask
import android.text.TextUtils

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.BankResult

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class LoadBanks(var callback: Callback) : AsyncTask<String, Void, String>() {
    override fun onPreExecute() {
        super.onPreExecute()
        callback.onWaitingConnectServer()
    }

    /**
     * doInBackground sets this on the worker thread and onPostExecute reads it afterwards.
     * AsyncTask runs those two in that order, so the flag is settled before it is checked.
     */
    private var failed = false

    /**
     * Network and read errors are logged and reported through onErrorLoading, and the text read
     * so far is returned, possibly empty.
     */
    override fun doInBackground(vararg params: String): String {
        val urlString = params[0] // URL to call

        val resultToDisplay = StringBuffer()
        val url: URL

        try {
            url = URL(urlString)

        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("invalid url")

        }

        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.doOutput = false
            urlConnection.doInput = true
            urlConnection.useCaches = false
            urlConnection.requestMethod = "GET"
            urlConnection
                    .setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
            val return_code = urlConnection.responseCode
            // Any status other than 200, other 2xx codes included, goes to the outer catch as a
            // failure.
            if (return_code != 200) {
                throw  IOException("Post failed with error code $return_code")
            }
            val `in` = BufferedReader(InputStreamReader(urlConnection.inputStream))
            // Reading stops at the end of the stream
            do {
                var inputLine: String?
                try {
                    inputLine = `in`.readLine()
                    // readLine drops line terminators, so a body whose two lines are "[" and "]"
                    // is stored as "[]".
                    if (inputLine != null) resultToDisplay.append(inputLine)
                } catch (e: Exception) {
                    `in`.close()
                    // A failed read closes the reader and clears the line so the loop ends.
                    failed = true
                    inputLine = null
                }

            } while (inputLine != null)
            `in`.close()
        } catch (e: Exception) {

            failed = true
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }

        return resultToDisplay.toString()
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (failed) {
            callback.onErrorLoading()
            return
        }
        val buffer = StringBuffer()
        buffer.append("{\"data\":")
        // For example, a body [{...}] becomes {"data":[{...}]}, so the parser sees one object with
        // a data field.
        buffer.append(result)
        buffer.append("}")
        callback.apply {
            onFinishLoading(DataHelper.parseData(buffer.toString(), BankResult::class.java))
        }
    }

    interface Callback {
        fun onErrorLoading()
        fun onFinishLoading(value: BankResult?)
        fun onWaitingConnectServer()
    }
}

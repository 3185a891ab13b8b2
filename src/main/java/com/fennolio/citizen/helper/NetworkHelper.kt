package com.fennolio.citizen.helper

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    /**
     * True while the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}

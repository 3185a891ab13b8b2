/*
 * Runs when the Firebase instance-ID token is refreshed. It reads the current token and stores it
 * through PreferenceHelper, then sets a true new-token flag.
 */
package com.fennolio.citizen.firebase

import android.util.Log

import com.fennolio.citizen.helper.PreferenceHelper
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class FBInstanceIdService : FirebaseInstanceIdService() {

  override fun onTokenRefresh() {
    super.onTokenRefresh()

    val refreshedToken = FirebaseInstanceId.getInstance().token
    // The !! throws on a null token before anything is saved.
    Log.d("FBInstanceIdService", "Refreshed token: ${refreshedToken!!}")

    PreferenceHelper.saveFBToken(baseContext, refreshedToken)
    PreferenceHelper.saveFBNewToken(baseContext, true)
  }
}

/*
 * Bound service whose binder hands local clients the running instance, so they can call getPhotos
 * directly. That call reads photos through StorageHelper only when external storage is active.
 */
package com.fennolio.citizen.services.photo

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.fennolio.citizen.helper.StorageHelper
import com.fennolio.citizen.services.support.Photo

class PhotoService : Service() {
    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    inner class LocalBinder : Binder() {
        val service: PhotoService
            get() = this@PhotoService
    }

    /**
     * Returns an empty list when storage is inactive or when StorageHelper throws. The exception
     * is only printed, not rethrown.
     */
    fun getPhotos(context: Context): List<Photo> {
        var photos: List<Photo> = ArrayList()
        try {
            if (StorageHelper.isExternalStorageActive) {
                photos = StorageHelper.getAllPhoto(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return photos
    }
}

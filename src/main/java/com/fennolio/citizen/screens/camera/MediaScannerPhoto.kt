/*
 * Wraps a MediaScannerConnection that scans one file with the given MIME type and reports the
 * result to a Callback. Calling scan() connects. The connected event starts the scan. Completion
 * disconnects and then forwards path and uri to the callback.
 */
package com.fennolio.citizen.screens.camera

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

class MediaScannerPhoto(ctx: Context, path: String, type: String, callback: Callback) : MediaScannerConnection.MediaScannerConnectionClient {

    private var _mConn: MediaScannerConnection? = MediaScannerConnection(ctx, this)
    private var _mPath: String = path
    private var _mMimetype: String = type
    private var _callback: Callback? = callback

    fun scan() {
        _mConn?.connect()
    }

    override fun onMediaScannerConnected() {
        _mConn?.scanFile(_mPath, _mMimetype)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        _mConn?.disconnect()
        _callback?.onScanCompleted(path, uri)
    }

    interface Callback {
        fun onScanCompleted(path: String?, uri: Uri?)
    }
}

/*
 * Reads image records from the MediaStore and turns content, document and file Uris into
 * filesystem paths. getAllPhoto and getNewPhoto run the same loop over the external and then the
 * internal image table, close each cursor in finally and skip a table whose query throws. getPath
 * first rewrites a document Uri into a plain content Uri with an optional _id selection, then
 * reads the DATA column through the same kind of ContentResolver query; the isXxxDocument checks
 * pick the rewrite by authority. The object keeps no state, so its calls can come in any order.
 */
package com.fennolio.citizen.helper

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.fennolio.citizen.services.support.Photo

object StorageHelper {


    /**
     * True only for MEDIA_MOUNTED, which is a read-write mount; a read-only mount, a missing
     * volume or any other state gives false.
     */
    val isExternalStorageActive: Boolean
        get() {
            val state = Environment.getExternalStorageState()

            return when (state) {
                Environment.MEDIA_MOUNTED -> true
                Environment.MEDIA_MOUNTED_READ_ONLY -> false
                else -> false
            }
        }


    /**
     * Returns external photos first and internal ones after them, each group ordered newest _ID
     * first; an empty list means there were no rows or every query failed.
     */
    fun getAllPhoto(context: Context): List<Photo> {
        val listPhotos = arrayListOf<Photo>()
        val uri = listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        for (item in uri) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                        item,
                        arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA),
                        null,
                        null,
                        MediaStore.Images.Media._ID + " DESC")
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                        val url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        // Rows with a null DATA path are dropped, so the list can be shorter than
                        // the cursor count.
                        if (url != null) listPhotos.add(Photo(id, url))
                    }
                }
            } catch (ex: SQLException) {
                // Skip this volume and go on with the next one
            } catch (e: Exception) {
                // Skip this volume and go on with the next one
            } finally {
                cursor?.close()
            }
        }

        return listPhotos
    }

    /**
     * Finds the image whose DATA equals path in both tables. photo is overwritten on every
     * matching row, so the last match seen wins: with _ID DESC order that is the lowest matching
     * _ID in the internal table, or in the external table if only that one matched. Returns null
     * when nothing matches.
     */
    fun getNewPhoto(context: Context, path: String?): Photo? {
        var photo:Photo? = null
        val uri = listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        for (item in uri) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                        item,
                        arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA),
                        "${MediaStore.Images.Media.DATA}= ?",
                        arrayOf(path),
                        MediaStore.Images.Media._ID + " DESC")
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                        val url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        if (url != null) photo = Photo(id, url)
                    }
                }
            } catch (ex: SQLException) {
                // Skip this volume and go on with the next one
            } catch (e: Exception) {
                // Skip this volume and go on with the next one
            } finally {
                cursor?.close()
            }
        }

        return photo
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Resolves a Uri to a filesystem path or null. Document Uris are rewritten first, and uri,
     * selection and selectionArgs carry that rewrite into the content branch below; a plain
     * content or file Uri goes straight there.
     */
    @SuppressLint("NewApi")
    fun getPath(context: Context, uri: Uri): String? {

        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        // DocumentProvider
        var uri: Uri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        if (isKitKat && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {


            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // An id such as "primary:DCIM/a.jpg" splits into ["primary", "DCIM/a.jpg"]; only
                // the second part is appended to the external storage root.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]

            } else if (isDownloadsDocument(uri)) {

                val id = DocumentsContract.getDocumentId(uri)
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // For an id such as "image:42" the Uri becomes the external images table, queried
                // with _id=? and "42"; an unlisted type keeps the document Uri but still gets that
                // selection.
                when (type) {
                    "image" -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {

            val projection = arrayOf(MediaStore.Images.Media.DATA)
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                // A null cursor or a missing DATA column throws here and is swallowed by the
                // catch, and so is any other exception; these cases, and an empty cursor, fall
                // through to return null.
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index)
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }

        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // A file Uri needs no lookup, since its path is already the filesystem path.
            return uri.path
        }
        return null
    }
}

/*
 * Binds one selectable photo row: Glide loads the Photo's path into the photo view, the check mark
 * follows the selection flag, and a tap on either image hands the whole Selected value to the
 * callback.
 */
package com.fennolio.citizen.screens.camera

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.support.Photo
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide

class PhotoItem(mContext: Context, var data: Selected?, var callback: Callback)
    : BaseItem<Any>(mContext, data), View.OnClickListener {

    private var _mImageViewChecked: ImageView? = null

    override fun onBindView(view: View?) {
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)
            ?.let {
                Glide.with(mContext)
                    .load((data?.data as Photo).path)
                    .into(it)
            }
        _mImageViewChecked = view?.findViewById(R.id.mImageViewChecked)
        // A true flag shows the check mark and a false flag removes it from layout with GONE. A
        // null data or null flag throws, so every bound item needs a non-null selection.
        when (data?.selected) {
            true -> _mImageViewChecked?.visibility = View.VISIBLE
            false -> _mImageViewChecked?.visibility = View.GONE
            else -> throw NullPointerException()
        }
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewChecked)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewPhoto, R.id.mImageViewChecked ->
                callback.onTapItem(data)
        }
    }

    override fun onInitLayout() = R.layout.item_photo

    interface Callback {
        fun onTapItem(value: Selected?)
    }
}

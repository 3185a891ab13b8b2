/*
 * Renders one clickable contact row: onBindView shows name, loads the image resource into the icon
 * with Glide, and registers this item as click listener on four views. A click on any of them
 * writes this row's id into the shared callback.
 */
package com.fennolio.citizen.screens.contact

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.bumptech.glide.Glide

class ContactItem(context: Context,var id:Int?,var image:Int?,var name:String,var callback:MutableLiveData<Int>) : BaseItem<Any>(context), View.OnClickListener {
    override fun onInitLayout(): Int {
        return R.layout.item_contact
    }

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewContactName)?.text = name
        view?.findViewById<ImageView>(R.id.mImageViewContact)?.let {
            Glide.with(mContext)
                .load(image)
                .into(it)
        }

        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutService)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewContact)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageView)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.mTextViewContactName)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // All four ids give the same result; setting value needs the main thread, where click
            // events arrive.
            R.id.mConstraintLayoutService,R.id.mImageViewContact,R.id.mTextViewContactName,R.id.mImageView -> callback.value = this.id
        }
    }
}

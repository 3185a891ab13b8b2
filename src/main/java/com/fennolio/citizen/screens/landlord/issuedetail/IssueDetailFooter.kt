/*
 * Fills an issue-detail footer from a LandLordIssueDetailResult with the hero's full name, the
 * first phone number and an avatar loaded by Glide. Three phone views share one click handler.
 * When a first phone number exists, the handler joins its international code and number and passes
 * them to the Callback, leaving dialling to the owner. Only the first entry of the phone list is
 * ever shown or passed on.
 */
package com.fennolio.citizen.screens.landlord.issuedetail

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.LandLordIssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class IssueDetailFooter(mContext: Context, var data : LandLordIssueDetailResult, var callback : Callback) : BaseItem<Any>(mContext, data), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.footer_issue_detail
    }

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewName)?.let {
            // Each name part goes through DataHelper.initText separately, and the joining space is
            // always written.
            it.text = "${DataHelper.initText(data.hero?.firstName)} ${DataHelper.initText(data.hero?.lastName)}"
        }
        // A null hero, a null phone list or an empty list skips this branch.
        if (data.hero?.phoneNumbers?.isNotEmpty() == true) {
            val phoneNumber = data.hero?.phoneNumbers?.get(0)
            view?.findViewById<TextView>(R.id.mTextViewPhoneNumber)?.let {
                // With code 44 and number 7000 the row shows "(44) 7000".
                it.text = "(${DataHelper.initText(phoneNumber?.intTelCode)}) ${phoneNumber?.phoneNumber}"
            }
        }
        view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.let {
            // The avatar is cropped to a circle, and a failed load shows ic_person_circle instead.
            Glide.with(mContext).load(data.hero?.avatar).apply(RequestOptions.circleCropTransform().error(R.drawable.ic_person_circle)).into(it)
        }
        // Listeners are attached even when there is no phone number, because onClick checks for
        // that itself.
        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutPhone)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewIconPhone)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.mTextViewPhoneNumber)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mConstraintLayoutPhone,
            R.id.mImageViewIconPhone,
            R.id.mTextViewPhoneNumber -> {
                // A null hero, a null list or an empty list returns here.
                if (data.hero?.phoneNumbers?.isNotEmpty() != true)
                    return
                // With the same example the callback gets "447000", with no parentheses or space,
                // unlike the displayed text.
                callback.onTapCall("${data.hero?.phoneNumbers?.get(0)?.intTelCode}${data.hero?.phoneNumbers?.get(0)?.phoneNumber}")
            }
        }
    }

    interface Callback {
        fun onTapCall(phoneNumber : String?)
    }
}

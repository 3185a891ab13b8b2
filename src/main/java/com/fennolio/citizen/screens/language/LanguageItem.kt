/*
 * Draws one Language row and reports taps back through Callback. onBindView loads the flag icon
 * with Glide and shows the "no" name. It shows the check mark when mCurrent equals mLocale. It
 * also enables the row only for a fixed set of locales.
 */
package com.fennolio.citizen.screens.language

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.bumptech.glide.Glide

class LanguageItem(context: Context, data: Language, private val mCallback: Callback) : BaseItem<Language>(context, data), View.OnClickListener {

    override fun onBindView(view: View?) {
        // The click listener is set on the inner layout, not on the root view passed in.
        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutItem)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let { Glide.with(mContext).load(mData?.mIcon).into(it) }
        view?.findViewById<TextView>(R.id.mTextViewLanguage)?.text = mData?.mLanguages?.get("no")
        // For example, with mCurrent "en", only the row with mLocale "en" is checked.
        val mChecked = mData?.mCurrent == mData?.mLocale
        // INVISIBLE rather than GONE keeps the row layout the same size whether or not it is
        // checked.
        view?.findViewById<ImageView>(R.id.mImageViewChecked)?.visibility = (if (mChecked) View.VISIBLE else View.INVISIBLE)
        // Only vi, en, zh and ko rows are enabled; fr and ja rows are disabled.
        view?.isEnabled = mData?.mLocale in listOf("vi", "en", "zh", "ko")
    }

    override fun onClick(view: View?) {
        // Passes the bound data, which may be null, on to onTapItem in the fragment.
        mCallback.onTapItem(mData)
    }

    override fun onInitLayout(): Int = R.layout.item_login_language

    interface Callback {
        fun onTapItem(value: Language?)
    }
}

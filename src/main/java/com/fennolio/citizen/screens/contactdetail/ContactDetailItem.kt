/*
 * Displays one contact's title and phone number in a list row, and publishes that contact to a
 * shared LiveData whenever the row or any of its parts is tapped.
 */
package com.fennolio.citizen.screens.contactdetail

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.ContactsResult.Contact
import kotlinx.android.synthetic.main.item_contact_detail.view.*

class ContactDetailItem(context: Context, var data: Contact, var callback: MutableLiveData<Contact>) : BaseItem<Any>(context, data), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.item_contact_detail
    }

    override fun onBindView(view: View?) {
        view?.mTextViewName?.text = DataHelper.initText(data.title)
        view?.mTextViewPhoneNumber?.text = DataHelper.initText(data.phone)

        // The row and each of its children get the same listener, so a tap anywhere on the row
        // posts the contact.
        view?.mConstraintLayout?.setOnClickListener(this)
        view?.mTextViewName?.setOnClickListener(this)
        view?.mTextViewPhoneNumber?.setOnClickListener(this)
        view?.mImageViewPhone?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Setting value on the main thread notifies active observers synchronously.
        callback.value = data
    }
}

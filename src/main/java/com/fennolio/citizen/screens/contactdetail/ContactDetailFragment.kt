/*
 * Shows the phone contacts of one category, filtered by a quarter chosen in a header, and places a
 * call when a contact is tapped. On init it loads the quarters, and their arrival fills the list
 * shared with the header and requests contacts for the first quarter. Each value set on
 * mHeaderCallback reloads contacts for that quarter. Each contact row sets mItemCallback, which
 * either starts a call or asks for CALL_PHONE permission. The OK button of any error dialog
 * finishes the host activity.
 */
package com.fennolio.citizen.screens.contactdetail

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.DividerItemDecoration
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ContactsInterface
import com.fennolio.citizen.middle.inter.QuarterInterface
import com.fennolio.citizen.middle.presenter.ContactsPresenter
import com.fennolio.citizen.middle.presenter.QuarterPresenter
import com.fennolio.citizen.screens.feedback.ContactDetailHeader
import com.fennolio.citizen.services.result.ContactsResult
import com.fennolio.citizen.services.result.ContactsResult.Contact
import com.fennolio.citizen.services.result.QuarterResult
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.fragment_contact_detail.view.*

class ContactDetailFragment : BaseFragment(), ContactsInterface.RequiredViewOps, QuarterInterface.RequiredViewOps, MessageDialog.Callback {

    // The category number from the arguments picks the title and is sent as a string with each
    // contacts request.
    private var idCategory: Int? = 0

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_contact_detail
    }

    private var mAdapter: BaseAdapter<Any>? = null

    private var mContactsPresenter: ContactsPresenter? = null

    private var mQuarterPresenter: QuarterPresenter? = null

    // The header holds this same list, so it is rebound after the list is refilled.
    private var mQuarterResults: MutableList<QuarterResult> = mutableListOf()

    // This LiveData is handed to the header, and each value set on it reloads contacts for that
    // quarter.
    private var mHeaderCallback: MutableLiveData<Selected> = MutableLiveData()

    // This LiveData is handed to every contact row, and each value set on it starts a call
    // attempt.
    private var mItemCallback: MutableLiveData<Contact> = MutableLiveData()

    companion object {
        val TAG: String = ContactDetailFragment::class.java.simpleName!!

        fun newInstance(args: Bundle): ContactDetailFragment {
            val fragment = ContactDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInit() {
        // Bundle.getInt returns 0 when the key is absent, so missing arguments fall back to
        // category 0.
        idCategory = arguments.getInt("data")
        initTitle()

        mAdapter = BaseAdapter()
        view.mRecyclerView.layoutManager = LinearLayoutManager(context)
        view.mRecyclerView.adapter = mAdapter

        // The getDrawable overload that takes a theme exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.mRecyclerView.addItemDecoration(DividerItemDecoration(context.resources.getDrawable(R.drawable.divider_line_one_dp, context.theme)))
        } else {
            view.mRecyclerView.addItemDecoration(DividerItemDecoration(context.resources.getDrawable(R.drawable.divider_line_one_dp)))
        }
        // The header is added before any quarters arrive, so it starts with an empty list.
        mAdapter?.addHeader(ContactDetailHeader(context, mQuarterResults, mHeaderCallback))

        mContactsPresenter = ContactsPresenter(this)

        mQuarterPresenter = QuarterPresenter(this)
        // Contacts are not requested here; the first request waits for the quarters in
        // getQuarterFinish.
        mQuarterPresenter?.getQuarterRequest(PreferenceHelper.getHeader(context))

        initObserve()
    }

    private fun requestCallPermission() {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), Constants.Activity.CALL_REQUEST_PERMISSION_CODE)
    }

    private fun checkCallPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    private fun initObserve() {
        mItemCallback?.observe(this, object : Observer<Contact> {
            override fun onChanged(contact: Contact?) {
                // The contact is stored before the permission check so that call() can still use
                // it after a later permission grant.
                mContact = contact
                val check = checkCallPermission()
                when {
                    check -> {
                        call()
                    }
                    !check -> {
                        requestCallPermission()
                    }
                }
            }
        })
        mHeaderCallback?.observe(this, object : Observer<Selected> {
            override fun onChanged(selected: Selected?) {
                // The selected payload is cast to QuarterResult, so every Selected set on this
                // LiveData must wrap one.
                mContactsPresenter?.getContactsRequest(PreferenceHelper.getHeader(context), idCategory.toString(), (selected?.data as QuarterResult).id)
            }
        })
    }

    private fun initTitle() {
        // Categories 0 to 5 have their own titles, and any other value, including null, shows the
        // shopping mall title.
        onInitTitle(
                when (idCategory) {
                    0 -> {
                        getString(R.string.manager_department)
                    }
                    1 -> {
                        getString(R.string.need_contact)
                    }
                    2 -> {
                        getString(R.string.facilities_service)
                    }
                    3 -> {
                        getString(R.string.health_care)
                    }
                    4 -> {
                        getString(R.string.bank)
                    }
                    5 -> {
                        getString(R.string.education)
                    }
                    else -> {
                        getString(R.string.shopping_mall)
                    }
                }
        )
    }

    /*
    * //
    * Contacts interface
    * //
    * */

    override fun getContactsWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    override fun getContactsServerError() {
        hideLoadingDialog()
        // The message dialog uses this fragment as its callback, so tapping OK closes the screen.
        showMessageDialog(getString(R.string.error_connect), 0.75F, TAG, this)
    }

    override fun getContactsError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75F, TAG, this)
    }

    override fun getContactsFinish(result: ContactsResult?) {
        hideLoadingDialog()

        // Each finished request replaces the items rather than appending to them, and a null
        // result or null list leaves no contact rows.
        mAdapter?.removeAllItem()
        result?.results?.map {
            mAdapter?.addItem(ContactDetailItem(context, it, mItemCallback))
        }
    }

    override fun onTapOk() {
        // Every error dialog here passes this fragment as its callback, so OK always ends up here.
        activity.finish()
    }

    override fun onTapCancel() {

    }

    /*
    * //
    * Quarter interface
    * //
    * */

    override fun getQuarterWaitingConnectServer() {

    }

    override fun getQuarterServerError() {
        // Quarter errors have no loading dialog to hide, since getQuarterWaitingConnectServer
        // shows none.
        showMessageDialog(getString(R.string.error_connect), 0.75F, TAG, this)
    }

    override fun getQuarterError(code: Int?) {
        showMessageDialog(getString(R.string.error_occur), 0.75F, TAG, this)
    }

    override fun getQuarterFinish(result: List<QuarterResult>?) {
        mQuarterResults.clear()
        // For example, quarters A, B and C load contacts for A alone, while all three go into the
        // shared list.
        result!!.forEachIndexed { index, quarterResult ->
            if (index == 0) {
                mContactsPresenter?.getContactsRequest(PreferenceHelper.getHeader(context), idCategory.toString(), quarterResult.id)
            }
            mQuarterResults.add(quarterResult)
        }
        // Position 0 is rebound so that the header picks up the refilled quarter list.
        mAdapter?.notifyItemChanged(0)
    }

    private var mContact: Contact? = null

    // The lint missing-permission check is suppressed because callers run this only after
    // checkCallPermission passes or after the grant arrives.
    @SuppressLint("MissingPermission")
    fun call() {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:${mContact?.phone}")
        activity.startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constants.Activity.CALL_REQUEST_PERMISSION_CODE -> {
                when {
                    // An empty result array, as happens when the request is interrupted, does
                    // nothing, and a denial is only logged.
                    grantResults.isEmpty() -> {
                    }
                    grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        //fire call
                        call()
                    }
                    grantResults[0] != PackageManager.PERMISSION_GRANTED -> {
                        //user deny call permission
                        Log.d(TAG, "Permission Denied, You cannot access calling.")
                    }
                }
            }
        }
    }
}

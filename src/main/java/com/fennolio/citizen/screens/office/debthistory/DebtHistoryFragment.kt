/*
 * Shows one office's debt breakdown. onInit builds the adapter and presenter, and onResume asks
 * the presenter for the history using the stored header and the "data" argument. The presenter
 * answers through the RequiredViewOps callbacks below. The waiting callback shows a loading
 * dialog, and the error callbacks hide it and show a message whose OK closes the activity. The
 * finish callback rebuilds the list as one header plus four fee sections.
 */
package com.fennolio.citizen.screens.office.debthistory

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.OfficeDebtHistoryInterface
import com.fennolio.citizen.middle.presenter.OfficeDebtHistoryPresenter
import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

import kotlinx.android.synthetic.main.fragment_office_debt_history.*

class DebtHistoryFragment : BaseFragment(), OfficeDebtHistoryInterface.RequiredViewOps,
    MessageDialog.Callback {

    // Holds the header and the four fee sections, and is cleared and refilled on each successful
    // load.
    private var mAdapter: BaseAdapter<Any>? = null

    private var mOfficeDebtHistoryPresenter: OfficeDebtHistoryPresenter? = null

    override fun getMFragmentLayout(): Int = R.layout.fragment_office_debt_history

    override fun onTapCancel() {}

    // Both error dialogs pass this fragment as their callback, so confirming either one closes the
    // host activity.
    override fun onTapOk() {
        activity!!.finish()
    }

    override fun onInit() {
        mAdapter = BaseAdapter()

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        mOfficeDebtHistoryPresenter =
            OfficeDebtHistoryPresenter(this)
    }

    override fun onResume() {
        super.onResume()

        // With an empty or missing "data" argument no request is sent and the list stays empty.
        // Otherwise the history is requested again on every resume.
        if (TextUtils.isEmpty(arguments?.getString("data"))) return
        mOfficeDebtHistoryPresenter?.getOfficeDebtHistoryRequest(
            PreferenceHelper.getHeader(
                context!!
            ), arguments?.getString("data")
        )
    }

    override fun getOfficeDebtHistoryWaitingConnectServer() {
        showLoadingDialog(DebtHistoryFragment::class.java.simpleName)
    }

    override fun getOfficeDebtHistoryServerError() {
        hideLoadingDialog()

        showMessageDialog(
            getString(R.string.error_connect),
            0.75f, DebtHistoryFragment::class.java.simpleName, this
        )
    }

    // The code is not inspected, so every error code gets the same data-error message.
    override fun getOfficeDebtHistoryError(code: Int?) {
        hideLoadingDialog()

        showMessageDialog(
            getString(R.string.error_data),
            0.75f, DebtHistoryFragment::class.java.simpleName, this
        )
    }

    override fun getOfficeDebtHistoryFinish(value: OfficeDebtHistoryResult?) {
        hideLoadingDialog()

        // Clearing first stops repeated resumes from stacking duplicate headers and sections.
        mAdapter?.removeAll()

        mAdapter?.addHeader(DebtHistoryHeader(context!!, value))

        // Each section pairs a fixed title string with one debt list from the result. A null
        // result still yields four sections, each with a null list.
        mAdapter?.addItem(
            DebtHistoryItem(
                context!!, getString(R.string.manage_fee),
                value?.managementDebt
            )
        )
        mAdapter?.addItem(
            DebtHistoryItem(
                context!!, getString(R.string.electricity_fee),
                value?.electricityDebt
            )
        )
        mAdapter?.addItem(
            DebtHistoryItem(
                context!!, getString(R.string.overtime_fee),
                value?.overtimeDebt
            )
        )
        mAdapter?.addItem(
            DebtHistoryItem(
                context!!, getString(R.string.other_fee), value?.otherDebt
            )
        )
    }

    companion object {

        fun newInstance(args: Bundle): DebtHistoryFragment {
            val fragment = DebtHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

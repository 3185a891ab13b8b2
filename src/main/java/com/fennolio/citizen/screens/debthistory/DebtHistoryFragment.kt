/*
 * Shows one debt summary as a list: on each resume it asks DebtHistoryPresenter for the record
 * keyed by the "data" argument, and the presenter answers through the RequiredViewOps callbacks.
 * The waiting callback shows a loading dialog. Both failure callbacks hide it and show a message
 * dialog whose OK closes the host activity. The finish callback rebuilds the adapter with one
 * header and five fee groups. The adapter and presenter are created in onInit, and the ?. calls do
 * nothing if they are still null.
 */
package com.fennolio.citizen.screens.debthistory

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.DebtHistoryInterface
import com.fennolio.citizen.middle.presenter.DebtHistoryPresenter
import com.fennolio.citizen.services.result.DebtHistoryResult

class DebtHistoryFragment : BaseFragment(), DebtHistoryInterface.RequiredViewOps, MessageDialog.Callback {
    override fun getMFragmentLayout(): Int {
        return R.layout.layout_list;
    }

    private var mAdapter : BaseAdapter<Any>? = null;
    private var mDebtHistoryPresenter: DebtHistoryPresenter?  = null;

    companion object{
        fun newInstance(args: Bundle): DebtHistoryFragment {
            val fragment = DebtHistoryFragment();
            fragment.arguments = args;
            return fragment;
        }
    }

    override fun onInit() {
        this.mAdapter = BaseAdapter();
        // The !! on view requires onInit to be called only after the fragment's view exists.
        this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this.context);
        this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = this.mAdapter;
        this.mDebtHistoryPresenter = DebtHistoryPresenter(this);
    }

    override fun onResume() {
        super.onResume();
        // A missing or empty "data" argument skips the request and leaves the list as it was.
        if(TextUtils.isEmpty(arguments!!.getString("data"))){
            return
        }
        // Runs on every resume, so returning to the screen fetches the record again.
        this.mDebtHistoryPresenter?.getDebtHistoryRequest(
            PreferenceHelper.getHeader(
                this.requireContext()
            ),
            arguments!!.getString("data")
        );
    }

    override fun getDebtHistoryWaitingConnectServer() {
        showLoadingDialog(DebtHistoryFragment::class.java.simpleName);
    }

    override fun getDebtHistoryConnectServerError() {
        hideLoadingDialog();
        showMessageDialog(getString(R.string.error_connect), 0.75F, DebtHistoryFragment::class.java.simpleName
            , this);
    }

    override fun getDebtHistoryError(code: Int?) {
        hideLoadingDialog();
        showMessageDialog(getString(R.string.error_data), 0.75F, DebtHistoryFragment::class.java.simpleName, this);
    }

    override fun getDebtHistoryFinish(value: DebtHistoryResult?) {
        hideLoadingDialog();
        // Clearing first keeps repeated resumes from stacking duplicate header and fee rows.
        this.mAdapter?.removeAll();
        this.mAdapter?.addHeader(
            DebtHistoryHeader(
                this.requireContext(),
                value
            )
        )
        // Each fee group gets its own DebtHistoryItem in a fixed order: manage, water, park,
        // service, other; a null result passes null lists to all five.
        this.mAdapter?.addItem(
            DebtHistoryItem(
                this.requireContext(),
                getString(R.string.manage_fee),
                value?.totalManageDebt
            )
        )
        this.mAdapter?.addItem(
            DebtHistoryItem(
                this.requireContext(),
                getString(R.string.water_fee),
                value?.totalWaterDebt
            )
        )
        this.mAdapter?.addItem(
            DebtHistoryItem(
                this.requireContext(),
                getString(R.string.park_fee),
                value?.totalParkDebt
            )
        )
        this.mAdapter?.addItem(
            DebtHistoryItem(
                this.requireContext(),
                getString(R.string.service_fee),
                value?.totalServiceDebt
            )
        )
        this.mAdapter?.addItem(
            DebtHistoryItem(
                this.requireContext(),
                getString(R.string.other_fee),
                value?.totalOtherDebt
            )
        )
    }

    /**
     * OK on either error dialog ends the whole activity, not just this fragment.
     */
    override fun onTapOk() {
        requireActivity().finish();
    }

    override fun onTapCancel() {
    }
}

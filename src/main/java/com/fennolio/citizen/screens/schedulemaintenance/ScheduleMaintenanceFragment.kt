/*
 * Shows maintenance entries as a list, filtered by a date picked in the list header. onInit builds
 * the adapter with the date header, starts observing the header's LiveData, then creates the
 * presenter and sends a first request with an empty date string. The presenter reports back
 * through the RequiredViewOps methods. The waiting callback shows a loading dialog, both error
 * callbacks hide it and show a message, and the finish callback rebuilds the rows. Every date the
 * header later publishes starts a new request, with the same header value taken from
 * PreferenceHelper.
 */
package com.fennolio.citizen.screens.schedulemaintenance

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ScheduleMaintenanceInterface
import com.fennolio.citizen.middle.presenter.ScheduleMaintenancePresenter
import com.fennolio.citizen.services.result.ScheduleMaintenanceResult

import kotlinx.android.synthetic.main.fragment_schedule_maintenance.*

class ScheduleMaintenanceFragment : BaseFragment(), ScheduleMaintenanceInterface.RequiredViewOps {
    private var mAdapter: BaseAdapter<Any>? = null
    private var mScheduleMaintenancePresenter : ScheduleMaintenancePresenter? = null
    // Shared with the header row: the header writes the picked date here and initObserve turns
    // each new value into a request.
    private var mHeaderCallback: MutableLiveData<String?> = MutableLiveData()

    override fun onInit() {
        onInitTitle(getString(R.string.schedule_maintenance))

        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mAdapter?.addHeader(ScheduleMaintenanceHeader(context, mHeaderCallback))

        initObserve()

        // Init Presenter
        mScheduleMaintenancePresenter = ScheduleMaintenancePresenter(this)
        // The first load sends an empty date; later requests send the date string coming from the
        // header.
        mScheduleMaintenancePresenter?.getScheduleMaintenanceRequest(PreferenceHelper.getHeader(context), "")
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_schedule_maintenance
    }

    override fun getScheduleMaintenanceWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    override fun getScheduleMaintenanceServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
    }

    override fun getScheduleMaintenanceError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
    }

    override fun getScheduleMaintenanceFinish(value: ScheduleMaintenanceResult?) {
        hideLoadingDialog()

        // Old rows are removed first, so each response replaces the list rather than adding to it.
        mAdapter?.removeAllItem()
        // prev carries the entry added just before, so each row can compare its start day with the
        // row above. For results A, B, C the rows get (null, A), (A, B), (B, C).
        var prev: ScheduleMaintenanceResult.ScheduleMaintenance? = null
        // A null result or a null results list leaves the list with no rows.
        value?.results?.let {
            for (item in it) {
                mAdapter?.addItem(ScheduleMaintenanceItem(context, prev, item))
                prev = item
            }
        }
    }

    private fun initObserve() {
        // The fragment is the lifecycle owner, so LiveData delivers dates only while it is active.
        // Each delivered value is a yyyy-MM-dd string from the header.
        mHeaderCallback.observe(this, Observer<String?> {
            mScheduleMaintenancePresenter?.getScheduleMaintenanceRequest(PreferenceHelper.getHeader(context), it)
        })
    }

    companion object {
        fun newInstance(args: Bundle): ScheduleMaintenanceFragment {
            val mScheduleMaintenanceFragment = ScheduleMaintenanceFragment()
            mScheduleMaintenanceFragment.arguments = args
            return mScheduleMaintenanceFragment
        }

        val TAG = ScheduleMaintenanceFragment::class.java.simpleName!!
    }
}

/*
 * Shows a fixed list of seven contact categories and opens ContactDetailActivity for the tapped
 * one. Every ContactItem shares one MutableLiveData; a tap writes the row index into it, and the
 * observer from initObserve turns that index into the "data" extra.
 */
package com.fennolio.citizen.screens.contact

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.DividerItemDecoration
import com.fennolio.citizen.screens.contactdetail.ContactDetailActivity
import java.io.Serializable

class ContactFragment : BaseFragment() {
    override fun getMFragmentLayout(): Int = R.layout.fragment_contact

    private var mAdapter: BaseAdapter<Any>? = null

    /**
     * Shared with every row; its value is the index of the last tapped row, 0 to 6.
     */
    private var mItemCallback = MutableLiveData<Int>()
    override fun onInit() {
        // init data
        mAdapter = BaseAdapter()

        // init view
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        mAdapter?.removeAll()
        // The theme-aware getDrawable overload needs API 21; older devices use the one-argument
        // form, so both draw the same one-dp divider between rows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
                DividerItemDecoration(requireContext().resources.getDrawable(
                    R.drawable.divider_line_one_dp,
                    requireContext().theme
                ))
            )
        }else{
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
                DividerItemDecoration(requireContext().resources.getDrawable(
                    R.drawable.divider_line_one_dp))
            )
        }

        //add item
        mAdapter?.addItem(ContactItem(requireContext(), 0, R.drawable.ic_manager_department, getString(R.string.manager_department),mItemCallback))
        mAdapter?.addItem(ContactItem(requireContext(), 1, R.drawable.ic_need_contact, getString(R.string.need_contact),mItemCallback))
        mAdapter?.addItem(ContactItem(requireContext(), 2, R.drawable.ic_facilities, getString(R.string.facilities_service),mItemCallback))
        mAdapter?.addItem(ContactItem(requireContext(), 3, R.drawable.ic_health_care, getString(R.string.health_care),mItemCallback))
        mAdapter?.addItem(ContactItem(requireContext(), 4, R.drawable.ic_debit_card, getString(R.string.bank),mItemCallback))
        mAdapter?.addItem(ContactItem(requireContext(), 5, R.drawable.ic_education, getString(R.string.education),mItemCallback))
        mAdapter?.addItem(ContactItem(requireContext(), 6, R.drawable.ic_mall, getString(R.string.shopping_mall),mItemCallback))

        initObserve()
    }

    private fun initObserve() {
        mItemCallback?.observe(this, Observer<Int> {id->
            val intent = Intent(requireContext(), ContactDetailActivity::class.java)
            // The Int is boxed and passed as Serializable under the key "data"; for the mall row
            // this is 6.
            intent.putExtra("data", id as Serializable?)
            // Started from the host activity, so the result for request code 100 goes to that
            // activity rather than this fragment.
            requireActivity().startActivityForResult(intent, 100)
        })
    }

}

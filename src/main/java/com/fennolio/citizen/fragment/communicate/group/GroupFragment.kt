/*
 * Shows a vertical list in this page's RecyclerView. onInit creates the adapter, attaches it with
 * a LinearLayoutManager, then fills it with three GroupItem rows that bind no data.
 */
package com.fennolio.citizen.fragment.communicate.group

import android.support.v7.widget.LinearLayoutManager

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.list.BaseAdapter
import kotlinx.android.synthetic.main.fragment_communicate_group.view.*

class GroupFragment : SuperFragment() {
    private lateinit var mAdapter : BaseAdapter<Any>
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_communicate_group
    }

    override fun onInit() {
        mAdapter = BaseAdapter()
        view.mRecyclerView.layoutManager = LinearLayoutManager(context)
        view.mRecyclerView.adapter = mAdapter
        // The three rows are fixed, and each is built with the fragment's context.
        mAdapter.addItem(GroupItem(context))
        mAdapter.addItem(GroupItem(context))
        mAdapter.addItem(GroupItem(context))
    }
}

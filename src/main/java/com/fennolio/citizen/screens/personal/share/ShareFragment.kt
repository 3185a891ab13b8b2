/*
 * Shows a fixed list of share rows. It titles the screen, gives the RecyclerView a vertical linear
 * layout and a BaseAdapter, then adds two ShareItem rows followed by one ShareItemAction row.
 */
package com.fennolio.citizen.screens.personal.share

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter

class ShareFragment : BaseFragment() {
    override fun onInit() {
        onInitTitle(getString(R.string.book_remind))
        mAdapter = BaseAdapter()
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ShareFragment.context)
        }
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // The rows are built here rather than from data, so each run of onInit fills a new adapter
        // with the same three rows. Each row needs a non-null context.
        mAdapter?.apply {
            addItem(ShareItem(this@ShareFragment.context!!))
            addItem(ShareItem(this@ShareFragment.context!!))
            addItem(ShareItemAction(mContext = this@ShareFragment.context!!))
        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_communicate_share
    }

    private var mAdapter: BaseAdapter<Any>? = null

    companion object {
        fun newInstance(args: Bundle): ShareFragment {
            val fragment = ShareFragment()
            fragment.arguments = args
            return fragment
        }

        var TAG: String = ShareFragment::class.java.simpleName
    }
}

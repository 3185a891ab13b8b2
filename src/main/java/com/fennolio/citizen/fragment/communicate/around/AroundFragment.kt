/*
 * Shows three AroundItem rows in a RecyclerView and reacts to two callbacks. A MessageCenterDialog
 * OK tap hides the no-shared placeholder and reveals the list. A row tap opens WaveActivity for a
 * result. The share-location button is given this fragment as its click listener.
 */
package com.fennolio.citizen.fragment.communicate.around

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.messagecenter.MessageCenterDialog
import com.fennolio.citizen.screens.personal.wave.WaveActivity
import kotlinx.android.synthetic.main.fragment_communicate_around.*

class AroundFragment : SuperFragment(), View.OnClickListener, MessageCenterDialog.Callback,
    AroundItem.Callback {

    private lateinit var mAdapter: BaseAdapter<Any>

    override fun onInit() {
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this.context)
        mRecyclerView.adapter = mAdapter

        // Each row gets this fragment as its callback, so a tap on any of the three identical,
        // data-free rows lands in onTapItem.
        mAdapter.addItem(AroundItem(this.context, this))
        mAdapter.addItem(AroundItem(this.context, this))
        mAdapter.addItem(AroundItem(this.context, this))

        mButtonShareLocation.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
    }

    override fun onTapOk() {
        mConstraintLayoutNoShared.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
    }

    override fun onTapItem() {
        val intent = Intent(this.context, WaveActivity::class.java)
        // Started through the host activity, so the result for request code 100 is delivered to
        // the activity's onActivityResult rather than to this fragment.
        this.activity.startActivityForResult(intent, 100)
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_communicate_around
    }
}

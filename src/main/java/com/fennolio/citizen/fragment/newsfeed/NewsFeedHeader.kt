/*
 * Builds the news-feed header: a horizontal list of PromotionItem rows filled from the given
 * ServicesResult, plus an mTextViewAll link whose click this class handles by opening
 * PromotionActivity.
 */
package com.fennolio.citizen.fragment.newsfeed

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.screens.promotion.PromotionActivity
import com.fennolio.citizen.services.result.ServicesResult

class NewsFeedHeader(mContext: Context, var data: ServicesResult?): BaseItem<Any>(mContext, data), View.OnClickListener {
    private var mAdapter: BaseAdapter<Any>? = null

    override fun onBindView(view: View?) {
        // A fresh adapter on each bind means rows from an earlier bind are not carried over.
        mAdapter = BaseAdapter()
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        // With null data or null results, the list stays empty and this bind never sets the
        // mTextViewAll listener.
        data?.results ?: return

        // First and last promotions are flagged so they can be laid out differently
        for ((index, value) in data?.results!!.withIndex()) {
            when (index) {
                0 -> mAdapter?.addItem(PromotionItem(mContext, value, true, false))
                // With a single result, index 0 matches first, so that lone item is flagged first
                // but not last.
                data?.results!!.size - 1 -> mAdapter?.addItem(PromotionItem(mContext, value, false, true))
                else -> mAdapter?.addItem(PromotionItem(mContext, value, false, false))
            }
        }

        view?.findViewById<TextView>(R.id.mTextViewAll)?.setOnClickListener(this)
    }

    override fun onInitLayout(): Int {
        return R.layout.header_news_feed
    }

    override fun onClick(view: View?) {
        mContext.startActivity(Intent(mContext, PromotionActivity::class.java))
    }
}

/*
 * Adds pull-to-refresh and push-to-load-more to a fragment whose view holds an
 * AmiSwipeRefreshLayout. onViewCreated finds the layout. onInitSwipePull then installs a header, a
 * footer, or both, each only when its listener is given. The header and footer are created idle,
 * with the arrow showing and the loading animation hidden, and their widgets are kept in fields.
 * closePullDown and closePullUp later use those fields to end a refresh or load-more.
 */
package com.fennolio.citizen.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.wang.avi.AVLoadingIndicatorView

/**
 * Subclasses supply getMSwipePullLayout(), the id of the AmiSwipeRefreshLayout inside their view.
 */
abstract class PullFragment : BaseFragment() {
    /**
     * These widget fields stay null for any direction that was never set up, so every use goes
     * through a safe call.
     */
    var mAVPullDownToRefreshLoading: AVLoadingIndicatorView? = null
    var mAVPullUpToRefreshLoading: AVLoadingIndicatorView? = null
    var mImageViewPullDownToRefresh: ImageView? = null
    var mImageViewPullUpToRefresh: ImageView? = null
    /**
     * Cleared by closePullDown and closePullUp; nothing in this class sets them to true.
     */
    var mIsPullDown: Boolean = false
    var mIsPullUp: Boolean = false
    var mSwipeRefreshLayout: AmiSwipeRefreshLayout? = null
    var mTextViewPullDownToRefresh: TextView? = null
    var mTextViewPullUpToRefresh: TextView? = null
    protected abstract fun getMSwipePullLayout(): Int

    fun createHeaderView(): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so layout attributes on the layout's root are not applied
        // here.
        val view = inflater.inflate(R.layout.pull_down_to_refresh_layout, null)
        view?.let { it.findViewById<TextView>(R.id.mTextViewPullDownToRefresh)?.text = getString(R.string.pull_down_to_refresh) }
        view?.findViewById<ImageView>(R.id.mImageViewPullDownToRefresh)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.mImageViewPullDownToRefresh)?.setImageResource(R.drawable.ic_arrow_downward_purple_24dp)
        view?.findViewById<AVLoadingIndicatorView>(R.id.mAVPullDownToRefreshLoading)?.visibility = View.GONE
        mTextViewPullDownToRefresh = view?.findViewById<TextView>(R.id.mTextViewPullDownToRefresh)
        mImageViewPullDownToRefresh = view?.findViewById<ImageView>(R.id.mImageViewPullDownToRefresh)
        mAVPullDownToRefreshLoading = view?.findViewById<AVLoadingIndicatorView>(R.id.mAVPullDownToRefreshLoading)
        return view!!
    }

    fun createFooterView(): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pull_up_to_refresh_layout, null)
        view?.findViewById<AVLoadingIndicatorView>(R.id.mAVPullUpToRefreshLoading)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.mImageViewPullUpToRefresh)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.mImageViewPullUpToRefresh)?.setImageResource(R.drawable.ic_arrow_upward_purple_24dp)
        view?.let { it.findViewById<TextView>(R.id.mTextViewPullUpToRefresh)?.text = getString(R.string.pull_up_to_refresh) }
        mTextViewPullUpToRefresh = view?.findViewById<TextView>(R.id.mTextViewPullUpToRefresh)
        mImageViewPullUpToRefresh = view?.findViewById<ImageView>(R.id.mImageViewPullUpToRefresh)
        mAVPullUpToRefreshLoading = view?.findViewById<AVLoadingIndicatorView>(R.id.mAVPullUpToRefreshLoading)
        return view!!
    }

    fun closePullUp() {
        mIsPullUp = false
        mImageViewPullUpToRefresh?.visibility = View.VISIBLE
        mAVPullUpToRefreshLoading?.visibility = View.GONE
        // Ends the load-more on the swipe layout and brings the arrow back for the next push.
        mSwipeRefreshLayout?.setLoadMore(false)
    }

    fun closePullDown() {
        mIsPullDown = false
        // Stops the refresh spinner and hides the header's loading animation; the arrow's
        // visibility is left as it is.
        mSwipeRefreshLayout?.isRefreshing = false
        mAVPullDownToRefreshLoading?.visibility = View.GONE
    }

    /**
     * Empty, so subclasses that need no setup do not have to override it.
     */
    override fun onInit() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated runs. If no view has this id the field stays null,
        // and every later call on it is skipped.
        mSwipeRefreshLayout = view.findViewById<AmiSwipeRefreshLayout>(getMSwipePullLayout())
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Must run after onViewCreated, or the layout is still null and nothing is installed.
     */
    fun onInitSwipePull(listener: AmiSwipeRefreshLayout.OnPullRefreshListener?, onPushLoadMoreListener: AmiSwipeRefreshLayout.OnPushLoadMoreListener?) {
        mSwipeRefreshLayout?.setBackgroundResource(R.color.colorLightGray)
        mSwipeRefreshLayout?.setTargetScrollWithLayout(true)
        if (listener != null) {
            mSwipeRefreshLayout?.setHeaderView(createHeaderView())
            mSwipeRefreshLayout?.setOnPullRefreshListener(listener)
        }
        if (onPushLoadMoreListener != null) {
            mSwipeRefreshLayout?.setFooterView(createFooterView())
            mSwipeRefreshLayout?.setOnPushLoadMoreListener(onPushLoadMoreListener)
        }
    }
}

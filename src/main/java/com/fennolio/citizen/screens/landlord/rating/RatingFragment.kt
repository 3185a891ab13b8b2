/*
 * Drives a screen where the user rates how an issue was handled, using a star bar, five
 * quick-review chips and a free-text idea, then submits them through RatingPresenter. onInit reads
 * the issue from the arguments, wires the listeners and fills the adapter with the negative chip
 * set. Star changes go through updateRating, which enables sending and calls updateStatus to
 * relabel the same five chips as the positive or negative set. Chip taps toggle entries in
 * mSelected, and the send click builds a RatingRequest from mLastRating, the text and the selected
 * chip ids. Presenter callbacks then show loading, error or success dialogs.
 */
package com.fennolio.citizen.screens.landlord.rating

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiRatingBar
import com.fennolio.citizen.dialog.ratingsuccess.RatingSuccessDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.RatingInterface
import com.fennolio.citizen.middle.presenter.RatingPresenter
import com.fennolio.citizen.services.request.RatingRequest
import com.fennolio.citizen.services.result.IssueDetailResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.RatingResult
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.fragment_rating.*

class RatingFragment : BaseFragment(), AmiRatingBar.OnRatingBarChangeListener,
    TextWatcher, RatingItem.Callback, RatingInterface.RequiredViewOps, View.OnClickListener,
    RatingSuccessDialog.Callback {
    private var mRatingPresenter: RatingPresenter? = null
    private var mAdapter: BaseAdapter<Any>? = null
    // Chips the user has currently ticked. It is cleared whenever the chip set is swapped, so it
    // never holds ids from the set that is no longer shown.
    private var mSelected = mutableListOf<Selected>()
    // Last integer rating passed to updateRating, starting at 0. updateStatus compares against it
    // to decide whether the chip set must be swapped, and onClick sends it as the rate.
    private var mLastRating: Int = 0
    private var mNewsfeed: NewsFeedResult.Data.NewsFeed? = null
    private var mIssueDetail: IssueDetailResult? = null
    override fun getMFragmentLayout(): Int = R.layout.fragment_rating

    override fun onInit() {
        // Without arguments, both fields stay null and the issue text views receive null values.
        mIssueDetail = arguments?.getParcelable("data")
        mNewsfeed = arguments?.getParcelable("news_feed")
        onInitTitle(getString(R.string.your_rating))
        mRatingPresenter = RatingPresenter(this)
        val basicProfile = PreferenceHelper.getBasicProfile(context)
        mImageViewPhoto?.let {
            Glide.with(this).load(basicProfile?.avatar).apply(
                RequestOptions().circleCrop()
                    .error(R.drawable.ic_person_circle)
            ).into(it)
        }
        mRatingBar.setOnRatingBarChangeListener(this)
        mEditTextIdea.addTextChangedListener(this)
        mButtonSend.setOnClickListener(this)
        // Chips wrap onto new rows, are laid out left to right and are centred vertically within
        // each row.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.CENTER
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter

        // The negative set uses ids "0" to "4" in this order. updateStatus rewrites items by
        // adapter index 0 to 4 and restores exactly these ids and names in its else branch.
        var category = Category("0", getString(R.string.work_slow))
        var selected = Selected(category, false)
        mAdapter?.addItem(RatingItem(context, selected, this))

        category = Category("1", getString(R.string.come_late))
        selected = Selected(category, false)
        mAdapter?.addItem(RatingItem(context, selected, this))

        category = Category("2", getString(R.string.no_arrival))
        selected = Selected(category, false)
        mAdapter?.addItem(RatingItem(context, selected, this))

        category = Category("3", getString(R.string.improve_workmanship))
        selected = Selected(category, false)
        mAdapter?.addItem(RatingItem(context, selected, this))

        category = Category("4", getString(R.string.no_polite))
        selected = Selected(category, false)
        mAdapter?.addItem(RatingItem(context, selected, this))

        mTextViewBuilding?.text = DataHelper.initText(mIssueDetail?.building)
        mTextViewApartment?.text = DataHelper.initText(mIssueDetail?.apartment)
        mTextViewIssueType?.text = DataHelper.getIssueType(context, mIssueDetail?.category)
        mTextViewCode?.text = DataHelper.initText(mIssueDetail?.codeIssue)
        // Starts at "0" to match the empty text box. afterTextChanged keeps it current afterwards.
        mTextViewCount?.text = getString(R.string.sum_count_character, "0")
    }

    override fun onRatingChanged(simpleRatingBar: AmiRatingBar, rating: Float, fromUser: Boolean) {
        // The float is truncated, so 3.5 becomes 3. fromUser is ignored, so rating changes made in
        // code also update the screen.
        updateRating(rating.toInt())
    }

    private fun updateRating(rating: Int) {
        // A rating of 0 disables sending and hides the chips and label. Ratings 1 to 5 enable
        // sending and set the label, and values outside 0 to 5 match no branch but are still
        // stored.
        when (rating) {
            0 -> {
                mButtonSend.isEnabled = false
                mRecyclerView.visibility = View.GONE
                mTextViewType.visibility = View.GONE
            }
            1 -> {
                mButtonSend.isEnabled = true
                updateStatus(rating)
                mTextViewType.text = getString(R.string.very_bad)
            }
            2 -> {
                mButtonSend.isEnabled = true
                updateStatus(rating)
                mTextViewType.text = getString(R.string.bad)
            }
            3 -> {
                mButtonSend.isEnabled = true
                updateStatus(rating)
                mTextViewType.text = getString(R.string.normal)
            }
            4 -> {
                mButtonSend.isEnabled = true
                updateStatus(rating)
                mTextViewType.text = getString(R.string.satisfy)
            }
            5 -> {
                mButtonSend.isEnabled = true
                updateStatus(rating)
                mTextViewType.text = getString(R.string.very_satisfy)
            }
        }
        // This is stored after updateStatus has run, so updateStatus still sees the previous
        // rating when it decides whether to swap sets.
        mLastRating = rating
    }

    // Switches the quick-review chips between the positive set (rating >= 4) and the negative set
    private fun updateStatus(rating: Int) {
        mRecyclerView.visibility = View.VISIBLE
        mTextViewType.visibility = View.VISIBLE

        // Example: going from 2 to 4 relabels the chips to ids "5" to "9" and clears all
        // selections. Going from 4 to 5 changes nothing, so the ticks are kept.
        if (rating >= 4) {
            if (mLastRating < 4 || mLastRating == 0) {
                mSelected.clear()
                // The `!!` requires onInit to have created the adapter. Each item's mData must be
                // a Selected wrapping a Category, which are changed in place.
                val iterator = mAdapter?.items!!
                run {
                    iterator.forEachIndexed { index, baseItem ->
                        val selected = baseItem.mData as Selected
                        val category = selected.data as Category
                        when (index) {
                            0 -> {
                                selected.selected = false
                                category.id = "5"
                                category.name = getString(R.string.polite)
                            }
                            1 -> {
                                selected.selected = false
                                category.id = "6"
                                category.name = getString(R.string.good_workmanship)
                            }
                            2 -> {
                                selected.selected = false
                                category.id = "7"
                                category.name = getString(R.string.fast_arrival)
                            }
                            3 -> {
                                selected.selected = false
                                category.id = "8"
                                category.name = getString(R.string.timely_support)
                            }
                            4 -> {
                                selected.selected = false
                                category.id = "9"
                                category.name = getString(R.string.succinct)
                            }
                        }
                    }
                }
                // Rebinds every chip so the new names and the cleared ticks become visible.
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            // Ratings 1 to 3 land here. mLastRating == 0 makes the first rating, or one after
            // returning to 0, rewrite the negative set and clear ticks even though those labels
            // are already shown.
            if (mLastRating >= 4 || mLastRating == 0) {
                mSelected.clear()
                val iterator = mAdapter?.items!!
                run {
                    iterator.forEachIndexed { index, baseItem ->
                        val selected = baseItem.mData as Selected
                        val category = selected.data as Category
                        when (index) {
                            0 -> {
                                selected.selected = false
                                category.id = "0"
                                category.name = getString(R.string.work_slow)
                            }
                            1 -> {
                                selected.selected = false
                                category.id = "1"
                                category.name = getString(R.string.come_late)
                            }
                            2 -> {
                                selected.selected = false
                                category.id = "2"
                                category.name = getString(R.string.no_arrival)
                            }
                            3 -> {
                                selected.selected = false
                                category.id = "3"
                                category.name = getString(R.string.improve_workmanship)
                            }
                            4 -> {
                                selected.selected = false
                                category.id = "4"
                                category.name = getString(R.string.no_polite)
                            }
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun afterTextChanged(text: Editable?) {
        // Counts the characters of the whole current text, not only the latest edit.
        mTextViewCount.text = getString(R.string.sum_count_character, "${text.toString().length}")
    }

    // Toggles a chip in mSelected. An entry with the same id and name is removed, otherwise the
    // tapped one is added. Matching is by value, not by identity.
    override fun onTapRatingItem(selected: Selected?) {
        var position = -1
        mSelected.forEachIndexed { index, it ->
            val category = it.data as Category
            val tappedCategory = selected?.data as Category
            if (category.id == tappedCategory.id && category.name == tappedCategory.name) {
                position = index
            }
        }
        if (position != -1) {
            mSelected.removeAt(position)
        } else {
            selected?.let {
                mSelected.add(it)
            }
        }
    }

    override fun getRatingWaitingConnectServer() {
        // The loading dialog is shown under TAG, and each outcome callback below hides it first.
        showLoadingDialog(TAG)
    }

    override fun getRatingServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
    }

    // The code is not used, so every error code shows the same generic message.
    override fun getRatingError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
    }

    override fun getRatingFinish(result: RatingResult?) {
        hideLoadingDialog()
        // Passes the fragment as the dialog's callback.
        showRatingSuccessDialog(0.85f, TAG, this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mButtonSend -> {
                // Sending is only enabled for ratings 1 to 5, so rate is in that range when the
                // button is clicked. The review is the raw text and may be empty.
                val request = RatingRequest()
                request.issueId = mIssueDetail?.id
                request.rate = mLastRating
                request.review = mEditTextIdea?.text?.toString()
                mSelected.forEach {
                    // Each chip id string is parsed to an Int, so "7" becomes 7. If fastReview is
                    // null, the safe call skips every add and no chip ids are sent.
                    request.fastReview?.add((it.data as Category).id!!.toInt())
                }
                mRatingPresenter?.getRatingRequest(
                        PreferenceHelper.getHeader(context),
                        request)
            }
        }
    }

    // Requires the host activity to be a RatingActivity, otherwise the cast throws.
    override fun onTapBack() {
        (activity as RatingActivity).back()
    }

    companion object {
        /**
         * The bundle should carry the issue under "data" and optionally the feed item under
         * "news_feed", the keys onInit reads.
         */
        fun newInstance(args: Bundle): RatingFragment {
            val fragment = RatingFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Also serves as the tag for the loading, message and success dialogs.
         */
        val TAG: String = RatingFragment::class.java.simpleName!!
    }

    // Only afterTextChanged does work, and the other two TextWatcher methods are left empty.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}

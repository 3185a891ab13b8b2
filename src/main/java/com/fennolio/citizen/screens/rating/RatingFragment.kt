/*
 * Shows a rating screen for one issue: the user picks 0 to 5 stars, toggles quick-review tags and
 * types free text, then sends it all through RatingPresenter. onInit fills the header from the
 * issue passed in the arguments and builds a five-item tag list. updateStatus later relabels those
 * same items in place: negative tags (ids 0 to 4) below four stars, positive tags (ids 5 to 9) at
 * four or more. Tag taps arrive through onTapRatingItem and are kept in mSelected, which is
 * cleared whenever the tag set switches. On send, onClick packs mLastRating, the text and the
 * selected ids into a RatingRequest, and the presenter's getRating callbacks drive the loading,
 * error and success dialogs.
 */
package com.fennolio.citizen.screens.rating

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import android.support.v7.widget.RecyclerView

/**
 * The fragment is itself the listener for the rating bar, the text field, the tag items, the
 * presenter, the send button and the success dialog, so every interaction comes back into the
 * methods below.
 */
class RatingFragment : BaseFragment(),
    AmiRatingBar.OnRatingBarChangeListener,
    TextWatcher,
    RatingItem.Callback,
    RatingInterface.RequiredViewOps,
    View.OnClickListener,
    RatingSuccessDialog.Callback {

    companion object {
        val TAG: String = RatingFragment::class.java.simpleName
        /**
         * The bundle is read in onInit under the keys "data" (an IssueDetailResult) and
         * "news_feed" (a NewsFeedResult.Data.NewsFeed), both as parcelables.
         */
        fun newInstance(args: Bundle): RatingFragment {
            val fragment = RatingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mIssueDetail: IssueDetailResult? = null
    private var mNewsfeed: NewsFeedResult.Data.NewsFeed? = null

    private var mAdapter: BaseAdapter<Any>? = null

    /**
     * Stars last applied by updateRating; 0 means no rating yet. updateStatus compares against it
     * before it is overwritten, and onClick sends it as the rate.
     */
    private var mLastRating: Int = 0

    private var mRatingPresenter: RatingPresenter? = null

    /**
     * Tags the user has currently toggled on, in tap order; this is what becomes fastReview in the
     * request.
     */
    private val mSelected: MutableList<Selected> = ArrayList()

    override fun onInit() {
        // A missing bundle or key leaves the issue null, and the header fields below are then
        // built from null values.
        mIssueDetail = arguments?.getParcelable("data")
        mNewsfeed = arguments?.getParcelable("news_feed")

        onInitTitle(getString(R.string.your_rating))

        mRatingPresenter = RatingPresenter(this)

        val basicProfile = PreferenceHelper.getBasicProfile(requireContext())
        // Loads the saved profile avatar cropped to a circle, falling back to the person icon if
        // the load fails.
        requireView().findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
            Glide.with(this)
                .load(basicProfile?.avatar)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_person_circle)).into(
                    it
                )
        }

        requireView().findViewById<AmiRatingBar>(R.id.mRatingBar)
            .setOnRatingBarChangeListener(this)

        requireView().findViewById<EditText>(R.id.mEditTextIdea).addTextChangedListener(this)
        requireView().findViewById<Button>(R.id.mButtonSend).setOnClickListener(this)

        // A wrapping row flexbox lets the tag chips flow onto as many lines as their text widths
        // need.
        val layoutManager: FlexboxLayoutManager = FlexboxLayoutManager(requireContext());
        layoutManager.flexWrap = FlexWrap.WRAP;
        layoutManager.flexDirection = FlexDirection.ROW;
        layoutManager.alignItems = AlignItems.CENTER;
        mAdapter = BaseAdapter()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            this.layoutManager = layoutManager
            adapter = mAdapter
        }

        // The list always holds exactly five items, and updateStatus relies on that by addressing
        // them by index 0 to 4. They start as the negative set, ids "0" to "4", none selected.
        mAdapter?.addItem(
            RatingItem(
                requireContext(),
                Selected(Category("0", getString(R.string.work_slow)), false),
                this
            )
        )
        mAdapter?.addItem(
            RatingItem(
                requireContext(),
                Selected(Category("1", getString(R.string.come_late)), false),
                this
            )
        )
        mAdapter?.addItem(
            RatingItem(
                requireContext(),
                Selected(Category("2", getString(R.string.no_arrival)), false),
                this
            )
        )
        mAdapter?.addItem(
            RatingItem(
                requireContext(),
                Selected(Category("3", getString(R.string.improve_workmanship)), false),
                this
            )
        )
        mAdapter?.addItem(
            RatingItem(
                requireContext(),
                Selected(Category("4", getString(R.string.no_polite)), false),
                this
            )
        )

        requireView().findViewById<TextView>(R.id.mTextViewBuilding)
            ?.setText(DataHelper.initText(mIssueDetail?.building))
        requireView().findViewById<TextView>(R.id.mTextViewApartment)
            ?.setText(DataHelper.initText(mIssueDetail?.apartment))
        requireView().findViewById<TextView>(R.id.mTextViewIssueType)
            ?.setText(DataHelper.getIssueType(requireContext(), mIssueDetail?.category))
        requireView().findViewById<TextView>(R.id.mTextViewCode)
            ?.setText(DataHelper.initText(mIssueDetail?.codeIssue))
        // The counter starts at 0 and is updated by afterTextChanged on every edit.
        requireView().findViewById<TextView>(R.id.mTextViewCount)
            ?.setText(getString(R.string.sum_count_character, 0.toString()))
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_rating

    /**
     * Assumes the host activity is a RatingActivity; any other host fails the cast.
     */
    override fun onTapBack() {
        (activity as RatingActivity).back()
    }

    override fun onRatingChanged(simpleRatingBar: AmiRatingBar, rating: Float, fromUser: Boolean) {
        // The float rating is truncated, so 3.5 stars is handled as 3.
        updateRating(rating.toInt())
    }

    /**
     * Only 0 to 5 match a branch. 0 disables sending and hides the tags and label, and 1 to 5
     * enable sending, pick the tag set and set the label. An out-of-range value changes no view
     * but is still stored.
     */
    private fun updateRating(rating: Int) {
        when (rating) {
            0 -> {
                requireView().findViewById<Button>(R.id.mButtonSend).isEnabled = false

                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mTextViewType).visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<Button>(R.id.mButtonSend).isEnabled = true
                updateStatus(rating)
                requireView().findViewById<TextView>(R.id.mTextViewType)
                    .setText(getString(R.string.very_bad))
            }
            2 -> {
                requireView().findViewById<Button>(R.id.mButtonSend).isEnabled = true
                updateStatus(rating)
                requireView().findViewById<TextView>(R.id.mTextViewType)
                    .setText(getString(R.string.bad))
            }
            3 -> {
                requireView().findViewById<Button>(R.id.mButtonSend).isEnabled = true
                updateStatus(rating)
                requireView().findViewById<TextView>(R.id.mTextViewType)
                    .setText(getString(R.string.normal))
            }
            4 -> {
                requireView().findViewById<Button>(R.id.mButtonSend).isEnabled = true
                updateStatus(rating)
                requireView().findViewById<TextView>(R.id.mTextViewType)
                    .setText(getString(R.string.satisfy))
            }
            5 -> {
                requireView().findViewById<Button>(R.id.mButtonSend).isEnabled = true
                updateStatus(rating)
                requireView().findViewById<TextView>(R.id.mTextViewType)
                    .setText(getString(R.string.very_satisfy))
            }
        }
        // Stored only after updateStatus has run, because updateStatus needs the previous value to
        // decide whether the tag set must switch.
        mLastRating = rating
    }

    /**
     * Switches the tag set only when the rating crosses the four-star line. From 2 to 5, the
     * previous value is below 4, so the items become the positive set and all selections are
     * cleared. From 5 to 4, both sides are positive, so nothing is relabeled and the current
     * selections stay.
     */
    private fun updateStatus(rating: Int) {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mTextViewType).visibility = View.VISIBLE

        if (rating >= 4) {
            // previous rating was below 4 stars (or none): switch items to the positive categories
            if (mLastRating < 4 || mLastRating == 0) {
                // Every item is reset to unselected below, so the tracked selections are dropped
                // to match.
                mSelected.clear()
                // Edits each item's Selected and Category objects in place instead of replacing
                // items, then a single notifyDataSetChanged redraws them. Each item's data must be
                // a Selected wrapping a Category, otherwise the casts throw.
                mAdapter?.items?.let {
                    for ((i, item) in it.withIndex()) {
                        val selected = item.mData as Selected
                        val data = selected.data as Category
                        when (i) {
                            0 -> {
                                selected.selected = false
                                data.id = "5"
                                data.name = getString(R.string.polite)
                            }
                            1 -> {
                                selected.selected = false
                                data.id = "6"
                                data.name = getString(R.string.good_workmanship)
                            }
                            2 -> {
                                selected.selected = false
                                data.id = "7"
                                data.name = getString(R.string.fast_arrival)
                            }
                            3 -> {
                                selected.selected = false
                                data.id = "8"
                                data.name = getString(R.string.timely_support)
                            }
                            4 -> {
                                selected.selected = false
                                data.id = "9"
                                data.name = getString(R.string.succinct)
                            }
                        }
                    }
                } ?: throw NullPointerException()
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            // previous rating was 4 stars or more (or none): switch items to the negative categories
            if (mLastRating >= 4 || mLastRating == 0) {
                // The tags are reset to unselected below, so the tracked list is cleared to match.
                mSelected.clear()
                mAdapter?.items?.let {
                    for ((i, item) in it.withIndex()) {
                        val selected = item.mData as Selected
                        val data = selected.data as Category
                        when (i) {
                            0 -> {
                                selected.selected = false
                                data.id = "0"
                                data.name = getString(R.string.work_slow)
                            }
                            1 -> {
                                selected.selected = false
                                data.id = "1"
                                data.name = getString(R.string.come_late)
                            }
                            2 -> {
                                selected.selected = false
                                data.id = "2"
                                data.name = getString(R.string.no_arrival)
                            }
                            3 -> {
                                selected.selected = false
                                data.id = "3"
                                data.name = getString(R.string.improve_workmanship)
                            }
                            4 -> {
                                selected.selected = false
                                data.id = "4"
                                data.name = getString(R.string.no_polite)
                            }
                        }
                    }
                } ?: throw NullPointerException()
                // The five items were changed in place, so a full redraw is requested.
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Shows the current length of the idea text in the counter; for example, typing "late" shows
     * 4.
     */
    override fun afterTextChanged(s: Editable?) {
        requireView().findViewById<TextView>(R.id.mTextViewCount)
            .setText(getString(R.string.sum_count_character, s.toString().length.toString()))
    }

    /**
     * Toggles the tapped tag in mSelected. A tag is matched by both id and name, so a tag with the
     * same id but a different label counts as a new entry.
     */
    override fun onTapRatingItem(selected: Selected?) {
        // check exist in list
        var indexDelete = -1
        for ((i, value) in mSelected.withIndex()) {
            val data = value.data as Category
            val checkingData = selected?.data as Category
            if (data.id == checkingData.id && data.name == checkingData.name) {
                // If several entries match, the last matching index is the one removed.
                indexDelete = i
            }
        }
        if (indexDelete != -1) {
            mSelected.removeAt(indexDelete)
        } else {
            // Only added when no matching entry was found, so repeated taps alternate between
            // adding and removing the tag.
            selected?.let {
                mSelected.add(it)
            }
        }
    }

    /**
     * Called by the presenter when the request starts; each result callback below hides this
     * loading dialog before showing its own dialog.
     */
    override fun getRatingWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    override fun getRatingServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
    }

    /**
     * The error code is not used; every non-connection error shows the same generic message.
     */
    override fun getRatingError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
    }

    override fun getRatingFinish(result: RatingResult?) {
        hideLoadingDialog()
        // Passes this fragment as the dialog's callback so the dialog can report back to the
        // screen.
        showRatingSuccessDialog(0.85f, TAG, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonSend -> {
                val request = RatingRequest()
                request.issueId = mIssueDetail?.id
                // mLastRating is at least 1 here in normal use, because rating 0 disables the send
                // button.
                request.rate = mLastRating
                request.review = requireView().findViewById<EditText>(R.id.mEditTextIdea)?.text?.toString()
                // map is used only for its side effect of adding each selected tag's numeric id to
                // fastReview. If fastReview is null, the safe call adds nothing. The ids are
                // always numeric strings from "0" to "9", so toInt succeeds.
                mSelected.map {
                    request.fastReview?.add((it.data as Category).id?.toInt()!!)
                }

                // Sends with the stored auth header; the outcome returns through the getRating
                // callbacks above.
                mRatingPresenter?.getRatingRequest(PreferenceHelper.getHeader(requireContext()), request)
            }
        }
    }
}

/*
 * Runs the app's main screen: a side drawer, a ViewPager with the news feed at index 0, home at
 * index 1 and an issue page inserted later at index 2, a category drop-down for the feed, and the
 * user's social links. onInit wires the views, creates one presenter per server call and fires the
 * profile, filter and buildings requests. Each result comes back through a RequiredViewOps
 * callback implemented here, which stores it in a field and updates the views. The buildings and
 * landlord-houses requests run one after the other, and together they decide which fragment fills
 * page 2. onResume registers the FB token when flagged, refreshes the launcher badge and opens the
 * detail screen named by push-notification extras.
 */
package com.fennolio.citizen.screens.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.SuperActivity
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.viewpager.ViewPagerAdapter
import com.fennolio.citizen.custom.DividerItemDecoration
import com.fennolio.citizen.dialog.inputpassword.InputPasswordDialog
import com.fennolio.citizen.dialog.manager.DialogManager
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.socialnetworkingadd.SocialNetworkingAddDialog
import com.fennolio.citizen.fragment.comming.soon.BlankFragment
import com.fennolio.citizen.fragment.home.HomeFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedFragment
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.BadgeInterface
import com.fennolio.citizen.middle.inter.BasicProfileInterface
import com.fennolio.citizen.middle.inter.BuildingsInterface
import com.fennolio.citizen.middle.inter.FBRegisterTokenInterface
import com.fennolio.citizen.middle.inter.FBRemoveTokenInterface
import com.fennolio.citizen.middle.inter.FilterInterface
import com.fennolio.citizen.middle.inter.LandLordHousesInterface
import com.fennolio.citizen.middle.inter.NewsFeedReadInterface
import com.fennolio.citizen.middle.inter.SocialNetworkInterface
import com.fennolio.citizen.middle.presenter.BadgePresenter
import com.fennolio.citizen.middle.presenter.BasicProfilePresenter
import com.fennolio.citizen.middle.presenter.BuildingsPresenter
import com.fennolio.citizen.middle.presenter.FBRegisterTokenPresenter
import com.fennolio.citizen.middle.presenter.FBRemoveTokenPresenter
import com.fennolio.citizen.middle.presenter.FilterPresenter
import com.fennolio.citizen.middle.presenter.LandLordHousesPresenter
import com.fennolio.citizen.middle.presenter.NewsFeedReadPresenter
import com.fennolio.citizen.middle.presenter.SocialNetworkPresenter
import com.fennolio.citizen.screens.facilities.FacilitiesActivity
import com.fennolio.citizen.screens.feedback.FeedbackActivity
import com.fennolio.citizen.screens.feenotification.FeeNotificationActivity
import com.fennolio.citizen.screens.file.FileActivity
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.notification.NotificationActivity
import com.fennolio.citizen.screens.police.issuedetail.IssueDetailActivity
import com.fennolio.citizen.screens.receipt.ReceiptActivity
import com.fennolio.citizen.screens.selectissue.SelectIssueFragment
import com.fennolio.citizen.services.request.FBRegisterRequest
import com.fennolio.citizen.services.request.FBRemoveRequest
import com.fennolio.citizen.services.request.NewsFeedReadRequest
import com.fennolio.citizen.services.request.SocialNetworkRequest
import com.fennolio.citizen.services.result.BadgeResult
import com.fennolio.citizen.services.result.BasicProfileResult
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.result.FilterResult
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.result.LoginSuccessResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_main.*
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * The activity is its own listener for pages, clicks, dialogs, list items and every presenter, so
 * all server results arrive as callbacks on this one object and share its fields.
 */
class MainActivity : SuperActivity(), ViewPager.OnPageChangeListener, View.OnClickListener, MessageDialog.Callback, NavigationView.OnNavigationItemSelectedListener, NewsFeedReadInterface.RequiredViewOps, FBRemoveTokenInterface.RequiredViewOps, FBRegisterTokenInterface.RequiredViewOps, BadgeInterface.RequiredViewOps, MainItem.Callback, NewsFeedFragment.Callback, InputPasswordDialog.Callback, BasicProfileInterface.RequiredViewOps, SocialNetworkingItem.Callback, SocialNetworkingAddDialog.Callback,
        SocialNetworkInterface.RequiredViewOps, FilterInterface.RequiredViewOps, BuildingsInterface.RequiredViewOps, LandLordHousesInterface.RequiredViewOps {

    companion object {
        /**
         * Log tag, also passed as the owner tag to several message dialogs.
         */
        val TAG: String = MainActivity::class.java.simpleName
    }

    private var mViewPagerAdapter: ViewPagerAdapter? = null

    /**
     * Page the pager had settled on at the last idle scroll state. initNextPage uses it as the
     * page being left, so it still holds the old page while onPageSelected runs during a swipe.
     */
    private var mCurrentPage = 0

    // History of visited pages, used by the back button
    private val mArrPage = ArrayList<Int>()
    /**
     * Pages backing the pager: index 0 must stay the news feed, because onTapCategory and
     * getFilterFinish cast mFragments[0] to NewsFeedFragment. Index 1 is home, and index 2 is
     * inserted by the landlord-houses callbacks.
     */
    private val mFragments = ArrayList<SuperFragment>()
    private var mNewsFeedFragment: NewsFeedFragment = NewsFeedFragment()
    private var mHomeFragment: HomeFragment = HomeFragment()
    /**
     * Building issue page, created when buildings exist and landlord houses do not, or when the
     * landlord request fails.
     */
    private var mIssueFragment: com.fennolio.citizen.screens.issue.IssueFragment? = null
    /**
     * Page offered when both buildings and landlord houses exist; it receives both results.
     */
    private var mSelectIssueFragment: SelectIssueFragment? = null
    /**
     * Landlord issue page, created when only landlord houses exist.
     */
    private var mLandLordIssueFragment: com.fennolio.citizen.screens.landlord.issue.IssueFragment? = null

    /**
     * Set by onBackPressed just before it moves the pager, so that the onPageSelected that follows
     * does not push the restored page back onto the history.
     */
    private var mPreventAddPage = false

    private var mFBRegisterTokenPresenter: FBRegisterTokenPresenter? = null
    private var mFBRemoveTokenPresenter: FBRemoveTokenPresenter? = null
    private var mNewsFeedReadPresenter: NewsFeedReadPresenter? = null
    private var mBadgePresenter: BadgePresenter? = null
    private var mBasicProfilePresenter: BasicProfilePresenter? = null
    private var mSocialNetworkPresenter: SocialNetworkPresenter? = null
    private var mFilterPresenter: FilterPresenter? = null
    private var mBuildingsPresenter: BuildingsPresenter? = null
    private var mLandLordHousesPresenter: LandLordHousesPresenter? = null

    /**
     * Refreshed on every onResume before push handling, so the read requests sent from
     * initMoveFromPush carry the current userId.
     */
    private var mLoginSuccessResult: LoginSuccessResult? = null
    /**
     * Profile held in memory; the social save and delete callbacks edit its two social fields and
     * then rebuild the social list from it.
     */
    private var mBasicProfileResult: BasicProfileResult? = null
    private var mBuildingsResult: BuildingsResult? = null
    private var mLandLordHousesResult: LandLordHousesResult? = null

    /**
     * Category drop-down, built once in initPopupWindow and resized each time it is shown.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Category rows, each wrapping a Selected that holds a FilterResult.Filter; getFilterFinish
     * fills it.
     */
    private var mCategoryAdapter: BaseAdapter<Selected>? = null

    /**
     * True while the drop-down is showing; the popup's dismiss listener clears it so the next tap
     * on the category label opens it again.
     */
    private var mIsShowPopup = false

    /**
     * Marks that the pending social-network request is a delete. getSocialNetworkFinish reads it
     * to decide whether to clear or set the profile field; every finish or error path resets it.
     */
    private var mIsCallDeleteSocialNetwork = false
    /**
     * Delete mode for the social list: while true each item shows its delete control and the
     * delete icon is drawn purple.
     */
    private var mIsDeleteSocialNetworkOfItem = false

    /**
     * Adapter for the horizontal social-link list; it is lateinit and assigned first thing in
     * onInit, before any callback that uses it.
     */
    private lateinit var mAdapterSocialNetwork: BaseAdapter<Any>

    /**
     * Name and value of the social entry last saved or deleted, kept so the finish callback knows
     * which profile field to change.
     */
    private var mSocialName: String? = ""
    private var mSocialValue: String? = ""
    /**
     * Mirror of the rows in mAdapterSocialNetwork, kept so delete mode can flip isShowDelete on
     * every item without going through the adapter.
     */
    private val mSocialNetworks = ArrayList<SocialNetwork>()

    /**
     * Category row currently selected; it is cleared with setSelected(false) before another row is
     * selected, so at most one row shows as selected.
     */
    private var mSelected: Selected? = null

    /**
     * Layout resource returned to SuperActivity for this screen.
     */
    override fun getMActivityLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Order matters here: initPopupWindow creates mCategoryAdapter before the filter request is
     * sent, and the presenters exist before initViewPager and the three requests. Their callbacks
     * can therefore rely on both.
     */
    override fun onInit() {
        mAdapterSocialNetwork = BaseAdapter()

        // The social links scroll horizontally in the drawer.
        mRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView?.adapter = mAdapterSocialNetwork

        initPopupWindow()

        mImageViewMenu.setOnClickListener(this)
        mTextViewCategory.setOnClickListener(this)
        mTextViewTitle.setOnClickListener(this)
        mImageViewHome.setOnClickListener(this)
        mTextViewNews.setOnClickListener(this)
        mTextViewCommunity.setOnClickListener(this)
        mViewPager.addOnPageChangeListener(this)

        mTextViewMenuFeedback.setOnClickListener(this)
        mTextViewMenuProfile.setOnClickListener(this)
        mTextViewMenuLogout.setOnClickListener(this)
        mImageViewMenuAddSocialNetwork.setOnClickListener(this)
        mImageViewMenuDeleteSocialNetwork.setOnClickListener(this)

        // The version label is the localized prefix followed by a fixed suffix.
        mTextViewVersion.text = "${getString(R.string.version_number)}1.8.1"

        mFBRegisterTokenPresenter = FBRegisterTokenPresenter(this)
        mFBRemoveTokenPresenter = FBRemoveTokenPresenter(this)
        mNewsFeedReadPresenter = NewsFeedReadPresenter(this)
        mBadgePresenter = BadgePresenter(this)
        mBasicProfilePresenter = BasicProfilePresenter(this)
        mSocialNetworkPresenter = SocialNetworkPresenter(this)
        mFilterPresenter = FilterPresenter(this)
        mBuildingsPresenter = BuildingsPresenter(this)
        mLandLordHousesPresenter = LandLordHousesPresenter(this)

        initViewPager()

        // Profile, filter and buildings are requested once per activity creation; the buildings
        // result then triggers the landlord-houses request.
        mBasicProfilePresenter?.getBasicProfileRequest(PreferenceHelper.getHeader(this))
        mFilterPresenter?.getFilterRequest(PreferenceHelper.getHeader(this), PreferenceHelper.getLoginSuccess(this)?.userId)

        mBuildingsPresenter?.getBuildingsRequest(PreferenceHelper.getHeader(this))
    }

    /**
     * Pull-to-refresh resets the category to the first row. With an empty adapter, mSelected
     * becomes null and the label gets DataHelper.initText(null).
     */
    override fun onPullDownRefresh() {
        mSelected?.setSelected(false)

        // Example: with rows [All, Water, Power], unit is the Selected wrapping All; with zero
        // rows it is null.
        val unit = if ((mCategoryAdapter?.itemCount ?: 0) > 0) mCategoryAdapter?.getItemAt(0)?.mData else null
        unit?.setSelected(true)
        mSelected = unit

        mTextViewCategory.text = DataHelper.initText((mSelected?.data as? FilterResult.Filter)?.title)
        mCategoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Handles a tap on a category row. It moves the selection mark, updates the label, redraws the
     * rows, closes the drop-down and hands the chosen filter to the news feed at page 0.
     */
    override fun onTapCategory(value: Selected?) {
        mSelected?.setSelected(false)
        value?.setSelected(true)
        mSelected = value

        mTextViewCategory.text = DataHelper.initText((mSelected?.data as FilterResult.Filter).title)

        mCategoryAdapter?.notifyDataSetChanged()
        mPopupWindow?.dismiss()

        (mFragments[0] as NewsFeedFragment).setFilter(value?.data as FilterResult.Filter)
    }

    /**
     * Opens the screen a push notification points to. The payload is the JSON string in the
     * "news_feed" extra, and its type picks the target activity. It runs on every onResume, so it
     * removes the "data" and "news_feed" extras first; a later resume with the same intent then
     * returns early at the empty check.
     */
    private fun initMoveFromPush() {
        if (intent == null || intent.extras == null) {
            return
        }

        // The optional "phone_number" extra names the recipient for bill-type pushes; it is
        // compared with the stored phone number further down.
        val newsFeed = intent.extras.getString("news_feed")

        val phoneNumber = intent.extras.getString("phone_number")

        intent.removeExtra("data")
        intent.removeExtra("news_feed")

        if (TextUtils.isEmpty(newsFeed)) {
            return
        }

        // The payload is parsed into a NewsFeed; a null result (for example from unparseable JSON)
        // ends the method without navigating.
        val data = DataHelper.parseData(newsFeed, NewsFeedResult.Data.NewsFeed::class.java)

        Log.d(TAG, "$data")

        if (data == null) {
            return
        }

        // Most branches first send a read request for the item and then open its screen; the read
        // callbacks refresh the badge count. The three police types and the two facility types
        // open a screen without the read request. Types not listed are ignored.
        when (data.type) {
            "issue_building_created", "issue_building_process", "issue_building_done" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveIssueDetailScreen(data)
            }

            "issue_landlord_created", "issue_landlord_process", "issue_landlord_done" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveLandlordIssueDetailScreen(data)
            }

            "issue_ca_created", "issue_ca_process", "issue_ca_done" -> {
                movePoliceIssueDetailScreen(data)
            }

            "building_notification" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveNotificationScreen(data)
            }

            "landlord_notification" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveLandlordNotificationScreen(data)
            }

            "bill_sent" -> {
                // The bill is opened when the push names no phone number or names the stored one.
                // Example: extra empty → open; extra equal to the stored number → open; any other
                // number → the "no reminder" dialog, with no read request sent.
                val isSend = TextUtils.isEmpty(phoneNumber) || phoneNumber == PreferenceHelper.getPhoneNumber(this)

                if (isSend) {
                    mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                    moveFeeNotificationScreen(data)

                } else {
                    showMessageDialog(getString(R.string.you_no_reminder), 0.75f, MainActivity::class.java.simpleName)
                }
            }

            "landlord_invoice" -> {
                val isSend = TextUtils.isEmpty(phoneNumber) || phoneNumber == PreferenceHelper.getPhoneNumber(this)

                if (isSend) {
                    mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                    moveLandlordFeeNotificationScreen(data)

                } else {
                    showMessageDialog(getString(R.string.you_no_reminder), 0.75f, MainActivity::class.java.simpleName)
                }
            }

            "landlord_receipt" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveLandlordReceiptScreen(data)
            }

            "office_bill_sent" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveOfficeFeeNotificationScreen(data)
            }

            "office_receipt_sent" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveOfficeReceiptScreen(data)
            }

            "receipt_sent" -> {
                mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(this), NewsFeedReadRequest(data.id, mLoginSuccessResult?.userId))
                moveReceiptScreen(data)
            }

            "facility_1", "facility_2" -> {
                Log.d("Main", "Call facility")
                moveFacilitiesScreen(data)
            }
        }
    }

    /**
     * Every move* helper below follows the same pattern: the NewsFeed goes in as the Parcelable
     * "data" extra, and the activity whose class the helper names is started.
     */
    private fun movePoliceIssueDetailScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, IssueDetailActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveFeeNotificationScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, FeeNotificationActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveReceiptScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, ReceiptActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveNotificationScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, NotificationActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveIssueDetailScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.issuedetail.IssueDetailActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveLandlordIssueDetailScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.landlord.issuedetail.IssueDetailActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveLandlordNotificationScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.landlord.notification.NotificationActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveLandlordFeeNotificationScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.landlord.feenotification.FeeNotificationActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveLandlordReceiptScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.landlord.receipt.ReceiptActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveOfficeFeeNotificationScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.office.feenotification.FeeNotificationActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveOfficeReceiptScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, com.fennolio.citizen.screens.office.receipt.ReceiptActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    private fun moveFacilitiesScreen(data: NewsFeedResult.Data.NewsFeed) {
        val intent = Intent(this, FacilitiesActivity::class.java)
        intent.putExtra("data", data as Parcelable)
        startActivity(intent)
    }

    /**
     * Only pages 0 and 1 exist at first; page 2 is inserted at index 2 once the landlord-houses
     * request completes, followed by notifyDataSetChanged.
     */
    private fun initViewPager() {
        // An offscreen limit of 3 keeps every page (at most three are ever added here) alive while
        // another is shown.
        mViewPager.offscreenPageLimit = 3

        mNewsFeedFragment.setCallback(this)
        mFragments.add(mNewsFeedFragment)
        mFragments.add(mHomeFragment)

        mViewPagerAdapter = ViewPagerAdapter(mFragments, supportFragmentManager)
        mViewPager.adapter = mViewPagerAdapter

        // Seeds the back history with the starting page, so the first back press from there
        // empties the history and leaves the activity.
        mArrPage.add(mViewPager.currentItem)
    }

    /**
     * State 0 is the pager's idle state; mCurrentPage only changes once scrolling has settled,
     * after onPageSelected has already styled the tabs.
     */
    override fun onPageScrollStateChanged(state: Int) {
        Log.d(TAG, "state: $state")
        Log.d(TAG, "current: ${mViewPager.currentItem}")

        if (state == 0) {
            mCurrentPage = mViewPager.currentItem
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Called on swipes and whenever currentItem is set to a different page. It records the page in
     * the history unless a back press set mPreventAddPage, then restyles the tabs from the
     * previous settled page to the new one.
     */
    override fun onPageSelected(position: Int) {
        if (mPreventAddPage) {
            mPreventAddPage = false

        } else {
            mArrPage.add(position)
        }

        // Example: swiping from news (0) to home (1) calls initNextPage(0, 1) while mCurrentPage
        // is still 0, so the news tab is dimmed and the home icon is activated.
        initNextPage(mCurrentPage, position)
    }

    /**
     * Restyles the bottom tabs: the first when turns the tab of the page being left back to its
     * dark or normal look, and the second highlights the selected tab and sets the title. It then
     * moves the pager, which fires onPageSelected again when the page differs.
     */
    private fun initNextPage(current: Int, selected: Int) {
        when (current) {
            0 -> {
                // From API 23 (M) getColorStateList takes the theme; older devices use the
                // one-argument form. The same split repeats for every tab colour below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTextViewNews.setTextColor(resources.getColorStateList(R.color.color_dark_text_selector, theme))

                } else {
                    mTextViewNews.setTextColor(resources.getColorStateList(R.color.color_dark_text_selector))
                }
                mTextViewNews.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_newsfeed_dark_24dp_selector, 0, 0)

                // The category label only belongs to the news page, so leaving page 0 hides it
                // while keeping its space in the layout.
                mTextViewCategory.visibility = View.INVISIBLE
            }

            1 ->
                mImageViewHome.setImageResource(R.drawable.bg_home_normal_selector)

            2 ->  {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTextViewCommunity.setTextColor(resources.getColorStateList(R.color.color_dark_text_selector, theme))

                } else {
                    mTextViewCommunity.setTextColor(resources.getColorStateList(R.color.color_dark_text_selector))
                }
                mTextViewCommunity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_survey_dark_24dp_selector, 0, 0)
            }
        }

        when (selected) {
            0 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTextViewNews.setTextColor(resources.getColorStateList(R.color.color_purple_text_selector, theme))

                } else {
                    mTextViewNews.setTextColor(resources.getColorStateList(R.color.color_purple_text_selector))
                }
                mTextViewNews.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_newsfeed_purple_24dp_selector, 0, 0)

                mTextViewTitle.text = getString(R.string.news)
                mTextViewCategory.visibility = View.VISIBLE
            }

            1 -> {
                mImageViewHome.setImageResource(R.drawable.bg_home_activated_selector)

                mTextViewTitle.text = getString(R.string.app_name)
            }

            2 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTextViewCommunity.setTextColor(resources.getColorStateList(R.color.color_purple_text_selector, theme))

                } else {
                    mTextViewCommunity.setTextColor(resources.getColorStateList(R.color.color_purple_text_selector))
                }
                mTextViewCommunity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_survey_purple_24dp_selector, 0, 0)

                mTextViewTitle.text = getString(R.string.send_issue)
            }
        }

        // When called from a tab click this switches the page, and the resulting onPageSelected
        // adds the page to the history.
        mViewPager.currentItem = selected
    }

    /**
     * Logout confirmed in the message dialog. The remove-token request is built from the stored
     * header and FB token before PreferenceHelper.logout runs. Setting the new-token flag makes
     * the next onResume after login register the token again. Navigation away happens only in the
     * remove-token callbacks.
     */
    override fun onTapOk() {
        mFBRemoveTokenPresenter?.getRemoveTokenRequest(PreferenceHelper.getHeader(this), FBRemoveRequest(PreferenceHelper.getFBToken(this)))

        PreferenceHelper.logout(this)
        PreferenceHelper.saveFBNewToken(this, true)
    }

    override fun onTapCancel() {

    }

    /**
     * Routes every click listener set in onInit.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewMenu -> mDrawerLayout.openDrawer(GravityCompat.START)

            // Tab clicks pass the pager's current item as the page being left, because no swipe
            // has updated mCurrentPage.
            R.id.mImageViewHome -> initNextPage(mViewPager.currentItem, 1)

            R.id.mTextViewNews -> initNextPage(mViewPager.currentItem, 0)

            R.id.mTextViewCategory -> {
                if (!mIsShowPopup) {
                    showPopup()
                }
            }

            // The third tab does nothing until page 2 has been inserted into mFragments.
            R.id.mTextViewCommunity -> if (mFragments.size > 2) initNextPage(mViewPager.currentItem, 2)

            R.id.mTextViewMenuProfile -> {
                // Opening the profile files first asks for the password; onTapOk(password) checks
                // it.
                showInputPasswordDialog(0.8f, this, MainActivity::class.java.simpleName)
                mDrawerLayout.closeDrawer(GravityCompat.START)
            }

            R.id.mImageViewMenuAddSocialNetwork -> {
                // Add-social-network dialog, started from the current profile; saving calls back
                // onTapSaveSocialNetwork.
                DialogManager.showSocialNetworking(supportFragmentManager, mBasicProfileResult, "javaClass", this)
            }

            R.id.mTextViewMenuLogout -> {
                showMessageDialog(getString(R.string.logout),
                        getString(R.string.are_you_logout),
                        true, getString(R.string.logout),
                        getString(R.string.cancel),
                        R.color.color_red_text_selector,
                        R.color.color_blue_text_selector,
                        0.8f, MainActivity::class.java.simpleName, this)
            }

            R.id.mTextViewMenuFeedback -> startActivity(Intent(this, FeedbackActivity::class.java))

            // Toggles delete mode: the icon colour switches, isShowDelete is set on every item to
            // match, and the list is redrawn. The inner check is always true in the else branch.
            R.id.mImageViewMenuDeleteSocialNetwork -> {
                if (mIsDeleteSocialNetworkOfItem) {
                    mImageViewMenuDeleteSocialNetwork.setImageResource(R.drawable.bg_delete_black_selector)

                    mIsDeleteSocialNetworkOfItem = false

                    for (item in mSocialNetworks) {
                        item.isShowDelete = false
                    }

                    mAdapterSocialNetwork.notifyDataSetChanged()

                } else {
                    if (!mIsDeleteSocialNetworkOfItem) {
                        mImageViewMenuDeleteSocialNetwork.setImageResource(R.drawable.bg_delete_purple_selector)

                        mIsDeleteSocialNetworkOfItem = true

                        for (item in mSocialNetworks) {
                            item.isShowDelete = true
                        }

                        mAdapterSocialNetwork.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Edit opens the same dialog as add, pre-filled with the tapped entry; saving goes through
     * onTapSaveSocialNetwork as well.
     */
    override fun onTapEdit(socialNetwork: SocialNetwork) {
        DialogManager.showSocialNetworking(supportFragmentManager, mBasicProfileResult, socialNetwork, "javaClass", this)
    }

    /**
     * Sends the whole profile update with only the chosen social field filled in. Any name other
     * than "facebook" is written to the zalo field. Name and value are kept for
     * getSocialNetworkFinish.
     */
    override fun onTapSaveSocialNetwork(socialName: String, socialValue: String) {
        mSocialName = socialName
        mSocialValue = socialValue

        val userId = PreferenceHelper.getLoginSuccess(this)?.userId
        val request = SocialNetworkRequest()

        if (mSocialName == "facebook") {
            request.profile?.facebook = socialValue
        } else {
            request.profile?.zalo = socialValue
        }

        mSocialNetworkPresenter?.socialNetworkRequest(PreferenceHelper.getHeader(this), userId, request)
    }

    /**
     * Delete sends an empty string for the entry's field and raises mIsCallDeleteSocialNetwork, so
     * the finish callback clears the field instead of setting it.
     */
    override fun onTapDelete(socialNetwork: SocialNetwork) {
        mIsCallDeleteSocialNetwork = true

        mSocialName = socialNetwork.socialName
        mSocialValue = socialNetwork.socialValue

        val userId = PreferenceHelper.getLoginSuccess(this)?.userId
        val request = SocialNetworkRequest()

        if (mSocialName == "facebook") {
            request.profile?.facebook = ""
        } else {
            request.profile?.zalo = ""
        }

        mSocialNetworkPresenter?.socialNetworkRequest(PreferenceHelper.getHeader(this), userId, request)
    }

    /**
     * Drawer menu items only close the drawer; the drawer's actions use the click listeners
     * instead.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        mDrawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back closes an open drawer first. Otherwise it pops the current page from the history and
     * returns to the previous page, leaving the activity once the history is empty. Example:
     * visits 0 → 1 → 2 give [0, 1, 2]; back → [0, 1] on page 1, back → [0] on page 0, back → []
     * and the activity closes.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)

        } else {
            if (!mArrPage.isEmpty()) {
                mArrPage.removeAt(mArrPage.size - 1)
            }

            if (mArrPage.isEmpty()) {
                super.onBackPressed()

            } else {
                // The flag keeps onPageSelected from pushing the restored page onto the history
                // again.
                mPreventAddPage = true

                mViewPager.currentItem = mArrPage[mArrPage.size - 1]
            }
        }
    }

    /**
     * Runs on each return to the screen. It retries token registration while the flag is set, asks
     * for the badge count, refreshes the login result and finally handles any pending push.
     */
    override fun onResume() {
        super.onResume()

        // The flag is cleared only in getRegisterTokenFinish, so after a failed registration the
        // next resume tries again.
        if (PreferenceHelper.getFBNewToken(this)) {
            mFBRegisterTokenPresenter?.getRegisterTokenRequest(PreferenceHelper.getHeader(this), FBRegisterRequest(PreferenceHelper.getFBToken(this), "android"))
        }

        val loginSuccess = PreferenceHelper.getLoginSuccess(this)
        mBadgePresenter?.getBadgeRequest(PreferenceHelper.getHeader(this), loginSuccess?.userId)
        // Must precede initMoveFromPush, whose read requests use mLoginSuccessResult?.userId.
        mLoginSuccessResult = PreferenceHelper.getLoginSuccess(this)

        initMoveFromPush()
    }

    /**
     * The result is matched on the "screen" and "function" extras rather than on the request code.
     * An avatar upload from the file screen stores the new path in the saved profile and reloads
     * the drawer avatar as a circle, falling back to the placeholder on error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            val screen = data.getStringExtra("screen")
            val function = data.getStringExtra("function")

            if (screen == "main" && function == "upload_avatar") {
                val path = data.getStringExtra("path")

                val basicProfile = PreferenceHelper.getBasicProfile(this)
                basicProfile?.avatar = path
                PreferenceHelper.saveBasicProfile(this, basicProfile)

                Glide.with(this)
                        .load(path)
                        .apply(RequestOptions()
                                .circleCrop()
                                .error(R.drawable.ic_person_circle))
                        .into(mImageViewMenuAvatar)
            }
        }
    }

    override fun getRegisterTokenWaitingConnectServer() {
        Log.d(TAG, "waiting connect to server.")
    }

    /**
     * Both registration failures show the same dialog and leave the new-token flag set.
     */
    override fun getRegisterTokenConnectServerError() {
        Log.d(TAG, "Cannot connect to server.")

        showMessageDialog(getString(R.string.cannot_register_notification_ami_citizen), 0.75f, TAG)
    }

    override fun getRegisterTokenError() {
        Log.d(TAG, "Cannot register token on server")

        showMessageDialog(getString(R.string.cannot_register_notification_ami_citizen), 0.75f, TAG)
    }

    override fun getRegisterTokenFinish() {
        Log.d(TAG, "Register is successful")
        PreferenceHelper.saveFBNewToken(this, false)
    }

    override fun getRemoveTokenWaitingConnectServer() {
        Log.d(TAG, "waiting connect to server.")
    }

    /**
     * Logout proceeds whatever the remove-token outcome: connection error, server error and
     * success all call logout().
     */
    override fun getRemoveTokenConnectServerError() {
        Log.d(TAG, "Cannot connect to server.")
        logout()
    }

    override fun getRemoveTokenError() {
        Log.d(TAG, "Cannot remove token on server")
        logout()
    }

    override fun getRemoveTokenFinish() {
        Log.d(TAG, "Remove token is successful.")
        logout()
    }

    /**
     * Replacing the activity's intent lets the next onResume read the extras of a newly delivered
     * push.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)
    }

    override fun getBadgeWaitingConnectServer() {

    }

    override fun getBadgeConnectServerError() {

    }

    override fun getBadgeError(code: Int?) {

    }

    /**
     * The badge count comes as a string. "0" removes the launcher badge; any other non-null value
     * applies its integer, with non-numeric text applied as 0. Example: "5" → applyCount 5, "abc"
     * → applyCount 0, null result or data → no change.
     */
    override fun getBadgeFinish(result: BadgeResult?) {
        val isZeroBadge = result != null && result.data != null && result.data.toIntOrNull() == 0

        if (isZeroBadge) {
            ShortcutBadger.removeCount(this)

        } else if (result != null && result.data != null) {
            ShortcutBadger.applyCount(this, result!!.data.toIntOrNull() ?: 0)
        }
    }

    override fun getNewsFeedReadWaitingConnectServer() {

    }

    override fun getNewsFeedReadConnectServerError() {

    }

    /**
     * A read request always refreshes the badge, whether it failed or succeeded, so the icon count
     * follows the server.
     */
    override fun getNewsFeedReadError(code: Int?) {
        mBadgePresenter?.getBadgeRequest(PreferenceHelper.getHeader(this), mLoginSuccessResult?.userId)
    }

    override fun getNewsFeedReadFinish() {
        mBadgePresenter?.getBadgeRequest(PreferenceHelper.getHeader(this), mLoginSuccessResult?.userId)
    }

    /**
     * Opens the language screen, clears the launcher badge and finishes this activity.
     */
    fun logout() {
        startActivity(Intent(this, LanguageActivity::class.java))
        ShortcutBadger.removeCount(this)
        finish()
    }

    /**
     * Compares the typed password with the stored one. On a mismatch it shows a dialog with only a
     * close button; on a match it opens the file screen for a result, which onActivityResult
     * handles.
     */
    override fun onTapOk(password: String) {
        if (password != PreferenceHelper.getPassword(this)) {
            showMessageDialog(null, getString(R.string.password_incorrect_message), false, getString(R.string.close), null, 0.75f, MainActivity::class.java.simpleName, null)
            return
        }

        startActivityForResult(Intent(this, FileActivity::class.java), 100)
    }

    override fun getBasicProfileWaitingConnectServer() {

    }

    override fun getBasicProfileConnectServerError() {

    }

    override fun getBasicProfileError() {

    }

    /**
     * Stores the profile in memory and preferences, fills the drawer header and rebuilds the
     * social list. The add icon is hidden only when both social entries are present.
     */
    override fun getBasicProfileFinish(value: BasicProfileResult?) {
        mBasicProfileResult = value
        PreferenceHelper.saveBasicProfile(this, value)

        mTextViewMenuName?.text = DataHelper.initText(value?.fullName)
        mTextViewMenuPhoneNumber?.text = getString(R.string.phone_number_param, DataHelper.initText(value?.phoneNumber))

        Glide.with(this)
                .load(value?.avatar)
                .apply(RequestOptions()
                        .circleCrop()
                        .error(R.drawable.ic_person_circle))
                .into(mImageViewMenuAvatar)

        // With neither social field set, delete mode is turned off so an empty list is never left
        // in delete mode.
        val isEmptySocial = TextUtils.isEmpty(value?.facebook) && TextUtils.isEmpty(value?.zalo)

        if (isEmptySocial) {
            mImageViewMenuDeleteSocialNetwork?.visibility = View.GONE
            mIsDeleteSocialNetworkOfItem = false
        } else if (!isEmptySocial) {
            mImageViewMenuDeleteSocialNetwork?.visibility = View.VISIBLE
        }

        if (mIsDeleteSocialNetworkOfItem) {
            mImageViewMenuDeleteSocialNetwork.setImageResource(R.drawable.bg_delete_purple_selector)

        } else if (!mIsDeleteSocialNetworkOfItem) {
            mImageViewMenuDeleteSocialNetwork.setImageResource(R.drawable.bg_delete_black_selector)
        }

        // addSocialNetwork reads mBasicProfileResult, which is why the field is assigned at the
        // top of this method.
        addSocialNetwork()

        if (mSocialNetworks.size != 2) {
            mImageViewMenuAddSocialNetwork?.visibility = View.VISIBLE
        } else {
            mImageViewMenuAddSocialNetwork?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the social list from mBasicProfileResult: one item per non-empty field, in a fixed
     * order, each created with the current delete-mode flag. It then sets visibility by count:
     * with 0 items delete mode ends, the list and delete icon hide and the add icon shows; with 1
     * item both icons show; with 2 the add icon hides.
     */
    private fun addSocialNetwork() {
        // The adapter and mSocialNetworks are cleared together, so the two lists stay in step.
        mAdapterSocialNetwork.removeAll()
        mSocialNetworks.clear()

        if (!TextUtils.isEmpty(mBasicProfileResult?.facebook)) {
            mImageViewMenuDeleteSocialNetwork.visibility = View.VISIBLE

            val item = SocialNetwork("facebook", mBasicProfileResult?.facebook, mIsDeleteSocialNetworkOfItem)
            mSocialNetworks.add(item)
            mAdapterSocialNetwork.addItem(SocialNetworkingItem(this, item, this))
        }
        if (!TextUtils.isEmpty(mBasicProfileResult?.zalo)) {
            mImageViewMenuDeleteSocialNetwork.visibility = View.VISIBLE

            val item = SocialNetwork("zalo", mBasicProfileResult?.zalo, mIsDeleteSocialNetworkOfItem)
            mSocialNetworks.add(item)
            mAdapterSocialNetwork.addItem(SocialNetworkingItem(this, item, this))
        }

        if (mAdapterSocialNetwork.itemCount == 0) {
            mIsDeleteSocialNetworkOfItem = false

            mRecyclerView.visibility = View.INVISIBLE
            mImageViewMenuDeleteSocialNetwork.visibility = View.GONE
            mImageViewMenuAddSocialNetwork.visibility = View.VISIBLE

            mImageViewMenuDeleteSocialNetwork.setImageResource(R.drawable.bg_delete_black_selector)

        } else {
            if (mAdapterSocialNetwork.itemCount == 1) {
                mImageViewMenuAddSocialNetwork.visibility = View.VISIBLE

            } else {
                mImageViewMenuAddSocialNetwork.visibility = View.GONE
            }
            mRecyclerView.visibility = View.VISIBLE
            mImageViewMenuDeleteSocialNetwork.visibility = View.VISIBLE
        }

        mAdapterSocialNetwork.notifyDataSetChanged()
    }

    /**
     * The loading dialog opened here is closed in each finish and error callback below.
     */
    override fun getSocialNetworkWaitingConnectServer() {
        showLoadingDialog(MainActivity::class.java.simpleName)
    }

    /**
     * Both failure paths reset the delete flag, so the next save is not mistaken for a delete.
     */
    override fun getSocialNetworkServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, MainActivity::class.java.simpleName)
        mIsCallDeleteSocialNetwork = false
    }

    override fun getSocialNetworkError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, MainActivity::class.java.simpleName)
        mIsCallDeleteSocialNetwork = false
    }

    /**
     * On success the profile in memory is updated to match what was sent, without a new profile
     * request: a delete empties the named field, a save writes mSocialValue. The list is then
     * rebuilt from it.
     */
    override fun getSocialNetworkFinish() {
        hideLoadingDialog()

        if (mIsCallDeleteSocialNetwork) {
            mIsCallDeleteSocialNetwork = false

            when (mSocialName) {
                "facebook" -> mBasicProfileResult?.facebook = ""
                "zalo" -> mBasicProfileResult?.zalo = ""
            }

            addSocialNetwork()

        } else if (!mIsCallDeleteSocialNetwork) {
            when (mSocialName) {
                "facebook" -> mBasicProfileResult?.facebook = mSocialValue.toString()
                "zalo" -> mBasicProfileResult?.zalo = mSocialValue.toString()
            }

            addSocialNetwork()
        }
    }

    override fun getFilterWaitingConnectServer() {

    }

    override fun getFilterServerError() {

    }

    override fun getFilterError(code: Int?) {

    }

    /**
     * Builds the category rows from the filter list. The label hides when the list is null or
     * empty and shows otherwise.
     */
    override fun getFilterFinish(value: FilterResult?) {
        val isEmptyFilter = value == null || value.data?.isEmpty() ?: true

        if (isEmptyFilter) {
            mTextViewCategory.visibility = View.GONE
        }

        mCategoryAdapter?.removeAll()

        if (!isEmptyFilter) mTextViewCategory.visibility = View.VISIBLE

        value?.data?.let {
            for (item in it) {
                // The entry whose type is "all" gets an empty type, becomes the selected row, sets
                // the label and is handed to the news feed as its starting filter; every other
                // entry is added unselected.
                if (item.type == "all") {
                    item.type = ""
                    val selected = Selected(item, true)
                    selected.setSelected(true)
                    mSelected = selected

                    (mFragments[0] as NewsFeedFragment).setFilter(item)

                    mTextViewCategory.text = item.title

                    mCategoryAdapter?.addItem(MainItem(this, selected, this))

                } else {
                    val unit = Selected(item, false)
                    mCategoryAdapter?.addItem(MainItem(this, unit, this))
                }
            }
        }
    }

    /**
     * Shows the category drop-down under the top bar, aligned to its end edge, and marks it as
     * open.
     */
    private fun showPopup() {
        if (mCategoryAdapter == null) {
            return
        }

        // One row of the category list is 45dp high
        mPopupWindow?.let {
            // Example: 4 categories give 45 × 4 = 180 dp, converted to pixels; 0 categories give a
            // height of 0.
            it.height = DimensionHelper.convertDpToPixel(this, 45 * (mCategoryAdapter?.itemCount
                    ?: throw NullPointerException())).toInt()
        }

        mPopupWindow?.showAsDropDown(mConstraintLayoutTop, 0, 0, Gravity.END)
        // The dismiss listener is what allows the drop-down to be reopened, since onClick only
        // calls showPopup while mIsShowPopup is false.
        mPopupWindow?.setOnDismissListener { mIsShowPopup = false }

        mIsShowPopup = true
    }

    /**
     * Builds the drop-down once: the inflated list gets a vertical layout manager, one-dp dividers
     * and mCategoryAdapter. The window is screen-wide with a starting height of 225 dp (room for
     * five 45 dp rows) until showPopup resizes it.
     */
    private fun initPopupWindow() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val contentView = inflater.inflate(R.layout.layout_list_poup_window, null)

        mCategoryAdapter = BaseAdapter()

        contentView?.run {
            findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this@MainActivity)
        }

        // From API 21 the divider drawable is loaded with the theme; older devices use the
        // one-argument getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView?.run {
                findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(DividerItemDecoration(this@MainActivity.resources.getDrawable(R.drawable.divider_line_one_dp, theme)))
            }

        } else {
            contentView?.run {
                findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(DividerItemDecoration(this@MainActivity.resources.getDrawable(R.drawable.divider_line_one_dp)))
            }
        }

        contentView?.run {
            findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mCategoryAdapter
        }

        mPopupWindow = PopupWindow(contentView, resources.displayMetrics.widthPixels, DimensionHelper.convertDpToPixel(this, 225).toInt(), true)
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The window is focusable (last constructor argument) and touchable outside with a set
        // background, so a touch outside dismisses it and fires the dismiss listener.
        mPopupWindow?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindow?.elevation = 20f
    }

    override fun getBuildingsWaitingConnectServer() {

    }

    /**
     * A failed buildings request hides the place section. The landlord request is still sent, so
     * page 2 is decided in every case.
     */
    override fun getBuildingsConnectServerError() {
        mHomeFragment.showOrHidePlace(false)

        mLandLordHousesPresenter?.getLandLordHousesRequest(PreferenceHelper.getHeader(this))
    }

    override fun getBuildingsError() {
        mHomeFragment.showOrHidePlace(false)

        mLandLordHousesPresenter?.getLandLordHousesRequest(PreferenceHelper.getHeader(this))
    }

    /**
     * Stores the buildings result here and in the home fragment and shows the place section only
     * when there is at least one building. It then sends the landlord-houses request, so that
     * request always sees the final buildings result.
     */
    override fun getBuildingsFinish(value: BuildingsResult?) {
        mBuildingsResult = value

        mHomeFragment.mBuildingsResult = mBuildingsResult

        if (haveBuilding()) {
            mHomeFragment.showOrHidePlace(true)

        } else {
            mHomeFragment.showOrHidePlace(false)
        }

        mLandLordHousesPresenter?.getLandLordHousesRequest(PreferenceHelper.getHeader(this))
    }

    override fun getLandLordHousesWaitingConnectServer() {

    }

    /**
     * When landlord houses cannot be loaded, page 2 becomes the building issue page if buildings
     * exist. Otherwise nothing is inserted and the third tab stays inactive.
     */
    override fun getLandLordHousesConnectServerError() {
        mHomeFragment.showOrHideLandLord(false)

        if (haveBuilding()) {
            val bundle = Bundle()

            bundle.putParcelable("data", mBuildingsResult)

            mIssueFragment = com.fennolio.citizen.screens.issue.IssueFragment.newInstance(bundle)

            mFragments.add(2, mIssueFragment!!)
        }

        mViewPagerAdapter?.notifyDataSetChanged()
    }

    override fun getLandLordHousesError(code: Int?) {
        mHomeFragment.showOrHideLandLord(false)

        if (haveBuilding()) {
            val bundle = Bundle()

            bundle.putParcelable("data", mBuildingsResult)

            mIssueFragment = com.fennolio.citizen.screens.issue.IssueFragment.newInstance(bundle)

            mFragments.add(2, mIssueFragment!!)
        }

        mViewPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Picks page 2 from both results: both present → select page with "building" and "landlord"
     * bundles; buildings only → building issue page; landlord only → landlord issue page; neither
     * → blank page.
     */
    override fun getLandLordHousesFinish(value: LandLordHousesResult?) {
        mLandLordHousesResult = value

        mHomeFragment.mLandLordHousesResult = mLandLordHousesResult

        if (haveLandLord()) {
            mHomeFragment.showOrHideLandLord(true)

        } else {
            mHomeFragment.showOrHideLandLord(false)
        }

        if (haveBuilding() && haveLandLord()) {
            val bundle = Bundle()

            bundle.putParcelable("building", mBuildingsResult)
            bundle.putParcelable("landlord", mLandLordHousesResult)

            mSelectIssueFragment = SelectIssueFragment.newInstance(bundle)

            mFragments.add(2, mSelectIssueFragment!!)

        } else if (haveBuilding() && !haveLandLord()) {
            val bundle = Bundle()

            bundle.putParcelable("data", mBuildingsResult)

            mIssueFragment = com.fennolio.citizen.screens.issue.IssueFragment.newInstance(bundle)

            mFragments.add(2, mIssueFragment!!)

        } else if (!haveBuilding() && haveLandLord()) {
            val bundle = Bundle()

            bundle.putParcelable("data", mLandLordHousesResult)

            mLandLordIssueFragment = com.fennolio.citizen.screens.landlord.issue.IssueFragment.newInstance(bundle)

            mFragments.add(2, mLandLordIssueFragment!!)

        } else {
            mFragments.add(2, BlankFragment())
        }

        // The pager adapter is told that mFragments changed so the inserted page appears.
        mViewPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * True only when the buildings result has a non-null, non-empty results list; a null result or
     * null list gives false.
     */
    private fun haveBuilding(): Boolean {
        return if (mBuildingsResult?.results != null && mBuildingsResult?.results?.isEmpty() ?: throw NullPointerException()) {
            false
        } else mBuildingsResult?.results != null && !mBuildingsResult?.results?.isEmpty()!!

    }

    /**
     * Same rule as haveBuilding, applied to the landlord-houses result.
     */
    private fun haveLandLord(): Boolean {
        return if (mLandLordHousesResult?.results != null && mLandLordHousesResult?.results?.isEmpty() ?: throw NullPointerException()) {
            false
        } else mLandLordHousesResult?.results != null && !mLandLordHousesResult?.results?.isEmpty()!!

    }

    /**
     * The news feed's title callback; this screen sets titles itself in initNextPage and does
     * nothing here.
     */
    override fun onInitTitle(title: String) {

    }
}

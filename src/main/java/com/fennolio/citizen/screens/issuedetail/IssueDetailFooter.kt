/*
 * Binds the footer row of an issue's detail list: the assignee's avatar, name and phone, the
 * department, a note, and a horizontal strip of confirmation photos. onBindView fills the views
 * from the IssueDetailResult. It then rebuilds the photo adapter with one IssueDetailPhotoItem per
 * image, and each item reports its taps back here. A photo tap opens PhotoActivity with the tapped
 * image and the whole list. Taps on the phone row go up to the owner through Callback.onTapCall.
 */
package com.fennolio.citizen.screens.issuedetail

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.screens.photo.PhotoActivity
import com.fennolio.citizen.services.result.IssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson

class IssueDetailFooter(mContext: Context, var data: IssueDetailResult?, var callback: Callback): BaseItem<Any>(mContext, data), View.OnClickListener, IssueDetailPhotoItem.Callback {

    /**
     * Keeps the image list from the last bind, so onTapItem can send every photo and not only the
     * tapped one.
     */
    private var mPhotos: List<IssueDetailResult.Image>? = null
    private var mPhotoAdapter: BaseAdapter<IssueDetailResult.Image>? = null

    /**
     * FUNCTION KEY
     */

    override fun onInitLayout(): Int {
        return R.layout.footer_issue_detail
    }

    override fun onBindView(view: View?) {
        view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.let {
            // If the avatar cannot be loaded, the circular person icon is shown instead.
            Glide.with(mContext).load(data?.assignee?.avatar?.url).apply(RequestOptions.circleCropTransform().error(R.drawable.ic_person_circle)).into(it)
        }

        view?.findViewById<TextView>(R.id.mTextViewName)?.text = DataHelper.initText(data?.assignee?.fullName)

        view?.findViewById<TextView>(R.id.mTextViewPhoneNumber)?.text = DataHelper.initText(data?.assignee?.phone)

        view?.findViewById<TextView>(R.id.mTextViewDepartment)?.text = DataHelper.initText(data?.department?.title)

        view?.findViewById<TextView>(R.id.mTextViewNote)?.text = DataHelper.initText(data?.note)

        // A new adapter is made on every bind, so items from an earlier bind of this view are
        // dropped.
        mPhotoAdapter = BaseAdapter()
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The divider is added only when the list has no decoration yet, so binding the same view
        // again does not stack extra dividers.
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(DividerItemDecoration(mContext, LinearLayoutManager.HORIZONTAL).apply {
            setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_line_five_dp)!!)
        })
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mPhotoAdapter

        if (data?.confirmImages!!.isEmpty()) {
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.VISIBLE
        }

        mPhotos = data?.confirmImages
        mPhotoAdapter?.removeAllItem()
        // Each image becomes one item, with this footer as its tap callback; three confirmation
        // images give three items.
        for (item in data?.confirmImages!!) {
            mPhotoAdapter?.addItem(IssueDetailPhotoItem(mContext, item, this))
        }

        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutPhone)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewIconPhone)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.mTextViewPhoneNumber)?.setOnClickListener(this)
    }

    /**
     * OVERRIDE FUNCTION
     */

    override fun onTapItem(mData: IssueDetailResult.Image?) {
        val intent = Intent(mContext, PhotoActivity::class.java)
        val gson = Gson()
        // Both extras are turned into JSON strings with Gson rather than put in as objects.
        intent.putExtra("photo_selected", gson.toJson(mData))
        intent.putExtra("photos", gson.toJson(mPhotos))
        mContext.startActivity(intent)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // All three phone views send the same request. The number goes through
            // DataHelper.initText, just as the number shown on screen does.
            R.id.mConstraintLayoutPhone, R.id.mImageViewIconPhone, R.id.mTextViewPhoneNumber -> {
                callback.onTapCall(DataHelper.initText(data?.assignee?.phone))
            }
        }
    }

    /**
     * INTERFACE
     */

    interface Callback {

        /**
         * Implemented by whoever owns this footer, and that owner decides how the call is placed.
         */
        fun onTapCall(phoneNumber: String?)
    }
}

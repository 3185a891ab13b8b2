/*
 * Shows a swipeable gallery of issue photos. The launch arguments carry two Gson JSON strings:
 * "photos" holds a list of images and "photo_selected" holds one image. Each photo is
 * re-serialized into its own "photo" argument for a PhotoItemFragment page. The pager starts on
 * the page whose URLs match the selected image. The close button finishes the host activity.
 */
package com.fennolio.citizen.screens.photo

import android.os.Bundle
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.viewpager.ViewPagerAdapter
import com.fennolio.citizen.services.result.IssueDetailResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_photo.*

class PhotoFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle): PhotoFragment {
            val fragment = PhotoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_photo
    }

    override fun onInit() {
        val photos = getPhotos()
        val photoSelected = getPhotoSelected()

        val gson = Gson()
        // This stays 0 when nothing matches, so an absent or unmatched selection opens the first
        // photo.
        var position = 0
        val pages = mutableListOf<SuperFragment>()
        // One page per photo; the pager opens on the photo matching the selected one
        photos?.forEachIndexed { index, image ->
            val bundle = Bundle()
            bundle.putString("photo", gson.toJson(image))
            pages.add(PhotoItemFragment.newInstance(bundle))
            // All three URL fields must be equal; a photo with the same url but a different urlSm
            // does not match. If several photos match, later ones overwrite position, so the last
            // match wins.
            if (image.url == photoSelected?.url && image.urlMd == photoSelected?.urlMd && image.urlSm == photoSelected?.urlSm) {
                position = index
            }
        }
        val adapter = ViewPagerAdapter(pages, childFragmentManager)
        mViewPager.adapter = adapter
        mViewPager.currentItem = position


        mImageViewClose.setOnClickListener(this)
    }

    // Returns null for an empty string or unparsable JSON. The exception is only printed, so
    // onInit then builds a pager with no pages.
    private fun getPhotos(): MutableList<IssueDetailResult.Image>? {
        val photosString = arguments!!.getString("photos")
        if (photosString == "") return null

        val gson = Gson()
        val listType = object : TypeToken<MutableList<IssueDetailResult.Image>>() {}.type

        var photos: MutableList<IssueDetailResult.Image>? = null
        try {
            photos = gson.fromJson(photosString, listType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return photos
    }

    // Follows the same rules for the single "photo_selected" image. When it returns null, the
    // comparisons in onInit are made against null URLs.
    private fun getPhotoSelected(): IssueDetailResult.Image? {
        val photoSelectedString = arguments!!.getString("photo_selected")
        if (photoSelectedString == "") return null

        val gson = Gson()
        val type = object : TypeToken<IssueDetailResult.Image>() {}.type

        var photo: IssueDetailResult.Image? = null
        try {
            photo = gson.fromJson(photoSelectedString, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return photo
    }

    // Only the close button registers this listener, so every click ends the activity, not just
    // this fragment.
    override fun onClick(view: View?) {
        activity!!.finish()
    }
}

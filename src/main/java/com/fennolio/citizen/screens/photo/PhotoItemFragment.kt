/*
 * Shows one page of the gallery. It parses the Gson JSON that PhotoFragment stored under the
 * "photo" argument, then loads that image's full-size url with Glide. If the load fails, it shows
 * a fallback drawable instead.
 */
package com.fennolio.citizen.screens.photo

import android.os.Bundle

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.services.result.IssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_photo_item.*

class PhotoItemFragment : SuperFragment() {

    companion object {
        fun newInstance(args: Bundle): PhotoItemFragment {
            val fragment = PhotoItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_photo_item
    }

    override fun onInit() {
        val photo = getPhoto()

        // If the synthetic view lookup returns null, nothing is loaded.
        mImageViewPhoto?.let {
            Glide.with(context!!)
                    .load(photo?.url)
                    .apply(RequestOptions().error(R.drawable.ic_organization_circle))
                    .into(it)
        }
    }

    // Returns null for an empty string or bad JSON, and the error is only printed. A null photo
    // still goes to Glide, which treats a null model as a failed load.
    private fun getPhoto(): IssueDetailResult.Image? {
        val photoString = arguments!!.getString("photo")
        if (photoString == "") return null

        val gson = Gson()
        val type = object : TypeToken<IssueDetailResult.Image>() {}.type

        var photo: IssueDetailResult.Image? = null
        try {
            photo = gson.fromJson(photoString, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return photo
    }
}

/*
 * Shows one introduction page: onInit reads a title, a description and an image resource id from
 * the fragment's arguments Bundle and writes them into its layout, with Glide loading the image.
 * newInstance attaches the Bundle before the fragment is shown.
 */
package com.fennolio.citizen.screens.introduce

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment
import com.bumptech.glide.Glide

class IntroduceItemFragment : SuperFragment() {
  override fun getMFragmentLayout(): Int = R.layout.fragment_introduction_item

  override fun onInit() {
    // With no arguments Bundle, nothing is bound and the layout keeps its own defaults.
    arguments ?: return

    view?.findViewById<TextView>(R.id.mImageViewTitle)?.text = arguments?.getString("title")
    view?.findViewById<TextView>(R.id.mTextViewDescription)?.text = arguments?.getString("description")
    view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
      Glide.with(context)
          .load(arguments?.getInt("photo"))
          .into(it)
    }
  }

  companion object {
    fun newInstance(args: Bundle): IntroduceItemFragment {
      val fragment = IntroduceItemFragment()
      fragment.arguments = args
      return fragment
    }
  }
}

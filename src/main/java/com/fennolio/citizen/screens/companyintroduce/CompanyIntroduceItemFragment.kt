/*
 * Shows one company's introduction page. It reads the Company parcel stored under "data", passes
 * the brand text through DataHelper.initText and loads the logo with Glide. If the image fails to
 * load, photo_logo_ami is shown instead.
 */
package com.fennolio.citizen.screens.companyintroduce

import android.os.Bundle
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_company_introduce_item.view.*

class CompanyIntroduceItemFragment : SuperFragment() {
    private var mCompany: CompanyIntroduceResult.Company? = null

    companion object {
        fun newInstance(args: Bundle) = CompanyIntroduceItemFragment().apply { arguments = args }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_company_introduce_item

    override fun onInit() {
        // Without arguments the page stays as laid out.
        if (arguments == null) return
        mCompany = arguments.getParcelable("data")
        // Both blocks run only if the fragment's view already exists; otherwise nothing is filled
        // in.
        view?.run {
            mTextViewBranding?.text = DataHelper.initText(mCompany?.brand)
        }

        view?.run {
            mImageViewLogo?.let {
                // The Glide request is tied to this fragment's context.
                Glide.with(this@CompanyIntroduceItemFragment.context)
                        .load(mCompany?.brandLogo)
                        .apply(RequestOptions().error(R.drawable.photo_logo_ami))
                        .into(it)
            }
        }
    }
}

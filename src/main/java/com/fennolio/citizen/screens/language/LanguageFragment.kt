/*
 * Lists the selectable languages, remembers the chosen locale, and moves on to the introduction
 * flow. dumpData builds the Language entries, keeps them in mLanguages and adds them to the
 * adapter. Tapping a row runs onTapItem, which updates every entry, saves the locale and relabels
 * the Next button. The Next button saves the locale again and starts IntroduceActivity for a
 * result. That result goes to onActivityResult, which opens either CompanyIntroduceActivity or
 * MainActivity and closes this screen.
 */
package com.fennolio.citizen.screens.language

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.companyintroduce.CompanyIntroduceActivity
import com.fennolio.citizen.screens.introduce.IntroduceActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.services.result.CompanyIntroduceResult

class LanguageFragment : BaseFragment(), LanguageItem.Callback, View.OnClickListener {

    /**
     * Created in onInit; it must exist before dumpData adds items, or the rows are skipped through
     * the null-safe calls.
     */
    private var mAdapter: BaseAdapter<Language>? = null
    /**
     * Kept in step with the adapter so onTapItem can update mCurrent on every entry.
     */
    private val mLanguages = mutableListOf<Language>()
    private var mCurrent: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Cancelled or failed results leave the user on this screen.
            resultCode != Activity.RESULT_OK -> return
            requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT -> {
                // The "target" extra holds a simple class name that chooses the next screen.
                val target = data?.getStringExtra("target")
                val company = when (target) {
                    CompanyIntroduceActivity::class.java.simpleName -> {
                        val intent = Intent(context, CompanyIntroduceActivity::class.java)
                        // Copies the "company_introduce" parcelable across to the new intent; if
                        // it is absent, a null extra is put.
                        data?.extras?.getParcelable<CompanyIntroduceResult?>("company_introduce").let { intent.putExtra("company_introduce", it as Parcelable?) }
                        intent
                    }
                    MainActivity::class.java.simpleName -> Intent(context, MainActivity::class.java)
                    else -> return
                }
                startActivity(company)
                // Finishes the host activity so Back does not return to language selection.
                requireActivity().finish()
            }
        }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_login_language

    override fun onClick(view: View?) {
        // Saves again here, so the stored value matches mCurrent even if no row was tapped and the
        // "vi" default is in use.
        PreferenceHelper.saveLanguage(requireContext(), mCurrent)
        startActivityForResult(Intent(context, IntroduceActivity::class.java), Constants.Activity.REQUEST_CODE_FOR_RESULT)
    }

    override fun onInit() {
        mAdapter = BaseAdapter()
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        (view?.findViewById<View>(R.id.mButtonNext) as Button).setOnClickListener(this)
        // Runs after the adapter is attached, so the added items appear in the list.
        dumpData()
    }

    private fun dumpData() {
        // Vietnamese
        mCurrent = PreferenceHelper.getLanguage(requireContext())
        // With no saved locale (null or empty), "vi" is preselected.
        if (mCurrent.isNullOrEmpty()) mCurrent = "vi"
        // Each entry gets a snapshot of mCurrent; onTapItem later overwrites it on all entries.
        // Rows appear in the order they are added here.
        Language(R.drawable.ic_vietnam_flag, mapOf("en" to "Vietnamese", "vi" to "Tiếng Việt", "no" to "Tiếng Việt").toMutableMap(), "vi", mCurrent).apply {
            this@LanguageFragment.mLanguages.add(this)
            mAdapter?.addItem(LanguageItem(requireContext(), this, this@LanguageFragment))
        }

        // US
        Language(R.drawable.ic_us_flag, mapOf("en" to "English", "vi" to "Tiếng Anh", "no" to "English").toMutableMap(), "en", mCurrent).apply {
            this@LanguageFragment.mLanguages.add(this)
            mAdapter?.addItem(LanguageItem(requireContext(), this, this@LanguageFragment))
        }

        // Chinese
        Language(R.drawable.ic_china_flag, mapOf("en" to "Chinese", "vi" to "Tiếng Trung", "no" to "中文简体").toMutableMap(), "zh", mCurrent).apply {
            this@LanguageFragment.mLanguages.add(this)
            mAdapter?.addItem(LanguageItem(requireContext(), this, this@LanguageFragment))
        }

        // South Korea
        Language(R.drawable.ic_korea_flag, mapOf("en" to "Korean", "vi" to "Tiếng Hàn", "no" to "한국어").toMutableMap(), "ko", mCurrent).apply {
            this@LanguageFragment.mLanguages.add(this)
            mAdapter?.addItem(LanguageItem(requireContext(), this, this@LanguageFragment))
        }


        // France
        Language(R.drawable.ic_france_flag, mapOf("en" to "French", "vi" to "Tiếng Pháp", "no" to "Français").toMutableMap(), "fr", mCurrent).apply {
            this@LanguageFragment.mLanguages.add(this)
            mAdapter?.addItem(LanguageItem(requireContext(), this, this@LanguageFragment))
        }

        // Japan
        Language(R.drawable.ic_japan_flag, mapOf("en" to "Japanese", "vi" to "Tiếng Nhật", "no" to "日本語").toMutableMap(), "ja", mCurrent).apply {
            this@LanguageFragment.mLanguages.add(this)
            mAdapter?.addItem(LanguageItem(requireContext(), this, this@LanguageFragment))
        }


    }

    override fun onTapItem(value: Language?) {
        // A null value sets mCurrent to null, so no row shows as checked.
        mCurrent = value?.mLocale
        // Every entry receives the same locale, so after the refresh only the row whose mLocale
        // matches shows its check mark.
        for (language in mLanguages) language.mCurrent = mCurrent
        PreferenceHelper.saveLanguage(requireContext(), mCurrent)
        // Redraws all rows so each one recomputes its check mark.
        mAdapter?.notifyDataSetChanged()

        // Any locale not listed, or null, leaves the button text unchanged.
        when (mCurrent) {
            "vi" -> view?.findViewById<Button>(R.id.mButtonNext)?.text ="Tiếp"
            "en" -> view?.findViewById<Button>(R.id.mButtonNext)?.text ="Next"
            "zh" -> view?.findViewById<Button>(R.id.mButtonNext)?.text = "继续"
            "ko" -> view?.findViewById<Button>(R.id.mButtonNext)?.text = "다음"
            "fr" -> view?.findViewById<Button>(R.id.mButtonNext)?.text = "Prochain"
            "ja" -> view?.findViewById<Button>(R.id.mButtonNext)?.text = "続き"
        }
    }
}

/*
 * Lets the user pick one of two social networks from a four-column icon grid and edit the value
 * stored for it, then reports a changed value through callBack. onAttach reads the profile and
 * current network from the arguments. onViewCreated fills the grid with SocialNetworkingAddItem
 * rows and preselects the network named by mSocialNetwork, and each icon tap returns through
 * onTapItem into showSocialNetwork. That method records the selection in mType and socialName,
 * which the Save branch of onClick later reads. afterTextChanged keeps Save enabled only while the
 * text field is non-empty.
 */
package com.fennolio.citizen.dialog.socialnetworkingadd

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.screens.main.SocialNetwork
import com.fennolio.citizen.services.result.BasicProfileResult

class SocialNetworkingAddDialog : BaseDialogFragment(), View.OnClickListener,
    SocialNetworkingAddItem.Callback, TextWatcher {

    /**
     * Created in onViewCreated; because it is lateinit, any access before that throws.
     */
    private lateinit var mAdapter: BaseAdapter<Any>

    /**
     * Stays 0 until a network is selected; onClick's Save branch has no case for 0, so Save then
     * leaves the dialog open and reports nothing.
     */
    private var mType: Int = 0
    /**
     * Name passed to onTapSaveSocialNetwork; showSocialNetwork sets it to "facebook" or "zalo".
     */
    private var socialName: String = ""

    var callBack: Callback? = null
    private var mSocialNetwork: SocialNetwork? = null

    /**
     * Supplies the currently stored values; when it is null, the field is not prefilled and Save
     * never reports a change.
     */
    private var mBasicProfileResult: BasicProfileResult? = null

    override fun getMSize(): Float = 0.9f

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.inflate(R.layout.dialog_social_networking_add, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mAdapter = BaseAdapter()


        getView()!!.findViewById<RecyclerView>(R.id.mRecyclerView).also { rc ->
            rc.layoutManager = GridLayoutManager(context, 4)
            rc.adapter = mAdapter
        }


        getView()!!.findViewById<ImageView>(R.id.mImageViewClose)
            .setOnClickListener(this)

        getView()!!.findViewById<Button>(R.id.mButtonSave)
            .setOnClickListener(this)

        getView()!!.findViewById<EditText>(R.id.mEditTextSelected)
            .addTextChangedListener(this)

        // type 1: facebook, type 2: zalo
        val arrItem = listOf(
            SocialNetworkingAddItem(
                context!!,
                1,
                this
            ),
            SocialNetworkingAddItem(
                context!!,
                2,
                this
            )
        )

        // Items are added in list order, so type 1 appears first in the grid.
        arrItem.forEach(mAdapter::addItem)

        // Preselection runs after the listeners are attached, so prefilling the field here also
        // fires afterTextChanged and sets the Save button state; any other name leaves mType at 0.
        when (mSocialNetwork?.socialName) {
            "facebook" -> {
                showSocialNetwork(1)
            }
            "zalo" -> {
                showSocialNetwork(2)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Without arguments, both fields stay null; onAttach runs before onViewCreated, so these
        // values are ready when preselection happens.
        val arg = arguments ?: return
        mBasicProfileResult = arg.getParcelable("basic_profile")
        mSocialNetwork = arg.getParcelable("social_network")

    }

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.mImageViewClose -> {
                dismiss()
            }

            R.id.mButtonSave -> {
                when (mType) {
                    1 -> {
                        // True only when the field is non-empty, a profile exists and the
                        // untrimmed text differs from the stored value. For example, stored "abc"
                        // and typed "abc " counts as a change, and the callback then receives the
                        // trimmed "abc".
                        val isDataChanged = !TextUtils.isEmpty(
                            getView()!!.findViewById<EditText>(R.id.mEditTextSelected).text
                        ) && mBasicProfileResult != null && mBasicProfileResult?.facebook != getView()!!.findViewById<EditText>(
                            R.id.mEditTextSelected
                        ).text.toString()

                        // Save always closes the dialog here; only a change also calls back.
                        when {
                            isDataChanged -> {
                                callBack?.onTapSaveSocialNetwork(
                                    socialName,
                                    getView()!!.findViewById<EditText>(R.id.mEditTextSelected).text.toString()
                                        .trim()
                                )
                                dismiss()
                            }

                            !isDataChanged -> {
                                dismiss()
                            }
                        }

                    }

                    2 -> {

                        // Same test as the type 1 branch, but compared against the zalo value.
                        val isDataChanged = !TextUtils.isEmpty(
                            getView()!!.findViewById<EditText>(R.id.mEditTextSelected).text
                        ) && mBasicProfileResult != null && mBasicProfileResult?.zalo != getView()!!.findViewById<EditText>(
                            R.id.mEditTextSelected
                        ).text.toString()

                        when {
                            isDataChanged -> {
                                callBack?.onTapSaveSocialNetwork(
                                    socialName,
                                    getView()!!.findViewById<EditText>(R.id.mEditTextSelected).text.toString()
                                        .trim()
                                )
                                dismiss()
                            }

                            !isDataChanged -> {
                                dismiss()
                            }
                        }

                    }
                }
            }
        }
    }

    override fun onTapItem(type: Int) {
        showSocialNetwork(type)
    }

    private fun showSocialNetwork(type: Int) {

        // mType and socialName are assigned before the profile null check, so Save knows the
        // selection even when nothing can be prefilled.
        mType = type

        when (type) {
            1 -> {
                // Both types reveal the link group and hide the detail title; they differ only in
                // whether mTextViewSelected is shown.
                getView()!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutSocialLinkGroup).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.mTextViewDetailTitle).visibility = View.GONE
                getView()!!.findViewById<TextView>(R.id.mTextViewSelected).visibility = View.VISIBLE
                socialName = "facebook"
                if (mBasicProfileResult == null) return
                getView()!!.findViewById<EditText>(R.id.mEditTextSelected).setText(mBasicProfileResult?.facebook)
            }

            2 -> {
                getView()!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutSocialLinkGroup).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.mTextViewDetailTitle).visibility = View.GONE
                getView()!!.findViewById<TextView>(R.id.mTextViewSelected).visibility = View.GONE
                socialName = "zalo"
                if (mBasicProfileResult == null) return
                getView()!!.findViewById<EditText>(R.id.mEditTextSelected).setText(mBasicProfileResult?.zalo)
            }

        }
    }

    override fun afterTextChanged(edit: Editable?) {
        // True when the field is empty; Save is disabled then and enabled otherwise, so an empty
        // value can never be saved through the button.
        val dataChanged = TextUtils.isEmpty(edit)
        when {
            dataChanged -> {
                getView()!!.findViewById<Button>(R.id.mButtonSave).isEnabled = false
                return
            }

            !dataChanged -> {
                getView()!!.findViewById<Button>(R.id.mButtonSave).isEnabled = true
                return
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    interface Callback {
        fun onTapSaveSocialNetwork(socialName: String, socialValue: String)
    }
}

/*
 * Hosts the chat screen for one issue. It inflates activity_sub, writes titles into the header
 * text view and places ChatIssueFragment in mFrameLayout, passing the launching intent's extras
 * through unchanged as the fragment's arguments.
 */
package com.fennolio.citizen.screens.chatissue

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ChatIssueActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = ChatIssueActivity::class.java.simpleName
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun onInitTitle(title: String) {
        val mTextViewHeaderTitle: TextView = findViewById(R.id.mTextViewHeaderTitle)
        mTextViewHeaderTitle.text = title
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        val mImageViewBack: ImageView = findViewById(R.id.mImageViewBack)
        mImageViewBack.setOnClickListener(this@ChatIssueActivity)

        // The intent must carry extras, because the !! throws a NullPointerException when none
        // were passed.
        val bundle: Bundle = intent.extras!!
        startFragment(ChatIssueFragment.newInstance(bundle), ChatIssueFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                // The header back icon behaves exactly like the system back button.
                onBackPressed()
            }
        }
    }
}

/*
 * Hosts the group chat screen. On init it starts a ChatGroupFragment built from the launching
 * intent's extras, which must be present because of the !! check. Both the header back arrow and
 * the system back button go to that fragment's own backPress.
 */
package com.fennolio.citizen.screens.chatgroup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ChatGroupActivity : BaseActivity(), View.OnClickListener {

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        startFragment(
            ChatGroupFragment
                .newInstance(intent.extras!!),
            ChatGroupFragment::class.java.name,
            false,
            false,
            true
        )
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> backPress()
        }
    }

    override fun onBackPressed() {
        backPress()
    }

    /**
     * Back handling is left to the current fragment. If that fragment is not a ChatGroupFragment,
     * nothing happens, because super.onBackPressed is never called.
     */
    private fun backPress() {
        val fragment = findCurrentFragment()
        if (fragment is ChatGroupFragment) fragment.backPress()
    }
}

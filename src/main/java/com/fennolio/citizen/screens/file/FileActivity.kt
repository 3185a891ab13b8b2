package com.fennolio.citizen.screens.file

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_sub.*

/**
 * Hosts FileFragment, the personal profile. MainActivity starts it for a result: when a new
 * avatar was cropped here, leaving returns RESULT_OK with "screen" = "main", "function" =
 * "upload_avatar" and the avatar's "path", so the drawer can show it at once.
 */
class FileActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = FileActivity::class.java.simpleName
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        mTextViewHeaderTitle.text = title
    }

    override fun onInit() {
        mImageViewBack.setOnClickListener(this)
        // MainActivity starts this screen without extras, so the fragment gets an empty bundle.
        startFragment(FileFragment.newInstance(intent.extras ?: Bundle()), FileFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The back icon behaves like the system back key.
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        val uri = (findCurrentFragment() as? FileFragment)?.getUri()
        if (uri != null) {
            val intent = Intent()
            intent.putExtra("screen", "main")
            intent.putExtra("function", "upload_avatar")
            intent.putExtra("path", uri.toString())
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    /**
     * The fragment starts the cropper against this activity, so the crop result arrives here and
     * is passed on. Results of requests the fragment made itself keep their fragment-encoded
     * request code when passed on, so the fragment does not act on them twice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val currentFragment = findCurrentFragment()
        if (currentFragment is FileFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The fragment asks for the camera and storage permissions through this activity, so the
     * answers arrive here and are passed on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val currentFragment = findCurrentFragment()
        if (currentFragment is FileFragment) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}

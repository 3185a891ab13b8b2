/*
 * Hosts the debt history screen: it inflates a shared sub-screen layout and places a
 * DebtHistoryFragment, built from the launching intent's extras, into R.id.mFrameLayout. It also
 * sets the header title and closes when the back icon is tapped.
 */
package com.fennolio.citizen.screens.debthistory

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class DebtHistoryActivity : BaseActivity(), View.OnClickListener {
    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub;
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout;
    }

    override fun onInit() {
        startFragment(
            DebtHistoryFragment.newInstance(
                intent.extras!!
            ),
            DebtHistoryFragment::class.java.name,
            false,
            false,
            true
        );
        this.findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this);

        onInitTitle(getString(R.string.debt_history));
    }

    override fun onInitTitle(title: String) {
        var mTextViewHeaderTitle: TextView = findViewById(R.id.mTextViewHeaderTitle)
        mTextViewHeaderTitle.text = title;
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mImageViewBack->{
                // Finishing is the only click action; clicks on any other view fall through the
                // when untouched.
                finish();
            }
        }
    }
}

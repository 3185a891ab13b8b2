/*
 * Represents one bank tile in the selection grid. It loads the bank's urlImage into the item view
 * with Glide and, when tapped, hands its BankResult.Data to the Callback supplied by the owning
 * fragment.
 */
package com.fennolio.citizen.screens.payment.selectbank

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.result.BankResult
import com.bumptech.glide.Glide

class SelectBankItem(mContext: Context, var data: BankResult.Data, var callback: Callback) :
    BaseItem<Any>(mContext, data), View.OnClickListener {
    override fun onInitLayout(): Int {
        return R.layout.item_payment_select_bank
    }

    override fun onBindView(view: View?) {
        // The cast requires the item layout's root to be an ImageView. findViewById then returns
        // that same view only if its id is mImageView, so the tap listener depends on that id.
        Glide.with(this.mContext).load(data.urlImage).into(view as ImageView)
        view?.findViewById<ImageView>(R.id.mImageView)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        this.callback.onTapItem(this.data)
    }

    interface Callback {
        fun onTapItem(value: BankResult.Data)
    }

}

/*
 * List row that inflates item_invoice; onBindView binds nothing, so the row shows only that
 * layout's fixed content.
 */
package com.fennolio.citizen.screens.invoice

import android.content.Context
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class InvoiceItem(context: Context) : BaseItem<Any>(context) {
  override fun onInitLayout(): Int = R.layout.item_invoice

  override fun onBindView(view: View?) {
  }
}

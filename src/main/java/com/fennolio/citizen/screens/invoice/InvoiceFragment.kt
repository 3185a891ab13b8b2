/*
 * Shows the receipt layout and, on init, passes the receipt string to onInitTitle as the screen
 * title.
 */
package com.fennolio.citizen.screens.invoice

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment

class InvoiceFragment : BaseFragment() {

  override fun onInit() {
    onInitTitle(getString(R.string.receipt))
  }

  override fun getMFragmentLayout(): Int = R.layout.fragment_invoice
}

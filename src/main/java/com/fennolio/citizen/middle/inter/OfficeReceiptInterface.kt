/*
 * Declares office receipt callbacks for both layers, carrying a nullable OfficeReceiptResult or a
 * nullable error code. The view gets an extra waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.OfficeReceiptResult

interface OfficeReceiptInterface {
    interface RequiredViewOps {
        fun getOfficeReceiptServerError()
        fun getOfficeReceiptWaitingConnectServer()
        fun getOfficeReceiptFinish(value: OfficeReceiptResult?)
        fun getOfficeReceiptError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getOfficeReceiptServerError()
        fun getOfficeReceiptFinish(value: OfficeReceiptResult?)
        fun getOfficeReceiptError(code: Int?)
    }
}

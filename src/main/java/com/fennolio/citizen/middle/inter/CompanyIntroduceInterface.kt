/*
 * View and presenter callbacks for the company introduction request: a nullable
 * CompanyIntroduceResult, a server error or a nullable error code, plus a waiting callback on the
 * view side only.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.CompanyIntroduceResult

interface CompanyIntroduceInterface {
    interface RequiredViewOps {
        fun getCompanyIntroduceFinish(result: CompanyIntroduceResult?)
        fun getCompanyIntroduceServerError()
        fun getCompanyIntroduceError(code: Int?)
        fun getCompanyIntroduceWaitingConnectServer()
    }

    interface RequiredPresenterOps {
        fun getCompanyIntroduceFinish(result: CompanyIntroduceResult?)
        fun getCompanyIntroduceServerError()
        fun getCompanyIntroduceError(code: Int?)
    }
}

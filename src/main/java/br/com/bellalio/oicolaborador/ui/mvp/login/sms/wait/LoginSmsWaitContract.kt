/*
 * Splits the SMS wait screen into a View that shows loading, errors and a countdown and opens
 * manual code entry, and a Presenter driven from init to close.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms.wait

import br.com.bellalio.oicolaborador.vo.Msisdn

interface LoginSmsWaitContract {
    interface View {
        fun showLoading()
        fun hideLoading()
        fun showErrorAndClose(throwable: Throwable)
        fun setCountDownMax(max: Int)
        fun setCountDownProgress(progress: Int)
        fun setCountDownValue(value: Int)
        fun openEnterSmsCode(msisdn: Msisdn)
    }

    interface Presenter {
        fun init(msisdn: Msisdn, autoSms: Boolean)
        fun close()
        fun requestSms()
        fun onManualClick()
    }
}

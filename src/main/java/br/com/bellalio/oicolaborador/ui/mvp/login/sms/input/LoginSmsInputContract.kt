/*
 * Pairs the SMS code screen with its presenter: the presenter takes user events (init, resend,
 * code entered, close) and answers through View calls for loading, errors, the resend confirmation
 * and the final code.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms.input

import br.com.bellalio.oicolaborador.vo.Msisdn

interface LoginSmsInputContract {

    interface View {

        fun showLoading()

        fun hideLoading()

        fun showError(throwable: Throwable)

        fun showRequestSmsSuccess(msisdn: Msisdn)

        fun setPhoneNumber(msisdn: Msisdn)

        fun closeWithSmsCode(code: String)
    }

    interface Presenter {

        fun init(msisdn: Msisdn)

        fun close()

        fun onRequestSmsClick()

        fun onSmsCodeEnter(code: String)
    }
}

/*
 * Keeps the number being verified and the screen's pending calls in a RequestList. A resend
 * enqueues requestSms, shows loading, and then reports success or failure. Entering a code cancels
 * anything pending and closes the screen with that code; the code is not checked here.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms.input

import br.com.bellalio.oicolaborador.http.DefaultCallback
import br.com.bellalio.oicolaborador.http.Service
import br.com.bellalio.oicolaborador.utils.RequestList
import br.com.bellalio.oicolaborador.vo.Msisdn
import br.com.bellalio.oicolaborador.vo.RequestSmsVO

class LoginSmsInputPresenter(private val view: LoginSmsInputContract.View) : LoginSmsInputContract.Presenter {

    /**
     * Set in init; any method that reads it before init throws, because the lateinit is
     * uninitialized.
     */
    private lateinit var msisdn: Msisdn

    private val requests = RequestList()

    override fun init(msisdn: Msisdn) {
        this.msisdn = msisdn
        view.setPhoneNumber(msisdn)
    }

    override fun close() {
        requests.cancelAll()
    }

    override fun onRequestSmsClick() {
        view.showLoading()
        requests.enqueue(Service.api.requestSms(RequestSmsVO(msisdn)), object : DefaultCallback.VoidT() {
            override fun onSuccess(result: Void?) {
                view.showRequestSmsSuccess(msisdn)
                view.hideLoading()
            }

            override fun onFailure(t: Throwable) {
                view.showError(t)
                view.hideLoading()
            }
        })
    }

    override fun onSmsCodeEnter(code: String) {
        requests.cancelAll()
        view.closeWithSmsCode(code)
    }
}

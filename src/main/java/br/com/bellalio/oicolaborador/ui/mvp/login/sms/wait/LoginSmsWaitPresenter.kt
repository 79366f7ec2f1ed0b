/*
 * Requests a login SMS for a number, runs a countdown, then sends the view to manual code entry.
 * init stores the msisdn and must run before requestSms. A successful request starts the timer,
 * whose ticks update the view, and either its finish or a manual click opens the input screen.
 * close cancels requests and the timer.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms.wait

import android.os.CountDownTimer

import br.com.bellalio.oicolaborador.http.DefaultCallback
import br.com.bellalio.oicolaborador.http.Service
import br.com.bellalio.oicolaborador.utils.RequestList
import br.com.bellalio.oicolaborador.vo.Msisdn
import br.com.bellalio.oicolaborador.vo.RequestSmsVO

class LoginSmsWaitPresenter(private val view: LoginSmsWaitContract.View) : LoginSmsWaitContract.Presenter {

    companion object {
        /**
         * Serves as both the timer length and the spinner max, so progress is counted in elapsed
         * milliseconds.
         */
        const val COUNT_DOWN_MAX = 30000 // ms
    }

    private val requests = RequestList()

    private lateinit var msisdn: Msisdn

    /**
     * Ticks every 32 ms so the spinner moves smoothly.
     */
    private val timer = object : CountDownTimer(COUNT_DOWN_MAX.toLong(), 32) {
        override fun onFinish() {
            view.setCountDownValue(0)
            view.setCountDownProgress(COUNT_DOWN_MAX)
            onTimerFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounds seconds up: 29,500 ms left gives 29 + 1 = 30, and 999 ms gives 1.
            view.setCountDownValue((millisUntilFinished / 1000 + 1).toInt())
            // Elapsed time, e.g. 30000 - 29500 = 500.
            view.setCountDownProgress((COUNT_DOWN_MAX - millisUntilFinished).toInt())
        }
    }

    override fun init(msisdn: Msisdn, autoSms: Boolean) {
        this.msisdn = msisdn

        view.setCountDownMax(COUNT_DOWN_MAX)

        if (autoSms) {
            requestSms()
        }
    }

    override fun close() {
        requests.cancelAll()
        timer.cancel()
    }

    override fun requestSms() {
        view.showLoading()
        requests.enqueue(Service.api.requestSms(RequestSmsVO(msisdn)), object : DefaultCallback.VoidT() {
            override fun onSuccess(result: Void?) {
                view.hideLoading()
                startTimer()
            }

            override fun onFailure(throwable: Throwable) {
                view.showErrorAndClose(throwable)
                view.hideLoading()
            }
        })
    }

    override fun onManualClick() {
        // Cancelling first stops a later onFinish from opening the input screen a second time.
        timer.cancel()
        onTimerFinish()
    }

    private fun startTimer() {
        // Calling onTick directly paints the start state at once instead of waiting for the first
        // tick.
        timer.onTick(COUNT_DOWN_MAX.toLong())
        timer.start()
    }

    private fun onTimerFinish() {
        view.openEnterSmsCode(msisdn)
    }
}

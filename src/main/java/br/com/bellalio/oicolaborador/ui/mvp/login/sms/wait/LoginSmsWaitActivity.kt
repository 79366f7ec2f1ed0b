/*
 * Waits for a login SMS code and returns it to the caller as RESULT_OK with EXTRA_CODE. onCreate
 * reads the Msisdn extra, registers the SMS Retriever receiver and hands control to
 * LoginSmsWaitPresenter, which requests the SMS and drives the countdown through the View methods.
 * The code arrives in one of two ways: automatically through onRetrieveSuccess, or from
 * LoginSmsInputActivity, which opens when the countdown ends or the manual button is pressed. The
 * receiver is unregistered before the manual screen opens and again on destroy.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms.wait

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import br.com.bellalio.android.spinnercountdown.SpinnerProgress
import br.com.bellalio.oicolaborador.R
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.input.LoginSmsInputActivity
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil
import br.com.bellalio.oicolaborador.vo.Msisdn

import com.example.mobicaresmsretreiver.listener.OnRetrieveListener
import com.example.mobicaresmsretreiver.receiver.SMSRetreiverBroadcastReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever

import timber.log.Timber

class LoginSmsWaitActivity : BaseCompatActivity(), LoginSmsWaitContract.View, OnRetrieveListener {

    companion object {
        private const val EXTRA_MSISDN = "ExtraMsisdn"
        private const val EXTRA_AUTO_SMS = "ExtraAutoSms"
        private const val EXTRA_CODE = "ExtraCode"
        /**
         * Matches the LoginSmsInputActivity result in onActivityResult.
         */
        private const val REQUEST_INPUT_SMS = 275

        /**
         * autoSms defaults to true here, while onCreate reads a missing flag as false.
         */
        @JvmStatic
        @JvmOverloads
        fun intent(context: Context, msisdn: Msisdn, autoSms: Boolean = true): Intent {
            val intent = Intent(context, LoginSmsWaitActivity::class.java)
            intent.putExtra(EXTRA_MSISDN, msisdn)
            intent.putExtra(EXTRA_AUTO_SMS, autoSms)
            return intent
        }

        /**
         * Caller-side reader of this screen's result; gives null for a null intent or a result
         * without a code.
         */
        @JvmStatic
        fun getCode(intent: Intent?): String? {
            return intent?.getStringExtra(EXTRA_CODE)
        }
    }

    private val manualButton by lazy { findViewById<Button>(R.id.fragSignInSms_btManualCode) }
    private val spinner by lazy { findViewById<SpinnerProgress>(R.id.fragSignInSms_spinnerCountdown) }
    private val counter by lazy { findViewById<TextView>(R.id.fragSignInSms_textTime) }

    /**
     * Lazy, so the presenter is built on first use in onCreate with this activity as its view.
     */
    private val presenter: LoginSmsWaitContract.Presenter by lazy { LoginSmsWaitPresenter(this) }

    private var dialog: Dialog? = null
    private var smsReceiver: SMSRetreiverBroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.token_fragment_sign_in_sms)

        val msisdn = intent.getParcelableExtra<Msisdn?>(EXTRA_MSISDN)
        // Without a number no SMS can be requested, so the screen finishes without setting a
        // result, which the caller sees as RESULT_CANCELED.
        if (msisdn == null) {
            Timber.e("Can not start sms request without msisdn")
            finish()
            return
        }

        manualButton.setOnClickListener { presenter.onManualClick() }

        // Registration is asynchronous: the receiver is registered only once the retriever task
        // succeeds, and a failure is only logged, leaving the countdown and manual entry as the
        // way forward.
        startSmsReceiver()

        val autoSms = intent.getBooleanExtra(EXTRA_AUTO_SMS, false)

        presenter.init(msisdn, autoSms)
    }

    override fun onDestroy() {
        // Cancels pending requests and the timer so presenter callbacks do not reach a destroyed
        // activity.
        presenter.close()
        stopSmsReceiver()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_INPUT_SMS -> {
                if (resultCode == Activity.RESULT_OK) {
                    val code = LoginSmsInputActivity.getCode(data)
                    // An empty code sets no result, but the screen still finishes, so the caller
                    // gets no code.
                    if (!code.isNullOrEmpty()) {
                        val intent = Intent().apply { putExtra(EXTRA_CODE, code) }
                        setResult(Activity.RESULT_OK, intent)
                    }
                }
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showLoading() {
        dialog?.dismiss()
        // Dismissing any earlier dialog first keeps repeated calls to a single progress dialog; it
        // is indeterminate and not cancelable.
        dialog = ProgressDialog.show(this, "", getString(R.string.recargaMulti_msg_dialogRequestSms), true, false, null)
    }

    override fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }

    override fun showErrorAndClose(throwable: Throwable) {
        // finish is passed as the callback, so the screen closes when processFailure invokes it.
        HttpResponseUtil.processFailure(this, throwable) { _, _ -> finish() }
    }

    override fun setCountDownMax(max: Int) {
        spinner.max = max
    }

    override fun setCountDownProgress(progress: Int) {
        spinner.progress = progress
    }

    override fun setCountDownValue(value: Int) {
        // Zero-padded to two digits, e.g. 7 shows "07".
        counter.text = String.format("%02d", value)
    }

    override fun openEnterSmsCode(msisdn: Msisdn) {
        // Unregistering here stops a late SMS from finishing this activity while the manual input
        // screen is on top.
        stopSmsReceiver()
        startActivityForResult(LoginSmsInputActivity.intent(this, msisdn), REQUEST_INPUT_SMS)
    }

    override fun onRetrieveSuccess(code: String?) {
        // Null or empty codes are ignored and the screen keeps waiting.
        if (code.isNullOrEmpty()) {
            return
        }

        val intent = Intent().apply { putExtra(EXTRA_CODE, code) }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Retrieval errors are ignored; the countdown still leads to manual entry.
     */
    override fun onRetrieveError(error: String?) {
        // nop
    }

    override fun onStartRetrieveError(error: String?) {
        // nop
    }

    private fun startSmsReceiver() {
        val task = SmsRetriever.getClient(this).startSmsRetriever()
        task.addOnSuccessListener {
            Timber.v("Register SmsRetriever")
            // The receiver reports back to this activity through OnRetrieveListener.
            smsReceiver = SMSRetreiverBroadcastReceiver(this, null)
            registerReceiver(smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
        }
        task.addOnFailureListener { e ->
            Timber.e(e, "Failed to register SmsRetriever")
        }
    }

    private fun stopSmsReceiver() {
        // Clearing the field makes a second call, as from onDestroy after openEnterSmsCode, a
        // no-op; the field is also null if registration never succeeded.
        smsReceiver?.let {
            unregisterReceiver(it)
            smsReceiver = null
        }
    }

}

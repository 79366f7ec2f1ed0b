/*
 * Screen where the user types the SMS code sent to a phone number, which it hands back to the
 * caller as an activity result. It is started through intent with a Msisdn extra and finishes at
 * once if that extra is missing. LoginSmsInputPresenter receives the number and drives the screen
 * through the View methods: the loading dialog, errors, the resend confirmation and
 * closeWithSmsCode. Blank input is rejected locally with an alert; otherwise the keyboard is
 * hidden and the presenter gets the trimmed text. The caller reads the code back with getCode.
 */
package br.com.bellalio.oicolaborador.ui.mvp.login.sms.input

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import br.com.bellalio.oicolaborador.R
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity
import br.com.bellalio.oicolaborador.utils.DialogUtil
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil
import br.com.bellalio.oicolaborador.utils.MsisdnUtils
import br.com.bellalio.oicolaborador.vo.Msisdn
import timber.log.Timber

class LoginSmsInputActivity : BaseCompatActivity(), LoginSmsInputContract.View {

    companion object {
        private const val EXTRA_MSISDN = "ExtraMsisdn"
        private const val EXTRA_CODE = "ExtraCode"

        /**
         * Builds the launch intent; the Msisdn travels as a Parcelable extra that onCreate reads
         * back.
         */
        fun intent(context: Context, msisdn: Msisdn): Intent {
            return Intent(context, LoginSmsInputActivity::class.java).apply {
                putExtra(EXTRA_MSISDN, msisdn)
            }
        }

        /**
         * Reads the code from the result set by closeWithSmsCode; it is null when the intent or
         * the extra is absent, as when the screen closes without a result.
         */
        fun getCode(intent: Intent?): String? {
            return intent?.getStringExtra(EXTRA_CODE)
        }
    }

    /**
     * The views are looked up lazily, so none may be touched before setContentView runs in
     * onCreate.
     */
    private val info: TextView by lazy { findViewById<TextView>(R.id.fragSignInCode_textInfo) }

    private val code: EditText by lazy { findViewById<EditText>(R.id.fragSignInCode_editCode) }

    private val reSendButton: View by lazy { findViewById<View>(R.id.fragSignInCode_textResendCode) }

    private val confirmButton: View by lazy { findViewById<View>(R.id.fragSignInCode_buttonConfirm) }

    private var dialog: Dialog? = null

    /**
     * The presenter holds this activity as its view; its pending requests are cancelled by close
     * in onDestroy.
     */
    private val presenter: LoginSmsInputContract.Presenter by lazy { LoginSmsInputPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.token_fragment_sign_in_code)

        val msisdn: Msisdn? = intent.getParcelableExtra(EXTRA_MSISDN)
        if (msisdn == null) {
            Timber.e("Can not start sms code without msisdn")
            this.finish()
            return
        }

        reSendButton.setOnClickListener { presenter.onRequestSmsClick() }

        code.run {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Returning false leaves the action to default handling even after onConfirmClick has
            // run for Done.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> onConfirmClick()
                }
                false
            }
        }

        confirmButton.setOnClickListener { onConfirmClick() }

        presenter.apply {
            init(msisdn)
        }
    }

    override fun onDestroy() {
        // Cancels pending requests so no callback reaches a destroyed activity; hideLoading will
        // not run then, so a shown progress dialog is dismissed here.
        presenter.close()
        hideLoading()
        super.onDestroy()
    }

    override fun showLoading() {
        dialog?.dismiss()
        // Any earlier dialog is dismissed first, so repeated calls never stack dialogs; the new
        // one is indeterminate and cannot be cancelled.
        dialog = ProgressDialog.show(this, "", getString(R.string.recargaMulti_msg_dialogRequestSms), true, false)
    }

    override fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }

    override fun showError(throwable: Throwable) {
        HttpResponseUtil.processFailure(this@LoginSmsInputActivity, throwable)
    }

    override fun showRequestSmsSuccess(msisdn: Msisdn) {
        DialogUtil.showCustomDialog(this,
            getString(R.string.recargaMulti_msg_dialogSuccessSmsResend, MsisdnUtils.format(msisdn)),
            getString(R.string.recargaMulti_dialog_label_success),
            getString(R.string.recargaMulti_button_correct)) { _, _ ->
        }
    }

    override fun setPhoneNumber(msisdn: Msisdn) {
        // The resource string is parsed as HTML with the formatted number inserted.
        info.text = Html.fromHtml(getString(R.string.recargaMulti_signInCode_textInfo2, MsisdnUtils.format(msisdn)))
    }

    override fun closeWithSmsCode(code: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CODE, code))
        finish()
    }

    private fun onConfirmClick() {
        // Surrounding whitespace is dropped, so an input of only spaces counts as empty.
        val text = code.text.trim().toString()
        if (text.isEmpty()) {
            AlertDialog.Builder(this).setTitle("Atenção").setMessage("Informe o código recebido via SMS.").setPositiveButton("OK", null).show()
        } else {
            // Hides the keyboard through the confirm button's window token before the presenter
            // closes the screen.
            ContextCompat.getSystemService(this, InputMethodManager::class.java)?.hideSoftInputFromWindow(confirmButton.windowToken, 0)
            presenter.onSmsCodeEnter(text)
        }
    }
}

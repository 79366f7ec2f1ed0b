/*
 * Static helpers that build AlertDialogs: message dialogs with one or two buttons, a dialog
 * wrapping a caller-supplied view, and a rating dialog built from a layout holding a title and a
 * RatingBar. The showCustomDialog variants create and show the dialog before returning it, while
 * showRateDialog only creates it and leaves showing to the caller. Button clicks go to the
 * listeners passed in; only the single-button variant substitutes a default when given null.
 */
package br.com.bellalio.oicolaborador.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.bellalio.oicolaborador.R;

public class DialogUtil {

	
	/**
	 * Shared default click handler that only dismisses the dialog it was called for.
	 */
	static DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public static AlertDialog showCustomDialog(Context context, String message, String title, String buttonMessage, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null listener falls back to mListener, so the single button always has a handler.
		if (listener == null) {
			listener = mListener;
		}
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(buttonMessage, listener);
		// Not cancelable: back presses and outside taps do not close it, so the one positive
		// button is the only way out.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}
	
	public static AlertDialog showCustomDialog(Context context, String message, String title, String positiveButtonMessage, DialogInterface.OnClickListener listener, String negativeButtonMessage, DialogInterface.OnClickListener cancelListener) {
		// Two-button form that defaults to cancelable; pass false through the eight-argument
		// overload to require a button press.
		return showCustomDialog(context, message, title, positiveButtonMessage, listener, negativeButtonMessage, cancelListener, true);
	}

	public static AlertDialog showCustomDialog(Context context, String message, String title, String positiveButtonMessage, DialogInterface.OnClickListener listener, String negativeButtonMessage, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveButtonMessage, listener);
		// Listeners are passed as given here, with no default substituted for null.
		builder.setNegativeButton(negativeButtonMessage, cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Same two-button layout with a custom view in place of the message, and always
	 * non-cancelable.
	 */
	public static AlertDialog showCustomDialog(Context context, View view, String title, String positiveButtonMessage, DialogInterface.OnClickListener listener, String negativeButtonMessage, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setView(view);
		builder.setTitle(title);
		builder.setPositiveButton(positiveButtonMessage, listener);
		builder.setNegativeButton(negativeButtonMessage, cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	public interface OnRateSendClicked {

		void onSend(DialogInterface dialog, float rate);
	}
	
	public static AlertDialog showRateDialog(final Context context, final String title, Integer progress, DialogInterface.OnClickListener listener, final OnRateSendClicked onRateDialog) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent because the dialog supplies one when setView attaches it; the
		// annotation silences the lint warning for that.
		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.component_dialog_rate, null);

		TextView textTitle = view.findViewById(R.id.dialog_rate_txt_title);
		textTitle.setText(title);

		final RatingBar ratingBar = view.findViewById(R.id.dialog_rate_rtb_rate);
		// progress is unboxed for setRating, so a null Integer throws here.
		ratingBar.setRating(progress);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view)
		       .setNegativeButton(R.string.news_rate_txt_cancel, listener)
		       .setPositiveButton(R.string.news_rate_txt_send, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   onRateDialog.onSend(dialog, ratingBar.getProgress());
		           }
		       }).create();
		
		final AlertDialog alertDialog = builder.create();
		// The button exists only once the dialog is shown, so its color is set in the show
		// listener rather than right after create().
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialog) {
		        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_secondary));
		    }
		});   
		
		// Returned unshown; the caller's show() call is what fires the listener above.
		return alertDialog;
	}
}

// Stand-in for the vendor SMS retriever library: only the members this app calls.
package com.example.mobicaresmsretreiver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.mobicaresmsretreiver.listener.OnRetrieveListener;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Receives SmsRetriever.SMS_RETRIEVED_ACTION and hands the code in the SMS to the listener. */
public class SMSRetreiverBroadcastReceiver extends BroadcastReceiver {

    private static final String DEFAULT_CODE_REGEX = "(?<!\\d)\\d{4,8}(?!\\d)";

    private final OnRetrieveListener listener;
    private final Pattern codePattern;

    /** {@code codeRegex}: the code is its first match (group 1 if any); null for the first 4-8 digit run. */
    public SMSRetreiverBroadcastReceiver(OnRetrieveListener listener, String codeRegex) {
        this.listener = listener;
        this.codePattern = Pattern.compile(codeRegex != null ? codeRegex : DEFAULT_CODE_REGEX);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            listener.onRetrieveError(null);
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                Matcher m = message == null ? null : codePattern.matcher(message);
                if (m != null && m.find()) {
                    listener.onRetrieveSuccess(m.groupCount() > 0 ? m.group(1) : m.group());
                } else {
                    listener.onRetrieveError(message);
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                listener.onRetrieveError("timeout");
                break;
            default:
                listener.onRetrieveError(status.getStatusMessage());
                break;
        }
    }
}

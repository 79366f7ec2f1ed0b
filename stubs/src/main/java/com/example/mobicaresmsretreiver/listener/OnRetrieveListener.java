// Stand-in for the vendor SMS retriever library: only the members this app calls.
package com.example.mobicaresmsretreiver.listener;

public interface OnRetrieveListener {

    /** The one-time code found in the retrieved SMS. */
    void onRetrieveSuccess(String code);

    /** Timeout, or an SMS without a code (the message, or null). */
    void onRetrieveError(String error);

    /** The retriever could not be started. */
    void onStartRetrieveError(String error);
}

/*
 * On a broadcast, resends the clock-in records stored locally for the user id and msisdn read from
 * preferences.
 */
package br.com.bellalio.oicolaborador.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.datasource.ClockInDataSource;
import br.com.bellalio.oicolaborador.utils.ClockInUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;

import java.text.ParseException;

public class ClockWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ClockInUtils clockInUtils;
        ClockInDataSource dataSource;
        // Both values are null when the preference was never saved.
        String userId = PreferencesSafeUtils.getStringPreference(context, R.string.pref_user_id, null);
        String msisdn = PreferencesSafeUtils.getStringPreference(context, R.string.pref_msisdn, null);
        dataSource = new ClockInDataSource(context);
        // The data source must be opened before ClockInUtils uses it, because its database handle
        // is only set in open.
        dataSource.open();
        clockInUtils = new ClockInUtils(context, dataSource);
        try {
            clockInUtils.resendClockInsFromDb(userId, msisdn);
        } catch (ParseException e) {
            // A stored date that fails to parse stops the resend, and the error is only printed.
            e.printStackTrace();
        }
    }
}

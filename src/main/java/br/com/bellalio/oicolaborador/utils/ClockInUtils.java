package br.com.bellalio.oicolaborador.utils;

import android.content.Context;

import br.com.bellalio.oicolaborador.datasource.ClockInDataSource;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.vo.EmployeeClockInResponseVO;
import br.com.bellalio.oicolaborador.vo.EmployeeClockInVO;
import br.com.bellalio.oicolaborador.vo.Msisdn;

import java.text.ParseException;
import java.util.List;

public class ClockInUtils {

    Context mContext;
    private ClockInDataSource mClockInDataSource;
    /**
     * One callback instance is shared by every resend from this object.
     */
    ClockInCallback mClockInCallback = new ClockInCallback();
    List<EmployeeClockInVO> mClockIns;

    public ClockInUtils(Context context, ClockInDataSource dataSource){
        mContext = context;
        mClockInDataSource = dataSource;
    }

    /**
     * Chama o get das batidas do banco e tenta enviar novamente
     */
    public void resendClockInsFromDb(String userId, String userMsisdn) throws ParseException {
        List<EmployeeClockInVO> clockIns = mClockInDataSource.getAllClockIns(userId);
        // Nothing is sent when the user has no stored clock-ins.
        if (clockIns.isEmpty())
            return;
        // Set before enqueueing because the callback deletes exactly these stored clock-ins; one
        // stored while the request is in flight stays for the next resend.
        this.mClockIns = clockIns;
        Service.getApi()
                .postClockIns(new Msisdn(userMsisdn), clockIns)
                .enqueue(mClockInCallback);
    }

    class ClockInCallback extends DefaultCallback<EmployeeClockInResponseVO> {

        @Override
        public void onSuccess(EmployeeClockInResponseVO employeeClockInResponseVO) {
            // Stored clock-ins are deleted only here, so after a failed send they stay in the
            // database for the next resend.
            for (EmployeeClockInVO clockIn : mClockIns) {
                mClockInDataSource.deleteClockIn(clockIn.getId());
            }
        }

        @Override
        public void onFailure(Throwable t) {

        }
    }

}

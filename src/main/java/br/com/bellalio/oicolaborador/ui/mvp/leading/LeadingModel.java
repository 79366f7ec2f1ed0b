/*
 * Holds the lead form's data rules and lookups for LeadingPresenter. The validation methods return
 * nothing and report by firing one of the ListenerTypes events instead. A field event carries null
 * when the field is acceptable or empty, and a Portuguese message when it is not; a passing form
 * carries the LeadingVO. State and city lists are read synchronously from the local database
 * through DBHelper.
 */
package br.com.bellalio.oicolaborador.ui.mvp.leading;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.DBHelper;
import br.com.bellalio.oicolaborador.utils.ValidationUtil;
import br.com.bellalio.oicolaborador.vo.CityVO;
import br.com.bellalio.oicolaborador.vo.LeadingVO;
import br.com.bellalio.oicolaborador.vo.StateVO;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeadingModel extends AbstractEventer {

    /**
     * Event keys the presenter subscribes to. Each field event fires for both outcomes, so its
     * listener must handle a null value.
     */
    public enum ListenerTypes {
        LEADING_NAME_FIELD_NOT_VALID,
        LEADING_PHONE_FIELD_NOT_VALID,
        LEADING_EMAIL_FIELD_NOT_VALID,
        LEADING_CNPJ_FIELD_NOT_VALID,
        LEADING_FORM_IS_VALID,
        LEADING_FORM_NOT_VALID
    }

    /**
     * Reads every state row, taking the id from column 0 and the name from column 2. An
     * IOException from createDataBase is only printed and the query still runs. On an empty
     * cursor, moveToFirst leaves it after the last row, so the list comes back empty.
     */
    public ArrayList<StateVO> getStateList(Context context) {
        ArrayList<StateVO> ufVOs = new ArrayList<>();
        DBHelper myDbHelper = new DBHelper(context);
        try {
            myDbHelper.createDataBase();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        Cursor cursorBDD = myDbHelper.getData();
        cursorBDD.moveToFirst();
        while (!cursorBDD.isAfterLast()) {
            StateVO ufVO = new StateVO();
            ufVO.setUfId(cursorBDD.getInt(0));
            ufVO.setUfName(cursorBDD.getString(2));
            ufVOs.add(ufVO);
            cursorBDD.moveToNext();
        }
        cursorBDD.close();
        return ufVOs;
    }

    /**
     * Returns the cities of one state, with the id from column 0 and the name from column 1.
     * Errors and empty cursors are handled the same way as in getStateList.
     */
    public ArrayList<CityVO> getCityList(Context context, int calledUfId) {
        ArrayList<CityVO> cityVOs = new ArrayList<>();
        DBHelper myDbHelper = new DBHelper(context);
        try {
            myDbHelper.createDataBase();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        Cursor cursorBDD = myDbHelper.getCityData(calledUfId);
        cursorBDD.moveToFirst();
        while (!cursorBDD.isAfterLast()) {
            CityVO cityVO = new CityVO();
            cityVO.setCityId(cursorBDD.getInt(0));
            cityVO.setCityName(cursorBDD.getString(1));
            cityVOs.add(cityVO);
            cursorBDD.moveToNext();
        }
        cursorBDD.close();
        return cityVOs;
    }

    /**
     * Deep-copies a LeadingVO through a JSON round trip with the shared Gson, so any field Gson
     * skips comes back with its default value.
     */
    public static LeadingVO cloneLeading(LeadingVO leadingVO){
        Gson gson = Service.getGson();
        return gson.fromJson(gson.toJson(leadingVO), LeadingVO.class);
    }

    /**
     * Only name and phone are required here; email and CNPJ are checked field by field elsewhere.
     */
    public void validateLeadingForm(LeadingVO leadingVO) {
        if (!TextUtils.isEmpty(leadingVO.getName()) && !TextUtils.isEmpty(leadingVO.getPhone())) {
            fireListenerWithValue(ListenerTypes.LEADING_FORM_IS_VALID, leadingVO);
        } else {
            fireListenerWithValue(ListenerTypes.LEADING_FORM_NOT_VALID, "Preencha todos os campos obrigatórios (*)");
        }
    }

    /**
     * An empty name fires null, as a valid one does, so no error shows until the user types. For
     * example, "A" gets the minimum-length message and "Al" clears it.
     */
    public void validateNameField(String name) {
        if (TextUtils.isEmpty(name)) {
            fireListenerWithValue(ListenerTypes.LEADING_NAME_FIELD_NOT_VALID, null);
        } else if (name.length() < 2) {
            fireListenerWithValue(ListenerTypes.LEADING_NAME_FIELD_NOT_VALID, "Preencha no mínimo 2 caracteres no campo nome de contato/empresa.");
        } else {
            fireListenerWithValue(ListenerTypes.LEADING_NAME_FIELD_NOT_VALID, null);
        }
    }

    public void validatePhoneField(String phoneDDDNumber) {
        if (TextUtils.isEmpty(phoneDDDNumber)) {
            fireListenerWithValue(ListenerTypes.LEADING_PHONE_FIELD_NOT_VALID, null);
        } else if (phoneDDDNumber.length() < 8){
            fireListenerWithValue(ListenerTypes.LEADING_PHONE_FIELD_NOT_VALID, "O telefone informado não é válido.");
        } else if (phoneDDDNumber.startsWith("0")) {
            fireListenerWithValue(ListenerTypes.LEADING_PHONE_FIELD_NOT_VALID, "Informe o telefone incluindo o DDD, sem o dígito 0.");
        }  else {
            fireListenerWithValue(ListenerTypes.LEADING_PHONE_FIELD_NOT_VALID, null);
        }
    }

    public void validateEmailField(String email) {
        if (TextUtils.isEmpty(email)) {
            fireListenerWithValue(ListenerTypes.LEADING_EMAIL_FIELD_NOT_VALID, null);
        } else {
            Pattern emailPattern = Pattern.compile( "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
            final Matcher matcher = emailPattern.matcher(email);
            if (!matcher.matches()) {
                fireListenerWithValue(ListenerTypes.LEADING_EMAIL_FIELD_NOT_VALID, "O e-mail informado não é válido.");
            } else {
                fireListenerWithValue(ListenerTypes.LEADING_EMAIL_FIELD_NOT_VALID, null);
            }
        }
    }

    public void validateCNPJField(String cnpjNumber) {
        // An empty string counts as valid because the field is optional; any other value must pass
        // ValidationUtil.isCNPJ.
        if (!"".equals(cnpjNumber) && !ValidationUtil.isCNPJ(cnpjNumber)) {
            fireListenerWithValue(ListenerTypes.LEADING_CNPJ_FIELD_NOT_VALID, "O CNPJ informado não é válido.");
        } else {
            fireListenerWithValue(ListenerTypes.LEADING_CNPJ_FIELD_NOT_VALID, null);
        }
    }

    /**
     * Generic fallback that the presenter uses when no field-specific message applies.
     */
    public String getValidationErrorMessage() {
        return "Preencha os campos corretamente.";
    }
}

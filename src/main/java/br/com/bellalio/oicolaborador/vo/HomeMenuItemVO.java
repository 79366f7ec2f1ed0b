/*
 * Holds one home-screen menu entry, built either through setters or from a JSON object whose key
 * names are the static constants below. The JSON constructor requires the title and key and treats
 * the comment, description and three flags as optional. The JSON never sets option, id or
 * menuIcon, so those must be assigned through their setters afterwards. A parse failure is only
 * printed, so the constructor can return a partly filled object.
 */
package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuItemVO implements Serializable {

    /**
     * Fixed serial id, so Java serialization of this class does not depend on a computed default.
     */
    private final static long serialVersionUID = -5599643064019490004L;

    /**
     * Key names read only by the JSON constructor; NAME maps to the title field.
     */
    private static String IS_NEW = "newMenu";
    private static String IS_VACATION = "disabledInVacation";
    private static String IS_DISABLED = "disabled";
    private static String NAME = "menu";
    private static String COMMENT = "comment";
    private static String DESCRIPTION = "description";
    private static String KEY = "key";

    private HomeMenuItemVO.HomeOption option;
    private Long id;
    private String title;
    private String description;
    private int menuIcon;
    private boolean mVacation = false;
    private boolean mNew = false;
    private boolean mDisabled = false;
    private String   comment;
    private String key;

    public HomeMenuItemVO() {
    }

    public HomeMenuItemVO(JSONObject jsonObject) {
        try {
            // getString throws JSONException when "menu" is missing, and that skips every later
            // assignment, so those fields keep their defaults.
            this.title = jsonObject.getString(NAME);
            // optString gives an empty string rather than null when the key is absent, so comment
            // and description are empty, not null, after parsing.
            this.comment = jsonObject.optString(COMMENT);
            this.description = jsonObject.optString(DESCRIPTION);
            // Without an explicit default, optBoolean is false when the key is missing, the same
            // as the two reads below.
            this.mNew = jsonObject.optBoolean(IS_NEW);
            this.mDisabled = jsonObject.optBoolean(IS_DISABLED, false);
            this.mVacation = jsonObject.optBoolean(IS_VACATION, false);
            // The key is read last and is required; if it is missing, every earlier field is
            // already filled and only key stays null.
            this.key = jsonObject.getString(KEY);

        } catch (JSONException e) {
            // The exception is only printed, so the caller gets the object whatever was parsed.
            e.printStackTrace();
        }
    }


    public HomeMenuItemVO.HomeOption getOption() {
        return option;
    }

    public void setOption(HomeMenuItemVO.HomeOption option) {
        this.option = option;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        mNew = aNew;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public boolean isDisabledInVacation() {
        return mVacation;
    }

    public void setDisabledInVacation(boolean vacation) {
        mVacation = vacation;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Menu options are set only through setOption and are never read from the JSON.
     */
    public enum HomeOption{
        HOME,
        LEADING,
        EU_RESOLVO,
        CONTROLE_FREQUENCIA,
        PLANTA_EXTERNA,
        BUSCA_COLAB,
        SERVICOS,
        CENTRAL_VENDAS,
        CALENDARIO,
        OFERTAS,
        BI_INFORMA,
        FIQUE_POR_DENTRO,
        CLUBE_DE_DESCONTOS,
        GENTE_ATENDE
    }
}

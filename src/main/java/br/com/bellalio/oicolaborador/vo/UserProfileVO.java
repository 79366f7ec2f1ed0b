/*
 * Turns a profile JSON object into public fields: user details, notification badge, iSolve
 * settings, filtered home menu items, alert message, clock-in SMS number and generic key/value
 * settings. The JSON constructor reads keys in a fixed order inside one try block. A JSONException
 * on a required key ends parsing there, keeps the fields already set and leaves later ones at
 * their defaults. The iSolve and menu sections catch their own exceptions, so their failures are
 * only logged and parsing goes on.
 */
package br.com.bellalio.oicolaborador.vo;

import android.util.Log;

import br.com.bellalio.oicolaborador.utils.HomeMenuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileVO implements Serializable{
    
    private static final long serialVersionUID = -1800726123186751708L;
    
    /**
     * NAME, PROFILENAME and USERNAME all hold "name", and PROFILEKEY and ROLE both hold "role", so
     * name and username receive the same JSON value.
     */
    private static String NAME = "name";
    private static String PERMISSIONS = "permissions";
    private static String PROFILE = "profile";
    private static String PROFILENAME = "name";
    private static String ALERT_MESSAGE = "alertMessage";
    private static String CLOCKIN_CONFIG = "iclockInConfiguration";
    private static String CLOCKIN_SMS_NUM = "clockInSmsNumber";
    private static String REGISTERID = "registerId";
    private static String VACATION = "vacation";
    private static String USERNAME = "name";
    private static String WORKPLACE = "workplace";
    private static String I_SOLVE_CONFIGS = "isolveConfigs";
    private static String I_SOLVE_TYPES = "types";
    private static String I_SOLVE_STATUS = "status";
    private static String I_SOLVE_ANALYSIS = "analysis";
    private static String I_SOLVE_MOTIVES_UNRESOLVED = "motivesUnresolved";
    private static String USER = "user";
    private static String MENU_LIST = "appMenuList";
    private static String LEADINGPRODUCTLIST = "leadingProductList";
    private static String CAN_VISUALIZE_BI = "canVisualizeBi";
    private static String PROFILEKEY = "role";
    private static String ROLE = "role";
    private static String GENERIC_CONFIG_LIST = "genericConfigList";
	
	public List<String> permissions;
    public List<ServiceItemVO> services;
    public List<HomeMenuItemVO> menus;
    public ClockInConfigVO clockInConfigVO;
    public AlertMessageVO alertMessage;
    public boolean vacation;
    public String registerId;
    public String workplace;

    public String leadingProductList;
    public String name;
    public String role;
    public String profileName;
    public String username;
    public String profileKey;
    public boolean canVisualizeBi;

    public String iSolveTypes;
    public String iSolveStatus;
    public String iSolveAnalysis;
    public String iSolveMotivesUnresolved;

    public int notificationBadge;
    public List<GenericConfigVO> genericConfigList;

    public UserProfileVO() {
    }
	
	/**
	 * Requires user, notificationConfig.badge, the user's name, registerId, canVisualizeBi and
	 * workplace, leadingProductList, alertMessage, iclockInConfiguration and genericConfigList;
	 * isolveConfigs and appMenuList may be missing.
	 */
	public UserProfileVO (final JSONObject json){


        try {
            JSONObject user = (JSONObject) json.get(USER);

            JSONObject notificationConfig = json.getJSONObject("notificationConfig");
            notificationBadge = notificationConfig.getInt("badge");

            // optBoolean gives false instead of throwing when vacation is absent, so it is the
            // only user key read here that may be missing.
            this.vacation = user.optBoolean(VACATION, false);

            this.username = user.getString(USERNAME);

            this.name = user.getString(NAME);

            this.registerId = user.getString(REGISTERID);

            this.canVisualizeBi = user.getBoolean(CAN_VISUALIZE_BI);

            this.workplace = user.getString(WORKPLACE);

            this.leadingProductList = json.getString(LEADINGPRODUCTLIST);

            // A failure in this block leaves the failing iSolve string and those after it null,
            // then parsing continues with the menu.
            try {
                JSONObject isolveConfigs = json.getJSONObject(I_SOLVE_CONFIGS);
                this.iSolveTypes = isolveConfigs.getString(I_SOLVE_TYPES);
                this.iSolveStatus = isolveConfigs.getString(I_SOLVE_STATUS);
                this.iSolveAnalysis  = isolveConfigs.getString(I_SOLVE_ANALYSIS);
                this.iSolveMotivesUnresolved  = isolveConfigs.getString(I_SOLVE_MOTIVES_UNRESOLVED);

            } catch (Exception e) {
                Log.d("error", "error");
            }


            try{
                JSONArray jsonArray = json.getJSONArray(MENU_LIST);
                List<HomeMenuItemVO> list = new ArrayList<>();
                // Holds every HomeOption constant: an item survives only if its option after
                // HomeMenuUtil.resolveMenu is one of them, and kept items stay in JSON order.
                List<HomeMenuItemVO.HomeOption> optionList = new ArrayList<>(Arrays.asList(HomeMenuItemVO.HomeOption.values()));

                for(int i = 0; i < jsonArray.length(); i++) {
					HomeMenuItemVO item = new HomeMenuItemVO(jsonArray.getJSONObject(i));
					HomeMenuItemVO resolvedHomeItem = HomeMenuUtil.resolveMenu(item);

                	if (optionList.contains(resolvedHomeItem.getOption())) {
						list.add(resolvedHomeItem);
					}
                }

                // Assigned only after the loop completes, so a failing item leaves menus null
                // rather than partly filled.
                this.menus = list;

            } catch (Exception e) {
				Log.d("error", "error");
            }

            JSONObject alerta = (JSONObject) json.get(ALERT_MESSAGE);
            AlertMessageVO alertMessageVO = new AlertMessageVO();
            alertMessageVO.title = alerta.getString("title");
            alertMessageVO.text = alerta.getString("text");
            alertMessageVO.type = alerta.getString("type");
            this.alertMessage = alertMessageVO;

			// Created before its JSON is read, so a missing iclockInConfiguration still leaves a
			// non-null clockInConfigVO with clockInSmsNumber unset.
			this.clockInConfigVO = new ClockInConfigVO();
            JSONObject clockInConfigJSON = (JSONObject) json.get(CLOCKIN_CONFIG);
            this.clockInConfigVO.clockInSmsNumber = clockInConfigJSON.getString(CLOCKIN_SMS_NUM);

            JSONArray genericConfigJsonArray = json.getJSONArray(GENERIC_CONFIG_LIST);

            // An empty array leaves genericConfigList null rather than empty; a missing key or
            // value in any element stops parsing before the list is assigned, so it stays null
            // too.
            if (genericConfigJsonArray != null && genericConfigJsonArray.length() > 0) {
                List<GenericConfigVO> genericConfigVOList = new ArrayList<>();

                for (int i = 0; i < genericConfigJsonArray.length(); i++) {
                    Log.i("GENERIC-CONFIG", String.valueOf(genericConfigJsonArray.get(i)));
                    JSONObject jsonObject = (JSONObject) genericConfigJsonArray.get(i);
                    String key = jsonObject.getString("key");
                    String value = jsonObject.getString("value");
                    GenericConfigVO genericConfigVO = new GenericConfigVO();
                    genericConfigVO.key = key;
                    genericConfigVO.value = value;
                    genericConfigVOList.add(genericConfigVO);
                }

                this.genericConfigList = genericConfigVOList;
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}

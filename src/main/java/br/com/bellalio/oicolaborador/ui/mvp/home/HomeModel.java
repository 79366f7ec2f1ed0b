/*
 * Converts server data for the home screen: getProfile parses a JSON response string into a
 * UserProfileVO, and getHomeOptions maps each server menu item through HomeMenuUtil.resolveMenu
 * into a new list.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import br.com.bellalio.oicolaborador.utils.HomeMenuUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel {

	public UserProfileVO getProfile(String response) throws JSONException {
		return new UserProfileVO(new JSONObject(response));
	}

	/**
	 * A null input gives an empty list; otherwise the output keeps the input's order and size.
	 */
	public List<HomeMenuItemVO> getHomeOptions(List<HomeMenuItemVO> listOfServerValues) {
		List<HomeMenuItemVO> listOfLocalItems = new ArrayList<HomeMenuItemVO>();
		if (listOfServerValues != null) {
			for (HomeMenuItemVO item : listOfServerValues) {
				listOfLocalItems.add(HomeMenuUtil.resolveMenu(item));
			}
		}
		return listOfLocalItems;
	}
}

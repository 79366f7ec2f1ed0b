/*
 * Lets the user switch notification categories on and off, with one master checkbox over six
 * category checkboxes, and hides category sections for menus the user profile marks disabled.
 * Check states start from stored preferences. In onPause they are saved back to preferences and
 * sent to the server as a NotificationSettingsVO, and the activity finishes once that call
 * returns, whether it succeeds or fails. A flag shared by the two checkbox listeners stops a child
 * that checks the master from cascading back to the other children.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.NotificationSettingsVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseCompatActivity {

	private CheckBox mCheckAllNotifications;
	private CheckBox mCheckComunicacaoOi;
	private CheckBox mCheckDeOlho;
	private CheckBox mCheckAponto;
	private CheckBox mCheckIndico;
	private CheckBox mCheckResolvo;
	private CheckBox mCheckServicos;

	private ViewGroup mLayoutAponto;
	private ViewGroup mLayoutDeOlho;
	private ViewGroup mLayoutIndico;
	private ViewGroup mLayoutResolvo;
	private ViewGroup mLayoutServicos;

	/**
	 * Cleared by the child listener while it checks the master, so the master listener does not
	 * push its state to all children; true at all other times.
	 */
	private boolean canChangeAllNotification = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsUtils.sendTracker(this, "Configuracoes");

		setContentView(R.layout.activity_settings);

		configActionBar();

		UserProfileVO userProfileVO = (UserProfileVO) getIntent().getSerializableExtra("userData");

		// loadViews must run before loadListeners, which dereferences the checkbox fields it sets;
		// registering listeners only after the initial setChecked calls also keeps those calls
		// from cascading.
		loadViews();
		loadListeners();
		setSectionsVisibility(userProfileVO);
	}

	private void configActionBar() {

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setTitle(getString(R.string.title_activity_settings));
		actionBar.setDefaultDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Options without an entry in this map, and sections whose option is not among the menus, keep
	 * the visibility the layout gives them; the ComunicacaoOi checkbox has no layout here, so this
	 * method never hides it.
	 */
	private void setSectionsVisibility(UserProfileVO userProfileVO) {

		Map<HomeMenuItemVO.HomeOption, ViewGroup> layoutMap = new HashMap<>();
		layoutMap.put(HomeMenuItemVO.HomeOption.LEADING, mLayoutIndico);
		layoutMap.put(HomeMenuItemVO.HomeOption.CONTROLE_FREQUENCIA, mLayoutAponto);
		layoutMap.put(HomeMenuItemVO.HomeOption.PLANTA_EXTERNA, mLayoutDeOlho);
		layoutMap.put(HomeMenuItemVO.HomeOption.EU_RESOLVO, mLayoutResolvo);
		layoutMap.put(HomeMenuItemVO.HomeOption.SERVICOS, mLayoutServicos);

		// With no profile or no menus list, every section stays as laid out.
		if (userProfileVO != null && userProfileVO.menus != null) {

			for (int i = 0; i < userProfileVO.menus.size(); i++) {

				HomeMenuItemVO homeMenuItemVO = userProfileVO.menus.get(i);

				HomeMenuItemVO.HomeOption homeOption = homeMenuItemVO.getOption();
				// A disabled menu gives GONE, otherwise VISIBLE; an option with no section yields
				// a null layout and is skipped, and when an option repeats in the list the last
				// entry wins.
				int visibility = homeMenuItemVO.isDisabled() ? View.GONE : View.VISIBLE;

				ViewGroup layout = layoutMap.get(homeOption);

				if (layout != null)
					layout.setVisibility(visibility);
			}
		}
	}

	private void loadListeners() {

		mCheckAllNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checking or unchecking the master sets all six children alike. When a child then
				// calls back with true, the master is already checked, and CompoundButton only
				// notifies on a real change, so nothing loops.
				if (canChangeAllNotification) {

					mCheckComunicacaoOi.setChecked(isChecked);
					mCheckIndico.setChecked(isChecked);
					mCheckAponto.setChecked(isChecked);
					mCheckDeOlho.setChecked(isChecked);
					mCheckResolvo.setChecked(isChecked);
					mCheckServicos.setChecked(isChecked);
				}
			}
		});

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Example: all boxes are off and the user checks Indico; the master becomes
				// checked while the flag is false, so the other five stay off. Unchecking a child
				// never unchecks the master.
				canChangeAllNotification = false;

				if (isChecked)
					mCheckAllNotifications.setChecked(isChecked);

				canChangeAllNotification = true;
			}
		};

		mCheckComunicacaoOi.setOnCheckedChangeListener(listener);
		mCheckIndico.setOnCheckedChangeListener(listener);
		mCheckAponto.setOnCheckedChangeListener(listener);
		mCheckDeOlho.setOnCheckedChangeListener(listener);
		mCheckResolvo.setOnCheckedChangeListener(listener);
		mCheckServicos.setOnCheckedChangeListener(listener);
	}

	private void loadViews() {

		mLayoutAponto = findViewById(R.id.settings_layout_aponto);
		mLayoutDeOlho = findViewById(R.id.settings_layout_deolho);
		mLayoutIndico = findViewById(R.id.settings_layout_indico);
		mLayoutResolvo = findViewById(R.id.settings_layout_resolvo);
		mLayoutServicos = findViewById(R.id.settings_layout_servicos);

		mCheckAllNotifications = findViewById(R.id.settings_check_all_notifications);

		boolean comunicacaoOiEnabled = PreferencesSafeUtils.getBooleanPreference(this, R.string.pref_note_comunicacao_oi, true);
		boolean deOlhoEnabled = PreferencesSafeUtils.getBooleanPreference(this, R.string.pref_note_eu_to_de_olho, false);
		boolean indicoEnabled = PreferencesSafeUtils.getBooleanPreference(this, R.string.pref_note_eu_indico, false);
		boolean apontoEnabled = PreferencesSafeUtils.getBooleanPreference(this, R.string.pref_note_eu_aponto, false);
		boolean resolvoEnabled = PreferencesSafeUtils.getBooleanPreference(this, R.string.pref_note_eu_resolvo, false);
		boolean servicosEnabled = PreferencesSafeUtils.getBooleanPreference(this, R.string.pref_note_servicos, false);

		// The master starts checked when any category is on. With no stored preferences,
		// comunicacao_oi defaults to true, so it starts checked. No listener is attached yet, so
		// this does not touch the children, which are found and set below.
		if (comunicacaoOiEnabled || deOlhoEnabled
				|| indicoEnabled || apontoEnabled
				|| resolvoEnabled || servicosEnabled) {

			mCheckAllNotifications.setChecked(true);
		}

		mCheckComunicacaoOi = findViewById(R.id.settings_check_comunicacao_oi);
		mCheckComunicacaoOi.setChecked(comunicacaoOiEnabled);

		mCheckIndico = findViewById(R.id.settings_check_indico);
		mCheckIndico.setChecked(indicoEnabled);

		mCheckAponto = findViewById(R.id.settings_check_aponto);
		mCheckAponto.setChecked(apontoEnabled);

		mCheckDeOlho = findViewById(R.id.settings_check_deolho);
		mCheckDeOlho.setChecked(deOlhoEnabled);

		mCheckResolvo = findViewById(R.id.settings_check_resolvo);
		mCheckResolvo.setChecked(resolvoEnabled);

		mCheckServicos = findViewById(R.id.settings_check_servicos);
		mCheckServicos.setChecked(servicosEnabled);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Closing the screen pauses it, which triggers the save in onPause.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Runs on every pause, saving each category locally before the same states are sent to the
		// server.
		PreferencesSafeUtils.savePreference(this, R.string.pref_note_comunicacao_oi, mCheckComunicacaoOi.isChecked());
		PreferencesSafeUtils.savePreference(this, R.string.pref_note_eu_to_de_olho, mCheckDeOlho.isChecked());
		PreferencesSafeUtils.savePreference(this, R.string.pref_note_eu_indico, mCheckIndico.isChecked());
		PreferencesSafeUtils.savePreference(this, R.string.pref_note_eu_aponto, mCheckAponto.isChecked());
		PreferencesSafeUtils.savePreference(this, R.string.pref_note_eu_resolvo, mCheckResolvo.isChecked());
		PreferencesSafeUtils.savePreference(this, R.string.pref_note_servicos, mCheckServicos.isChecked());

		// Only checked categories are enabled in the request; unchecked ones are left out.
		NotificationSettingsVO params = new NotificationSettingsVO();

		if (mCheckComunicacaoOi.isChecked())
			params.enable(NotificationSettingsVO.Type.COMUNICACAO_OI);

		if (mCheckIndico.isChecked())
			params.enable(NotificationSettingsVO.Type.EU_INDICO);

		if (mCheckAponto.isChecked())
			params.enable(NotificationSettingsVO.Type.EU_APONTO);

		if (mCheckDeOlho.isChecked())
			params.enable(NotificationSettingsVO.Type.EU_TO_DE_OLHO);

		if (mCheckResolvo.isChecked())
			params.enable(NotificationSettingsVO.Type.EU_RESOLVO);

		if (mCheckServicos.isChecked())
			params.enable(NotificationSettingsVO.Type.SERVICOS);

		Service.getApi().saveNotificationSettings(params).enqueue(new SaveNotificationSettingsCallback());
	}

	/**
	 * Both outcomes close the screen, so the activity ends whenever the save call returns.
	 */
	class SaveNotificationSettingsCallback extends DefaultCallback.VoidT {

		@Override
		public void onSuccess(Void response) {
			finish();
		}

		@Override
		public void onFailure(Throwable throwable) {
			finish();
		}
	}
}

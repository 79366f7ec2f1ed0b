/*
 * Shows the navigation drawer, which hosts two child lists (menu items and other apps), opens and
 * closes the other-apps section, and logs the user out. AppItensFragment hands its fetched apps
 * back through onAppItemsFetch. That method hides the whole section when the list is empty and
 * otherwise passes the items to the app list.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.ServiceSession;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.AppMenuItemVO;

import java.util.List;

public class DrawerFragment extends Fragment implements AppItensFragment.AppItemsListener {

	public MenuItensFragment itensFragment = new MenuItensFragment();
	public AppItensFragment appItensFragment = new AppItensFragment();

	private View mAppItemsFragmentContainer;
	private View viewOtherApps,viewListOtherApps;
	private ImageView imgArrowOtherApps;
	private View logoutButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Replaces the instances created at field initialization, so each view creation commits
		// fresh child fragments.
		itensFragment = new MenuItensFragment();
		appItensFragment = new AppItensFragment();
		// The listener is set before the fragment is committed, so its fetch result reaches
		// onAppItemsFetch.
		this.appItensFragment.setListener(this);

		View view = inflater.inflate(R.layout.drawer_layout, container, false);

		// The child manager keeps both lists with the view that holds their containers.
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.drawer_menu_itens, this.itensFragment).commit();
		fragmentManager.beginTransaction().replace(R.id.drawer_app_itens, this.appItensFragment).commit();

		this.mAppItemsFragmentContainer = view.findViewById(R.id.drawer_app_list);
		
		this.viewListOtherApps = view.findViewById(R.id.drawer_app_itens);
		this.imgArrowOtherApps = view.findViewById(R.id.img_arrow_other_apps);
		
		this.viewOtherApps = view.findViewById(R.id.section_header);
		this.viewOtherApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the list: collapsing shows the up arrow and expanding shows the down
				// arrow.
				if(viewListOtherApps.getVisibility() == View.VISIBLE) {
					viewListOtherApps.setVisibility(View.GONE);
					imgArrowOtherApps.setImageResource(R.drawable.icon_arrow_up);
				} else {
					viewListOtherApps.setVisibility(View.VISIBLE);
					imgArrowOtherApps.setImageResource(R.drawable.icon_arrow_down);
				}
			}
		});
		
		this.logoutButton = view.findViewById(R.id.drawer_logout);
		this.logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the stored number and the session, opens the SMS login and finishes this
                // activity.
                PreferencesSafeUtils.savePreference(getActivity(), R.string.pref_msisdn, "");
                ServiceSession.clear();
                Intent intent = new Intent(getActivity(), LoginSMSActivity.class);
                startActivity(intent);
                getActivity().finish();
			}});
		
		return view;
	}

	@Override
	public void onAppItemsFetch (List<AppMenuItemVO> items) {
		// An empty list hides the whole drawer_app_list container, header included, not just the
		// list.
		if (items.size() <= 0) this.mAppItemsFragmentContainer.setVisibility(View.GONE);
		else {
			this.mAppItemsFragmentContainer.setVisibility(View.VISIBLE);
			this.appItensFragment.setAppsAdapter(items);	
		}
	}

}

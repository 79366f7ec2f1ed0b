/*
 * Builds a fixed two-row list of phone-related service entries and opens a detail screen for the
 * row the user taps. onCreate sends an analytics hit. onCreateView sets the title and the selected
 * home menu option, inflates the list layout and passes it to setList, which gets its rows from
 * getServices. Each row is a ServiceItemVO built from string resources, with a null description
 * and one or more WebViewVo label/URL pairs. Tapping a row hands that same object to
 * ServiceDetailActivity as an intent extra.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.phones;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.service.ServicesAdapter;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.services.detail.ServiceDetailActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ServiceItemVO;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

import java.util.ArrayList;
import java.util.List;

public class PhonesFragment extends BaseFragment {

	public static PhonesFragment newInstance() {
		return new PhonesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.sendTracker(getActivity(), "Canais de Atendimento");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.changeTitle(getResources().getString(R.string.lbl_service_telefones));
		
		super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.SERVICOS);
		
		// The layout is inflated with a null parent, so the root element's layout_ attributes are
		// not applied, and a fresh view is built on every call.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_services_list, null);
		setList(view);
		return view;
	}

	private void setList(View view) {
		ListView listView = view.findViewById(R.id.fragmentServices_list);

		// Kept final so the click listener can index the same list that backs the adapter; row n
		// is always services.get(n).
		final List<ServiceItemVO> services = getServices();
		listView.setAdapter(new ServicesAdapter(view.getContext(), services));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServiceItemVO service = services.get(position);

				Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
				// putExtra accepts this object only because ServiceItemVO is Serializable or
				// Parcelable, so the detail screen receives the whole item, including its web view
				// list.
				intent.putExtra(ServiceDetailActivity.ARG_SERVICE_ITEM, service);
				getActivity().startActivity(intent);


			}
		});
	}

	/**
	 * The order of the adds sets the row order: Canais de Atendimento is position 0 and Televendas
	 * is position 1.
	 */
	private List<ServiceItemVO> getServices() {
		List<ServiceItemVO> servicesList = new ArrayList<>();

		servicesList.add(this.getServiceCanaisAtendimento());
		servicesList.add(this.getServiceTelevendas());

		return servicesList;
	}



	/**
	 * The two web views go in internal first, then external, so the item's list keeps that order.
	 */
	private ServiceItemVO getServiceCanaisAtendimento() {
		String title = getString(R.string.lbl_service_canais_atendimentos);
		String description = null;

		List<WebViewVo> webViews = new ArrayList<>();
		WebViewVo webView1 = new WebViewVo(
				getString(R.string.lbl_service_canais_atendimentos_interno),
				getString(R.string.url_service_canais_atendimentos_interno)
		);
		webViews.add(webView1);

		WebViewVo webView2 = new WebViewVo(
				getString(R.string.lbl_service_canais_atendimentos_externo),
				getString(R.string.url_service_canais_atendimentos_externo)
		);
		webViews.add(webView2);

		return new ServiceItemVO(ServiceItemVO.ServiceType.CANAIS_ATENDIMENTO,  title, description, webViews);
	}

	/**
	 * The title string is reused as the label of the only web view, so both show the same text.
	 */
	private ServiceItemVO getServiceTelevendas() {
		String title = getString(R.string.lbl_service_televendas);
		String description = null;

		List<WebViewVo> webViews = new ArrayList<>();
		WebViewVo webView1 = new WebViewVo(
				getString(R.string.lbl_service_televendas),
				getString(R.string.url_service_televendas)
		);
		webViews.add(webView1);

		return new ServiceItemVO(ServiceItemVO.ServiceType.TELEVENDAS, title, description, webViews);
	}

}

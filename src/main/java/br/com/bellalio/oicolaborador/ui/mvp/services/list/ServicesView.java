/*
 * Builds the services list UI from a ServiceListVO. It inflates the list layout, fills a ListView
 * through ServicesAdapter, and turns item taps into an OPEN_SERVICE event that carries the tapped
 * item. It also owns a progress dialog, which setServices closes once the adapter is set, and a
 * fixed error dialog.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.service.ServicesAdapter;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.ServiceListVO;

public class ServicesView extends AbstractEventer {

    public enum ListenerTypes {

        OPEN_SERVICE
    }

    private ServicesAdapter servicesAdapter;
    private ListView listView;
    private Context context;
    private View view;
    private ProgressDialog progressDialog;

    /**
     * Feeds both the adapter and the tap lookup.
     */
    private ServiceListVO serviceListVO;

    public ServicesView(Context context, ServiceListVO serviceList) {
        this.context = context;
        this.serviceListVO = serviceList;

        view = LayoutInflater.from(context).inflate(R.layout.fragment_services_list, null);

        initializeComponents();
    }

    private void initializeComponents() {
        this.listView = view.findViewById(R.id.fragmentServices_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are used as indices into getServiceItemVOs(), which also feeds
                // the adapter. Example: tapping the third row fires OPEN_SERVICE with the item at
                // index 2.
                fireListenerWithValue(ListenerTypes.OPEN_SERVICE, serviceListVO.getServiceItemVOs().get(position));
            }
        });
    }

    public void setServices() {
        servicesAdapter = new ServicesAdapter(view.getContext(),
                serviceListVO.getServiceItemVOs());

        listView.setAdapter(servicesAdapter);
        servicesAdapter.notifyDataSetChanged();

        dismissProgressDialog();
    }

    public void showProgressDialog() {
        String waiting_message = context.getString(R.string.services_retriving_services);

        // Indeterminate and not cancelable (the false argument), so only dismissProgressDialog
        // closes it.
        progressDialog = ProgressDialog.show(context, "", waiting_message, true, false, null);
    }

    public void dismissProgressDialog() {
        // Null if setServices runs before any show call. Dismissing a dialog that is already
        // closed has no effect.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog() {
        DialogUtil.showCustomDialog(context, "Não foi possível completar a busca. Tente novamente mais tarde.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return this.view;
    }
}

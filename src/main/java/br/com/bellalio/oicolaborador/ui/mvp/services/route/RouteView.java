/*
 * Builds and drives the van-route screen: an origin spinner with a hint row, a text describing the
 * origin, an alert card and an expandable route list. updateOrigins fills the spinner. When a real
 * origin is selected, it fires LOAD_ROUTES with that origin's id for the presenter. updateRoutes
 * replaces the list adapter with an expandable wrapper around a new RoutesAdapter. All widgets
 * come from one layout inflated in the constructor, and getView exposes that layout to the
 * fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.route;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.NothingSelectedSpinnerAdapter;
import br.com.bellalio.oicolaborador.adapter.routes.RoutesAdapter;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.RoutePointVO;
import br.com.bellalio.oicolaborador.vo.RouteVO;

import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

public class RouteView extends AbstractEventer {

    public enum ListenerTypes {
        LOAD_ROUTES
    }

    private CardView mLayoutAlert;
    private ActionSlideExpandableListView mListView;
    private View view;
    private Context context;
    private Spinner mSpinner;
    private TextView mOriginInfo;
    private TextView mTxtAlert;
    /**
     * Only the most recently shown dialog is kept, so each showProgressDialog call should be
     * matched by one dismissProgressDialog call.
     */
    private ProgressDialog progressDialog;
    private ArrayAdapter<RoutePointVO> routePointsAdapter;
    private RoutesAdapter routesAdapter;

    public RouteView(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.fragment_routes, null);
        initializeComponents();
    }

    private void initializeComponents() {
        mSpinner = view.findViewById(R.id.spnr_route_origin);
        mListView = view.findViewById(R.id.fragmentRoutes_list);
        mOriginInfo = view.findViewById(R.id.route_origin_info);
        mLayoutAlert = view.findViewById(R.id.fragmentRoutes_alert);
        mTxtAlert = view.findViewById(R.id.fragmentRoutes_alert_txt);

        // An empty adapter gives the list an adapter before any routes arrive.
        this.routesAdapter = new RoutesAdapter(context, new RouteVO[0]);
        mListView.setAdapter(this.routesAdapter);
    }

    public void updateOrigins(final RoutePointVO[] routePointVOs) {
        // NothingSelectedSpinnerAdapter wraps this adapter and adds the hint row at position 0,
        // which shifts every real origin down by one.
        routePointsAdapter = new ArrayAdapter<>(context, R.layout.my_spinner_item, routePointVOs);

        routePointsAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        final NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(
                routePointsAdapter,
                R.layout.comp_hint_spinner_services_schedule,
                context);
        mSpinner.setAdapter(adapter);

        ((View) mSpinner.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinner.performClick();
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A row id of -1 is treated as the hint row: the origin text is hidden and no
                // event fires. For example, position 3 gives pointIndex 2, which is
                // routePointVOs[2].
                if (id != -1) {
                    mOriginInfo.setVisibility(View.VISIBLE);
                    // The first spinner row is the hint, so origins start at position 1
                    int pointIndex = position - 1;
                    RoutePointVO point = routePointVOs[pointIndex];
                    mOriginInfo.setText("Ponto de partida das vans " + point.getPlace() + ":\n" + point.getDescription());

                    // The adapter was built from routePointVOs, so getItem(pointIndex) is the same
                    // point as routePointVOs[pointIndex], and its id is the value sent to the
                    // presenter.
                    fireListenerWithValue(RouteView.ListenerTypes.LOAD_ROUTES, routePointsAdapter.getItem(pointIndex).getId());
                } else {
                    mOriginInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void updateRoutes(RouteVO[] routes) {
        // The field is reassigned so that the expand listener below updates the adapter now in
        // use, not the empty one from initializeComponents.
        this.routesAdapter = new RoutesAdapter(context, routes);
        SlideExpandableListAdapter slideExpandableListAdapter = new SlideExpandableListAdapter(
                this.routesAdapter,
                R.id.container_expandable,
                R.id.expandable
        );
        slideExpandableListAdapter.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
            @Override
            public void onExpandStart(View parent, final int position, boolean willExpand) {
                // The status icon is found in the row around the expanded container. It shows
                // ic_min while expanded and ic_max while collapsed, and the adapter is told which
                // position changed.
                ImageView status = ((View) parent.getParent()).findViewById(R.id.lstItemRoute_status);
                if (willExpand) {
                    status.setImageResource(R.drawable.ic_min);
                } else {
                    status.setImageResource(R.drawable.ic_max);
                }
                routesAdapter.expanded(position, willExpand);
            }

            @Override
            public void onExpandEnd(View parent, int position, boolean willExpand) {

            }
        });
        mListView.setAdapter(slideExpandableListAdapter);
        // Makes a tap on a row toggle its expandable area.
        mListView.enableExpandOnItemClick();
    }

    /**
     * Once shown, the alert card stays visible, and a later call only replaces its text.
     */
    public void showAlert(String msg) {
        mTxtAlert.setText(msg);
        mLayoutAlert.setVisibility(View.VISIBLE);
    }


    public void showProgressDialog(int messageStringID) {
        String message = context.getString(messageStringID);
        // The dialog is indeterminate and not cancelable, so the user cannot close it; only
        // dismissProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, "", message, true, false, null);
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss call made before any dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog() {
        DialogUtil.showCustomDialog(context, "Não foi possível completar a ação. Tente novamente mais tarde.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return view;
    }
}

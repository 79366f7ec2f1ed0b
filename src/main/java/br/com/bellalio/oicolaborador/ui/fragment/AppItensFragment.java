/*
 * Lists apps, read from a JSON array saved in preferences, that are not installed on the device,
 * and opens the store page of the one tapped. onCreateView builds that list and hands it to the
 * listener, which must be set through setListener before the view is created to receive it.
 * setAppsAdapter binds a given list to the ListView, which only exists after onCreateView.
 * DrawerAppsAdapter renders each item's icon, name and description, caching a view holder in each
 * row's tag.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.AppMenuItemVO;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AppItensFragment extends RestoreStateBaseFragment {

    ListView mListMenuItens;
    AppItemsListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_app_itens, container, false);

        mListMenuItens = rootView.findViewById(R.id.menu_apps_list);
        mListMenuItens.setScrollbarFadingEnabled(false);

        // Rebuilt on every view creation; the list is not displayed here, only handed to
        // mListener, and is dropped when no listener is set.
        final ArrayList<AppMenuItemVO> apps = populateList();
        if (mListener != null) {
            mListener.onAppItemsFetch(apps);
        }

        return rootView;
    }

    /**
     * populate adapters
     */
    public void setAppsAdapter(final List<AppMenuItemVO> apps) {
        //Adapter
        DrawerAppsAdapter adapter = new DrawerAppsAdapter(getActivity());
        // setData copies apps into the adapter while the click handler reads the same apps list,
        // so positions match only while that list is not modified.
        adapter.setData(apps);
        mListMenuItens.setAdapter(adapter);
        mListMenuItens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String packageId = apps.get(position).getPackageId();
                try {
                    // The market: scheme opens a store app; when none is present,
                    // ActivityNotFoundException falls back to the web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
                }
            }
        });
    }

    public void setListener(AppItemsListener listener) {
        mListener = listener;
    }


    public class DrawerAppsAdapter extends ArrayAdapter<AppMenuItemVO> {

        Context mContext;
        LayoutInflater inflater;

        /**
         * The row layout passed to super is not used for rendering, since getView inflates rows
         * itself.
         */
        public DrawerAppsAdapter(Context context) {
            super(context, R.layout.drawer_list_apps);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;

        }

        @Override
        public int getCount() {
            if (super.getCount() > 0) {
                return super.getCount();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppMenuItemVO menuItem = getItem(position);
            OptionsViewHolder vh;
            // New rows get a holder stored in their tag and recycled rows reuse it, so
            // findViewById runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawer_list_apps, parent, false);
                vh = new OptionsViewHolder();
                vh.menuIcon = convertView.findViewById(R.id.app_list_icon);
                vh.title = convertView.findViewById(R.id.app_list_name);
                vh.description = convertView.findViewById(R.id.app_list_description);
                convertView.setTag(vh);
            }
            vh = (OptionsViewHolder) convertView.getTag();

            if (menuItem != null) {
                // Picasso loads the icon asynchronously, showing the placeholder while loading and
                // on failure; loading into a recycled ImageView replaces any earlier request for
                // that view.
                Picasso.get()
                        .load(menuItem.getIconUrl())
                        .placeholder(R.drawable.ic_apps_placeholder)
                        .error(R.drawable.ic_apps_placeholder)
                        .into(vh.menuIcon);

                vh.title.setText(menuItem.getName());
                vh.description.setText(menuItem.getDescription());
            }

            return convertView;
        }


        public void setData(List<AppMenuItemVO> appsItens) {
            // Replaces the contents rather than appending; a null list leaves the adapter empty.
            clear();
            if (appsItens != null) {
                for (AppMenuItemVO option : appsItens) {
                    add(option);
                }
            }
        }


        private class OptionsViewHolder {
            ImageView menuIcon;
            TextView title;
            TextView description;
        }
    }

    /**
     * Receives the not-installed app list each time the fragment's view is created.
     */
    public interface AppItemsListener {
        void onAppItemsFetch(List<AppMenuItemVO> appMenuItens);
    }

    /**
     * Parses the pref_app_list JSON array into AppMenuItemVO objects, keeping only those whose
     * package is not installed. An empty preference yields an empty list. Any parse or
     * construction error ends the loop and returns the items collected so far. Example: [A, B, C]
     * with B installed and C malformed returns [A].
     */
    public ArrayList<AppMenuItemVO> populateList() {

        ArrayList<AppMenuItemVO> list = new ArrayList<AppMenuItemVO>();
        String strApps = PreferencesSafeUtils.getStringPreference(getActivity(), R.string.pref_app_list, "");

        if (!strApps.equals("")) {
            try {
                JSONArray jsonAppMenuItens = new JSONArray(strApps);
                for (int x = 0; x < jsonAppMenuItens.length(); x++) {
                    AppMenuItemVO item = new AppMenuItemVO(jsonAppMenuItens.getJSONObject(x));
                    if (!isInstalledApp(getActivity(), item.getPackageId())) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
            }
        }

        return list;
    }


    /**
     * Linear scan of every installed application for an exact package-name match, repeated for
     * each item checked. A null name or context counts as not installed, so such items stay in the
     * list.
     */
    protected boolean isInstalledApp(Context context, String packageName) {

        if (packageName != null && context != null) {

            final PackageManager packageManager = context.getPackageManager();
            final List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : applicationInfoList) {
                if (packageName.equals(applicationInfo.packageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}

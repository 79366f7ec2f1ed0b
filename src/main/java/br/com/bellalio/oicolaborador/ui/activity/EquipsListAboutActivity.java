package br.com.bellalio.oicolaborador.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.EquipTypeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the equipment types of "Eu Tô de Olho" (pref_external_exquips_info): picture, name and
 * description of each.
 */
public class EquipsListAboutActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Sobre os equipamentos");
        setContentView(R.layout.activity_equips_list_about);
        configActionBar();

        List<EquipTypeVO> equips = new ArrayList<>();
        String json = PreferencesSafeUtils.getStringPreference(this, R.string.pref_external_exquips_info, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<EquipTypeVO> parsed = Util.getEquipTypeVOs(json);
                if (parsed != null) {
                    equips.addAll(parsed);
                }
            } catch (Exception e) {
                // Unreadable configuration: the empty text is shown.
            }
        }

        ListView list = findViewById(R.id.equips_about_list);
        list.setEmptyView(findViewById(R.id.equips_about_empty));
        list.setAdapter(new EquipsAdapter(this, equips));
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle("Sobre os equipamentos");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class EquipsAdapter extends ArrayAdapter<EquipTypeVO> {

        private final LayoutInflater mInflater;

        EquipsAdapter(Context context, List<EquipTypeVO> equips) {
            super(context, 0, equips);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_new_equip_about, parent, false);
            }
            EquipTypeVO equip = getItem(position);
            ((TextView) view.findViewById(R.id.list_item_new_equip_about_name)).setText(equip.value);
            ((TextView) view.findViewById(R.id.list_item_new_equip_about_description)).setText(equip.description);

            ImageView image = view.findViewById(R.id.list_item_new_equip_about_image);
            String url = equip.imageUrlList != null && !equip.imageUrlList.isEmpty()
                    ? equip.imageUrlList.get(0) : equip.iconUrl;
            if (TextUtils.isEmpty(url)) {
                image.setImageDrawable(null);
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                PicassoAuth.getInstance(getContext()).load(url).placeholder(R.drawable.ic_photo_problem).into(image);
            }
            return view;
        }
    }
}

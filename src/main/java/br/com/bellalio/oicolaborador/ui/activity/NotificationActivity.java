package br.com.bellalio.oicolaborador.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.news.detail.NewsDetailActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.NotificationImageUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.NotificationVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification list (extras "userKey", "userData"). Loading marks them read, so the badge count is
 * zeroed and RESULT_OK tells home to refresh it.
 */
public class NotificationActivity extends BaseCompatActivity {

    private ListView mList;
    private View mEmpty;
    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Notificacoes");
        setContentView(R.layout.activity_notification);
        configActionBar();

        mList = findViewById(R.id.notification_list);
        mEmpty = findViewById(R.id.notification_empty);
        mLoading = findViewById(R.id.notification_loading);

        setResult(RESULT_OK);
        loadNotifications();
    }

    private void loadNotifications() {
        mLoading.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
        String userKey = getIntent().getStringExtra("userKey");
        Service.getApi().getNotificationList(userKey, true).enqueue(new DefaultCallback<List<NotificationVO>>() {
            @Override
            public void onSuccess(List<NotificationVO> notifications) {
                if (isFinishing()) return;
                mLoading.setVisibility(View.GONE);
                PreferencesSafeUtils.savePreference(NotificationActivity.this, R.string.pref_notification_count, 0);
                setList(notifications);
            }

            @Override
            public void onFailure(Throwable t) {
                if (isFinishing()) return;
                mLoading.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                HttpResponseUtil.processFailure(NotificationActivity.this, t);
            }
        });
    }

    private void setList(List<NotificationVO> notifications) {
        final List<NotificationVO> items = notifications != null ? notifications : new ArrayList<NotificationVO>();
        mList.setEmptyView(mEmpty);
        mList.setAdapter(new NotificationAdapter(this, items));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsArticleVO article = null;
                try {
                    article = items.get(position).getArticle();
                } catch (NumberFormatException e) {
                    // Article id is not a number: nothing to open.
                }
                if (article != null) {
                    Intent intent = new Intent(NotificationActivity.this, NewsDetailActivity.class);
                    intent.putExtra("article", article);
                    startActivity(intent);
                }
            }
        });
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle("Notificações");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Title shown for each notification type key.
     */
    private static String getTypeTitle(Context context, String type) {
        if ("COMUNICADOS_OI".equals(type)) return "Comunicado Oi";
        if ("EU_INDICO".equals(type)) return "Eu Indico";
        if ("EU_APONTO".equals(type)) return "Eu Aponto";
        if ("EU_RESOLVO".equals(type)) return "Eu Resolvo";
        if ("EU_TO_DE_OLHO".equals(type)) return "Eu Tô de Olho";
        if ("SERVICOS".equals(type)) return "Serviços";
        return context.getString(R.string.app_name);
    }

    private static class NotificationAdapter extends ArrayAdapter<NotificationVO> {

        private final LayoutInflater mInflater;

        NotificationAdapter(Context context, List<NotificationVO> items) {
            super(context, 0, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_new_notification, parent, false);
            }
            NotificationVO item = getItem(position);
            ((ImageView) view.findViewById(R.id.list_item_new_notification_icon))
                    .setImageResource(NotificationImageUtil.resolveImage(item.getType()));
            ((TextView) view.findViewById(R.id.list_item_new_notification_title))
                    .setText(getTypeTitle(getContext(), item.getType()));
            ((TextView) view.findViewById(R.id.list_item_new_notification_text)).setText(item.getText());
            ((TextView) view.findViewById(R.id.list_item_new_notification_date)).setText(item.getDate());
            return view;
        }
    }
}

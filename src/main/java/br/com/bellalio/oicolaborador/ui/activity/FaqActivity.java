package br.com.bellalio.oicolaborador.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.FaqQuestionVO;
import br.com.bellalio.oicolaborador.vo.FaqVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * FAQ saved at login (pref_faq_info): each question expands to its answer.
 */
public class FaqActivity extends BaseCompatActivity {

    private static final String KEY_TEXT = "text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "FAQ");
        setContentView(R.layout.activity_faq);
        configActionBar();

        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (FaqQuestionVO question : readQuestions()) {
            groups.add(Collections.singletonMap(KEY_TEXT, question.question));
            children.add(Collections.singletonList(Collections.singletonMap(KEY_TEXT, toPlainText(question.answer))));
        }

        ExpandableListView list = findViewById(R.id.faq_list);
        list.setEmptyView(findViewById(R.id.faq_empty));
        list.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{KEY_TEXT}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{KEY_TEXT}, new int[]{android.R.id.text1}));
    }

    /**
     * Accepts a list of sections ({title, ...} read by FaqVO), a list of questions or one section.
     */
    private List<FaqQuestionVO> readQuestions() {
        List<FaqQuestionVO> questions = new ArrayList<>();
        String json = PreferencesSafeUtils.getStringPreference(this, R.string.pref_faq_info, "");
        try {
            Object value = new JSONTokener(json == null ? "" : json).nextValue();
            if (value instanceof JSONObject) {
                addItem(questions, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        addItem(questions, item);
                    }
                }
            }
        } catch (Exception e) {
            // Nothing stored or unreadable: the empty text is shown.
        }
        return questions;
    }

    private void addItem(List<FaqQuestionVO> questions, JSONObject item) {
        if (item.has("question")) {
            questions.add(new FaqQuestionVO(item));
        } else {
            questions.addAll(new FaqVO(item).items);
        }
    }

    private static String toPlainText(String text) {
        if (text == null) {
            return "";
        }
        return text.contains("<") ? Html.fromHtml(text).toString().trim() : text;
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle("Perguntas frequentes");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Inflates the search result screen and fills its ListView through SearchResultAdapter. A row tap
 * is reported to registered listeners as a LIST_ITEM_CLICK event whose value is the row position.
 */
package br.com.bellalio.oicolaborador.ui.mvp.searchresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.search.SearchResultAdapter;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;

import java.util.List;

public class SearchResultView extends AbstractEventer {

    //Attributes
    private View mView;

    //Components
    private ListView mListView;

    //Activity Context
    private Context mContext;


    public enum ListenerTypes {
        LIST_ITEM_CLICK,
    }

    public SearchResultView(Context ctx) {
        mContext = ctx;
        mView = LayoutInflater.from(ctx).inflate(R.layout.fragment_search_result, null);

        initComponents();
    }

    private void initComponents(){
        //Input Views
        mListView = mView.findViewById(R.id.fragSearchResult_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter uses this position as an index into the model's result list, so
                // adapter rows must map one to one onto that list.
                fireListenerWithValue(ListenerTypes.LIST_ITEM_CLICK, position);
            }
        });
    }

    /* Viewable */
    public void setSearchResult(List<SearchResultVO> results, String keyword, String name, String area, String workplace){

        // A new adapter is built on each call and replaces the previous one. The search terms are
        // passed through unchanged, as the model already supplies them.
        SearchResultAdapter adapter = new SearchResultAdapter(mContext, results, keyword, name, area, workplace);
        mListView.setAdapter(adapter);
    }


    public View getView(){
        return mView;
    }

}

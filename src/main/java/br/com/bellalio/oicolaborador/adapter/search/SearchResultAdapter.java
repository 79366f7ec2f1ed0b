/*
 * Shows search results as rows with a photo, a highlighted name and a bold, highlighted workplace
 * followed by the area. The constructor splits the search terms on spaces. Each field is
 * highlighted using the general keywords plus that field's own terms: matches are wrapped in font
 * tags of the primary color, and the result is parsed with Html.fromHtml. Photos come from a URL
 * built from the result id, loaded with a Picasso instance that adds authorization headers.
 */
package br.com.bellalio.oicolaborador.adapter.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.ServerURLsUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends ArrayAdapter<HomeMenuItemVO> {

    private LayoutInflater mInflater;
    private List<SearchResultVO> mResults;
    private String[] mKeywords;
    private String[] mNames;
    private String[] mWorkplaces;
    private String[] mAreas;

    private int mHighlightColor;

    private Picasso mPicasso;

    private SearchResultViewHolder holder;
    Picasso.Builder builder;
    Picasso pic;

    public SearchResultAdapter(Context context, List<SearchResultVO> results, String keywords, String names, String areas, String workplaces) {
        // No list is given to the superclass, so getCount and getView read mResults instead.
        super(context, android.R.layout.simple_list_item_2);

        mResults = results;
        mInflater = LayoutInflater.from(context);
        mPicasso = ServerURLsUtil.getPicassoWithAuthorizationHeaders(getContext());
        mHighlightColor = getContext().getResources().getColor(R.color.color_primary);

        // Each argument must be non-null, since trim is called on it. Splitting on single spaces
        // turns "  ana  maria " into ["ana", "", "maria"]. The empty entry has no effect later,
        // because terms of length one or less are skipped.
        mKeywords = keywords.trim().split(" ");

        mNames = names.trim().split(" ");

        mWorkplaces = workplaces.trim().split(" ");

        mAreas = areas.trim().split(" ");

    }

    @Override
    public int getCount() {

        return mResults.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SearchResultVO vo = mResults.get(position);

        // After creation or reuse, the holder is read back from the tag in both cases.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.list_item_search, parent, false);
            holder = new SearchResultViewHolder();
            holder.ivPhoto = convertView.findViewById(R.id.lstItemSearch_image);
            holder.tvTitle = convertView.findViewById(R.id.lstItemSearch_title);
            holder.tvSubtitle = convertView.findViewById(R.id.lstItemSearch_desc);
            convertView.setTag(holder);
        }
            holder = (SearchResultViewHolder) convertView.getTag();

            String pictureUrl = ServerURLsUtil.getPictureUrl(String.valueOf(vo.getId()));
            // The avatar placeholder is shown until the photo loads, and whenever loading does not
            // replace it.
            mPicasso.load(pictureUrl)
                    .placeholder(R.drawable.avatar_photo)
                    .into(holder.ivPhoto);

        holder.tvTitle.setText(Html.fromHtml(getHighlightedName(vo.getName())));
        holder.tvSubtitle.setText(Html.fromHtml(getHighlightedWorkplace(vo.getWorkplace())
                + " - " + getHighlightedArea(vo.getArea())));

        return convertView;
    }

    private String getHighlightedWord(String text, String[] highlightedWords) {
        // General keywords come first, then the field-specific terms. Each term rewrites the text
        // produced by the previous one.
        List<String> highlightedWordList = new ArrayList<>(mKeywords.length + highlightedWords.length);
        Collections.addAll(highlightedWordList, mKeywords);
        Collections.addAll(highlightedWordList, highlightedWords);

        for (int i = 0; i < highlightedWordList.size(); i++) {
            String highlightedKeyword = highlightedWordList.get(i);

            // Only terms longer than one character are applied. For example, "Maria Silva" with
            // the term "silva" becomes "Maria <font color='…'>SILVA</font>". The match is replaced
            // by the uppercased term, not by its original casing.
            if (highlightedKeyword.length() > 1) {
                // search terms are matched literally, ignoring case, and never inside a tag
                // inserted for an earlier term
                String modifiedText = text.replaceAll("(?i)" + Pattern.quote(highlightedKeyword) + "(?![^<]*>)",
                        Matcher.quoteReplacement(setHighlight(highlightedKeyword.toUpperCase(Locale.getDefault()))));
                text = modifiedText;
            }
        }

        return text;
    }

    private String getHighlightedName(String name) {

        return getHighlightedWord(name, mNames);
    }

    private String getHighlightedWorkplace(String workplace) {

        // Bold tags are added after highlighting, so the font tags end up inside the bold text.
        return "<b>" + getHighlightedWord(workplace, mWorkplaces) + "</b>";
    }

    private String getHighlightedArea(String area) {

        return getHighlightedWord(area, mAreas);
    }

    private String setHighlight(String keyword) {

        // mHighlightColor is an int, so concatenation writes its decimal value into the color
        // attribute.
        return "<font color='" + mHighlightColor + "'>" + keyword + "</font>";
    }

    private class SearchResultViewHolder{

        ImageView ivPhoto;
        TextView tvTitle, tvSubtitle;
    }

}

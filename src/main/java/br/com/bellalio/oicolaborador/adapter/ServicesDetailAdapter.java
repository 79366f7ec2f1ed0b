package br.com.bellalio.oicolaborador.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.bellalio.oicolaborador.ui.mvp.services.detail.ServiceDetailFragment;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

import java.util.ArrayList;
import java.util.List;

/**
 * One ServiceDetailFragment page per web view of a service; the page title is the web view title.
 */
public class ServicesDetailAdapter extends FragmentStatePagerAdapter {

    private final List<WebViewVo> mWebViews;

    public ServicesDetailAdapter(FragmentManager fm, List<WebViewVo> webViews) {
        super(fm);
        mWebViews = webViews != null ? webViews : new ArrayList<WebViewVo>();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable(ServiceDetailFragment.ARG_URL, mWebViews.get(position));
        return ServiceDetailFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        return mWebViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mWebViews.get(position).getTitle();
    }
}

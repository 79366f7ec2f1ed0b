/*
 * Shows a static notice screen: it sets the toolbar title, inflates its layout, and when the site
 * view is tapped it opens the address held in a string resource with an ACTION_VIEW intent.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.warning;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;

public class BiWarningFragment extends BaseFragment {

    private View rootView;

    public static BiWarningFragment newInstance() {
        return new BiWarningFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.changeTitle(getResources().getString(R.string.txt_bi_informa));

        rootView = inflater.inflate(R.layout.fragment_bi_warning, container, false);

        rootView.findViewById(R.id.fragment_bi_warning_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address lives in a string resource, so changing the target site needs only a
                // resource edit; Uri.parse does not check the text.
                String url = getString(R.string.lbl_bi_warning_message_site);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        return rootView;
    }

}

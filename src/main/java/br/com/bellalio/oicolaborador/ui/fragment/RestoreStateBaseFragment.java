package br.com.bellalio.oicolaborador.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import icepick.Icepick;

/**
 * Saves and restores the subclasses' @State fields through Icepick.
 */
public abstract class RestoreStateBaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }
}

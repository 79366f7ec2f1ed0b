package br.com.bellalio.oicolaborador.listener;

/**
 * Used to intersept back pressed click events that may occurs in any child fragment
 */
public interface OnBackPressableListener {
    /**
     * The returned flag reports whether the fragment handled the back press.
     */
    boolean onFragmentBackPressed();
}

/*
 * Once the tutorial highlight finishes moving, resets the fragment's showcase scale to 1.0 through
 * StepClickListener's fragment reference.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import com.espian.showcaseview.ShowcaseView;

class ShowcaseMoveCompletedListener implements ShowcaseView.OnTargetChangeListener {

    final StepClickListener clickListener;

    ShowcaseMoveCompletedListener(StepClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onMoveCompleted() {
        clickListener.fragment.showcaseView.setScaleMultiplier(1.0f);
    }

}

/*
 * Moves the fragment's tutorial showcase through three steps on each click, with the fragment's
 * countSteps as shared state that picks the current step.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.espian.showcaseview.targets.ActionItemTarget;
import com.espian.showcaseview.targets.ViewTarget;

class StepClickListener implements View.OnClickListener {

    final ExternalEquipsFragment fragment;
    final ActionItemTarget overflowTarget;
    final ViewTarget buttonTarget;

    StepClickListener(ExternalEquipsFragment fragment, ActionItemTarget overflowTarget, ViewTarget buttonTarget) {
        this.fragment = fragment;
        this.overflowTarget = overflowTarget;
        this.buttonTarget = buttonTarget;
    }

    @Override
    public void onClick(View v) {
        // Go to next step
        if (fragment.countSteps == 0) {
            // Step 0 sets the second-step text and moves the highlight to the action-bar item
            // target.
            fragment.showcaseView.setText("2° PASSO", "Selecione o equipamento e o problema. Dica: No menu à direita, é possível acessar a tela com o manual para consultar o conteúdo detalhado.");

            fragment.showcaseView.refreshDrawableState();

            // If we supply an item target, we can just set it directly:
            fragment.showcaseView.setShowcase(overflowTarget, false);

        } else if (fragment.countSteps == 1) {

            // Step 1 sets the third-step text, moves the OK button to the bottom left with a 12dp
            // margin, and adds a listener that resets the scale once the move to the button target
            // ends.
            fragment.showcaseView.setText("3° PASSO", "Na próxima tela informe a localização da ocorrência.");

            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int margin = (int) (fragment.getResources().getDisplayMetrics().density * 12);
            lps.setMargins(margin, margin, margin, margin);
            fragment.showcaseView.setButtonLayoutParams(lps);
            fragment.showcaseView.setOnTargetChangeListener(new ShowcaseMoveCompletedListener(this));
            fragment.showcaseView.setShowcase(buttonTarget, false);

        } else if (fragment.countSteps == 2) {
            // Step 2 hides the showcase; later clicks match no branch.
            fragment.showcaseView.hide();
        }
        // The counter grows after the branch runs, so the first click handles step 0 and the third
        // click hides the showcase.
        fragment.countSteps++;
    }

}

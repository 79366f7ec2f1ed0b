/*
 * Hosts the detail screen for one ISolveVO: onCreate reads the item from the arguments, builds a
 * model and a view around it and lets ISolveDetailPresenter wire them, while onCreateView hands
 * back the view's already inflated layout. Choosing an outcome on that screen comes back through
 * showEvaluateForm, which opens the evaluation fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.isolve.evaluate.ISolveEvaluateFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

public class ISolveDetailFragment extends BaseFragment {

    /**
     * Argument key under which callers must store the serializable ISolveVO before this fragment
     * is created; onCreate reads it without a null check.
     */
    public static final String I_SOLVE_SELECTED = "iSolveSelected";

    private static ISolveDetailFragment iSolveDetailFragment;

    private ISolveDetailModel iSolveDetailModel;

    private ISolveDetailView iSolveDetailView;

    private View view;

    public ISolveDetailFragment() {
        //empty
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            // The view object outlives onCreateView, so on a repeat call its layout may still sit
            // in the old container; it is detached first because Android refuses to add a view
            // that already has a parent.
            ViewGroup parent = (ViewGroup) iSolveDetailView.getView().getParent();
            if (parent != null)
                parent.removeView(iSolveDetailView.getView());
        } else {
            view = iSolveDetailView.getView();
        }

        return iSolveDetailView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.sendTracker(getActivity(), "Eu Resolvo Detalhe");

        mContext = getActivity();

        ISolveVO iSolveVO = (ISolveVO) getArguments().getSerializable(I_SOLVE_SELECTED);
        iSolveDetailModel = new ISolveDetailModel(iSolveVO);
        iSolveDetailView = new ISolveDetailView(mContext);

        ISolveDetailPresenter.bind(this, iSolveDetailView, iSolveDetailModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.changeTitle("Detalhe da solicitação");
    }

    public static ISolveDetailFragment getInstance() {
        if (iSolveDetailFragment == null) {
            return new ISolveDetailFragment();
        }
        return iSolveDetailFragment;
    }

    public void showEvaluateForm(ISolveVO iSolveVO, boolean solvedProblem) {
        ISolveEvaluateFragment iSolveEvaluateFragment = ISolveEvaluateFragment.getInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ISolveEvaluateFragment.I_SOLVE, iSolveVO);
        bundle.putBoolean(ISolveEvaluateFragment.I_SOLVE_SOLVED_PROBLEM, solvedProblem);
        iSolveEvaluateFragment.setArguments(bundle);

        changeContentMain(iSolveEvaluateFragment);
    }
}

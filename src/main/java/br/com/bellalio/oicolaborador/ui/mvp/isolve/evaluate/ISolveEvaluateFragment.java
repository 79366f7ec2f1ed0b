/*
 * Hosts the screen where a user rates an iSolve item, either as solved or, when the problem was
 * not solved, with a reason and an optional reopen. onCreate reads the item and the solved flag
 * from the arguments, builds the model and the view, and lets the presenter wire them.
 * onCreateView only returns that prebuilt view, so it relies on onCreate having run first. The
 * presenter calls showISolveList and showISolveForm to leave the screen.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.evaluate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.isolve.form.ISolveFormFragment;
import br.com.bellalio.oicolaborador.ui.mvp.isolve.list.ISolveFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

public class ISolveEvaluateFragment extends BaseFragment {

    public final static String I_SOLVE = "iSolve";
    public final static String I_SOLVE_SOLVED_PROBLEM = "solvedProblem";

    private static ISolveEvaluateFragment iSolveEvaluateFragment;

    private ISolveEvaluateView evaluateView;
    private ISolveEvaluateModel evaluateModel;

    private View view;

    /**
     * Returns the view built in onCreate on every call. The view field only records whether it was
     * already handed out once, so later calls detach the view from its old parent before returning
     * it again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Remover a view do parent existente,
         * caso contrário, uma exceção será lançada
         */
        if (view != null) {
            ViewGroup parent = (ViewGroup) evaluateView.getView().getParent();

            if (parent != null) {
                parent.removeView(evaluateView.getView());
            }
        } else {
            view = evaluateView.getView();
        }

        return evaluateView.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Eu Resolvo Avaliacao");

        mContext = getActivity();

        // The caller must put both values in the arguments under I_SOLVE and
        // I_SOLVE_SOLVED_PROBLEM. getBoolean yields false when the flag is absent, which puts the
        // screen in unsolved mode.
        ISolveVO iSolve = (ISolveVO) getArguments().getSerializable(I_SOLVE);
        boolean solvedProblem = getArguments().getBoolean(I_SOLVE_SOLVED_PROBLEM);

        /**
         * MVP implementation
         */
        evaluateModel = new ISolveEvaluateModel(iSolve, solvedProblem);
        evaluateView = new ISolveEvaluateView(mContext);
        ISolveEvaluatePresenter.bind(this, evaluateView, evaluateModel);
    }

    public static ISolveEvaluateFragment getInstance() {
        return iSolveEvaluateFragment == null ? new ISolveEvaluateFragment() : iSolveEvaluateFragment;
    }

    public void showISolveList() {
        // Drops the fragments stacked above the iSolve list. Then, only when the host is
        // HomeActivity, it asks the activity to switch to the EU_RESOLVO menu entry.
        clearFragmentStackExcept(ISolveFragment.class);

        HomeMenuItemVO itemMenu = new HomeMenuItemVO();
        itemMenu.setOption(HomeMenuItemVO.HomeOption.EU_RESOLVO);

        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.removeFromStack();
            activity.changeFragment(itemMenu);
        }
    }

    public void showISolveForm(ISolveVO iSolve) {
        ISolveFormFragment fragment = ISolveFormFragment.getInstance();
        Bundle args = new Bundle();
        // The form receives the same item under the same I_SOLVE key that this fragment reads it
        // from.
        args.putSerializable(I_SOLVE, iSolve);
        fragment.setArguments(args);
        changeContentMain(fragment);
    }

}

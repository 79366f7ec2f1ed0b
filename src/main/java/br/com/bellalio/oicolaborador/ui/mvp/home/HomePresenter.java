/*
 * Wires HomeView events to their handlers in one static bind call, which keeps no state of its
 * own. Loading the profile fills the view and its menu. A menu click switches the fragment in
 * HomeActivity or, for items blocked during vacation, shows a dialog. The photo events open the
 * source chooser and then forward the choice to the fragment's camera or gallery method.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class HomePresenter {

    public static void bind(final HomeActivity activity, final HomeFragment fragment, final HomeModel model, final HomeView view) {
        view.addListener(new IChangeListener<UserProfileVO>() {
            public void handle(ChangeEvent<UserProfileVO> event) {
                UserProfileVO profileVO = event.get(HomeView.ListenerTypes.HOME_DID_LOAD);
                // initComponents must run first, because it creates the adapter that
                // setOptionsList fills.
                view.initComponents(profileVO);
                view.setOptionsList(model.getHomeOptions(profileVO.menus));
            }
        }, HomeView.ListenerTypes.HOME_DID_LOAD);

        // Reads the host from the fragment at click time, not from the bound activity, and casts
        // it to HomeActivity.
        view.addListener(new IChangeListener<HomeMenuItemVO>() {
            @Override
            public void handle(ChangeEvent<HomeMenuItemVO> event) {
                ((HomeActivity) fragment.getActivity()).changeFragment(event.get(HomeView.ListenerTypes.MENU_ITEM_CLICKED));
            }
        }, HomeView.ListenerTypes.MENU_ITEM_CLICKED);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                DialogUtil.showCustomDialog(activity, activity.getString(R.string.dialog_vacation_message), activity.getString(R.string.dialog_vacation_title), "OK", null);
            }
        }, HomeView.ListenerTypes.MENU_ITEM_CLICKED_FOR_VACATION);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // Only opens the chooser dialog; the choice comes back as PICK_FROM_CAMERA_CLICKED
                // or PICK_FROM_GALLERY_CLICKED.
                view.displayCameraAction();
            }
        }, HomeView.ListenerTypes.SELECT_PICTURE_CLICKED);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                fragment.selectPictureFromCamera();
            }
        }, HomeView.ListenerTypes.PICK_FROM_CAMERA_CLICKED);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                fragment.selectPictureFromGallery();
            }
        }, HomeView.ListenerTypes.PICK_FROM_GALLERY_CLICKED);

    }

}

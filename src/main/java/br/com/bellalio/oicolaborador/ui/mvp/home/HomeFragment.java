/*
 * Runs the home screen. onCreateView builds a HomeModel and a HomeView and binds them through
 * HomePresenter, and onViewCreated hands the profile from the arguments to the view, whose load
 * event fills the screen. The photo flow starts when the presenter calls selectPictureFromCamera
 * or selectPictureFromGallery. onActivityResult sends each successful pick to CropActivity and
 * then shows the cropped image. The camera writes to a file whose path is kept in
 * mImageCaptureUri, which survives recreation through the saved state so the camera result can
 * still find it.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.Constants;
import br.com.bellalio.oicolaborador.utils.CropActivity;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen fragment. It builds the model and view, binds the presenter, and runs the photo flow
 * using request codes PICK_FROM_CAMERA, PICK_FROM_FILE (gallery) and POST_IMAGE (crop).
 */
public class HomeFragment extends BaseFragment {

    /**
     * A new instance is made on every onCreateView, so the presenter listeners belong to the view
     * that was just created.
     */
    private HomeView mView;
    private HomeModel mModel;
    /**
     * Static, so it is shared by every instance; onCreateView passes it to setItemSelectedIndex
     * each time.
     */
    public static int MENU_ID;
    UserProfileVO profileVO;

    /**
     * Set in onActivityCreated and used to build intents in the camera launch and in
     * onActivityResult; it is null before that callback.
     */
    Context mContext;

    //Photo
    String mImageCaptureUri;
    /**
     * Argument key under which the creator stores a serializable UserProfileVO; onViewCreated
     * reads it, and the result flow uses its registerId.
     */
    public static final String PROFILE_IDENTIFIER = "PROFILE_IDENTIFIER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Home");
        // The camera may return to a recreated screen, which must still know the photo's path.
        if (savedInstanceState != null) mImageCaptureUri = savedInstanceState.getString("mImageCaptureUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mImageCaptureUri", mImageCaptureUri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.changeTitle(getResources().getString(R.string.title_activity_home));
        super.setItemSelectedIndex(MENU_ID);

        mModel = new HomeModel();
        mView = new HomeView(getActivity());

        // The cast requires the host to be a HomeActivity. Binding happens here, before
        // onViewCreated fires the load event, so the listeners are registered in time to receive
        // it.
        HomePresenter.bind((HomeActivity) getActivity(), this, mModel, mView);

        return mView.getView();
    }

    @Override
    public void onResume() {
        super.onResume();

        super.changeTitle(getResources().getString(R.string.title_activity_home));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because onActivityResult passes its registerId to CropActivity.
        profileVO = (UserProfileVO) getArguments().getSerializable(PROFILE_IDENTIFIER);
        mView.viewDidLoad(profileVO);

        // Publishes this instance in a static field of Util, which is overwritten by whichever
        // HomeFragment last created its view.
        Util.homeFragment = this;
    }

    /**
     * Starts the camera only if some app handles image capture; otherwise nothing happens. The
     * photo goes to a new file from createImageFile, whose path is stored before launch so
     * onActivityResult can pass it to the crop screen.
     */
    public void selectPictureFromCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                // photoFile stays null here, so the camera is not started after the dialog.
                DialogUtil.showCustomDialog(requireContext(), "Não foi possível acessar o cartão de memória em seu aparelho.", "Atenção", "Ok", null);
            }
            if (photoFile != null) {
                Uri photoURI;
                // From Android M on, a FileProvider content URI is passed, which needs a provider
                // registered under the authority packageName + ".fileprovider"; older versions get
                // a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
            }
        }
    }


    public void selectPictureFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // Started through the activity, so the result goes to the activity's onActivityResult.
        // The PICK_FROM_FILE case below sees it only if it is passed on.
        getActivity().startActivityForResult(Intent.createChooser(intent, "Complete action using"), Constants.PICK_FROM_FILE);
    }

    /**
     * Creates an empty file named JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg in the app's external
     * Downloads files directory. createTempFile adds the random part, so two captures in the same
     * second still get distinct files. It throws IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for using again
        mImageCaptureUri = "file:" + image.getAbsolutePath();

        return image;
    }

    /**
     * Writes the count into the text view of the notifications item's action view and makes it
     * visible. A host that is not a HomeActivity, a missing menu, action view or text view each
     * leaves the badge as it was, and any exception is swallowed. A count of zero still shows as
     * "0".
     */
    public void setNotificationBadgeNumber(int amountOfItems) {
        try {
            FragmentActivity activity = this.getActivity();
            if (activity != null && activity instanceof HomeActivity) {
                HomeActivity act = (HomeActivity) activity;

                Menu menuHome = act.getHomeMenu();
                if (menuHome != null) {
                    MenuItem action = menuHome.findItem(R.id.menu_notifications);
                    View v = MenuItemCompat.getActionView(action);
                    if (v != null) {
                        TextView txtNumber = v.findViewById(R.id.actionbar_notifcation_textview);
                        if (txtNumber != null) {
                            txtNumber.setText(String.valueOf(amountOfItems));
                            txtNumber.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Handles three chained request codes: a camera or gallery pick opens CropActivity with
     * POST_IMAGE, and the crop result is shown on the view. Other codes match no case and do
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Intent crop = null;

        switch (requestCode) {
            case Constants.PICK_FROM_CAMERA:
                // Only a confirmed capture continues. The image is already in the file at
                // mImageCaptureUri, so the returned intent is not read.
                if (resultCode == Activity.RESULT_OK) {
                    crop = new Intent(mContext, CropActivity.class);
                    // The camera case passes the path as a String with a "file:" prefix, while the
                    // gallery case passes a Uri under the same key, so CropActivity gets different
                    // types depending on ORIGIN_IDENTIFIER.
                    crop.putExtra(CropActivity.DATA_IDENTIFIER, mImageCaptureUri);
                    crop.putExtra(CropActivity.ORIGIN_IDENTIFIER, CropActivity.CAMERA_IDENTIFIER);
                    crop.putExtra(CropActivity.REGISTER_ID, profileVO.registerId);
                    startActivityForResult(crop, Constants.POST_IMAGE);
                }
                break;
            case Constants.PICK_FROM_FILE:
                // resultCode is not checked here; a null intent is the only case that is skipped.
                if (intent != null) {
                    Uri imageContentUri = intent.getData();
                    crop = new Intent(mContext, CropActivity.class);
                    crop.putExtra(CropActivity.DATA_IDENTIFIER, imageContentUri);
                    crop.putExtra(CropActivity.ORIGIN_IDENTIFIER, CropActivity.GALLERY_IDENTIFIER);
                    crop.putExtra(CropActivity.REGISTER_ID, profileVO.registerId);
                    startActivityForResult(crop, Constants.POST_IMAGE);
                }
                break;
            case Constants.POST_IMAGE:
                if (intent != null) {
                    // The crop screen returns the image as a Uri extra named "result";
                    // setHomeImage reads it through getPath, so it has to be a file URI.
                    Uri uri = intent.getParcelableExtra("result");
                    mView.setHomeImage(uri);
                }
                break;
        }
    }
}

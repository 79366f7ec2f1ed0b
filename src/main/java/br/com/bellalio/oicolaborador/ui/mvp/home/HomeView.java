/*
 * Inflates the home layout once in the constructor. When initComponents runs with a profile, it
 * fills the name and ID, stores several profile lists in preferences, loads the photo and builds
 * the menu list. User actions are not handled here but fired as ListenerTypes events to the
 * listeners HomePresenter registers; viewDidLoad fires HOME_DID_LOAD, which is what triggers
 * initComponents. setOptionsList needs the adapter and setHomeImage needs the photo view that
 * initComponents sets up, so both must come after it.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.menu.HomeMenuAdapter;
import br.com.bellalio.oicolaborador.ui.mvp.card.CardActivity;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.ServerURLsUtil;
import br.com.bellalio.oicolaborador.vo.AlertMessageVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class HomeView extends AbstractEventer {

    private Context mContext;
    DrawerLayout mDrawerLayout;
    ListView mList;
    int mPosition = 0;

    private View mView;
    private HomeMenuAdapter mAdapter;

    ImageView mImgPhoto;
    TextView mTxtName;
    TextView mTxtID;

    View btnCard;
    View mMainLayout;

    /**
     * Keys passed to addListener in HomePresenter and to the fire calls here and in
     * PictureSourceListener.
     */
    public enum ListenerTypes {
        HOME_DID_LOAD, MENU_ITEM_CLICKED, MENU_ITEM_CLICKED_FOR_VACATION,
        SELECT_PICTURE_CLICKED, PICK_FROM_CAMERA_CLICKED, PICK_FROM_GALLERY_CLICKED
    }

    private static final int REQUEST_CODE = 1;

    public HomeView(Context context) {
        this.mContext = context;
        // Inflated with no parent; the fragment returns it from onCreateView and the container
        // attaches it.
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_home, null);
    }

    public void initComponents(final UserProfileVO profileVO) {

        btnCard = mView.findViewById(R.id.fragmentHome_card);
        mTxtName = mView.findViewById(R.id.home_text_name);
        mTxtName.setText(profileVO.name);

        mTxtID = mView.findViewById(R.id.home_text_id);
        mTxtID.setText(mContext.getString(R.string.txt_id, profileVO.registerId));

        // Stored on every profile load, under keys taken from string resources.
        PreferencesSafeUtils.savePreference(mContext, R.string.pref_leading_product_list, profileVO.leadingProductList);
        PreferencesSafeUtils.savePreference(mContext, R.string.pref_i_solve_type_list, profileVO.iSolveTypes);
        PreferencesSafeUtils.savePreference(mContext, R.string.pref_i_solve_status_list, profileVO.iSolveStatus);
        PreferencesSafeUtils.savePreference(mContext, R.string.pref_i_solve_analysis_list, profileVO.iSolveAnalysis);
        PreferencesSafeUtils.savePreference(mContext, R.string.pref_i_solve_motives_unresolved_list, profileVO.iSolveMotivesUnresolved);

        mImgPhoto = mView.findViewById(R.id.home_img_photo_frame);
        mImgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireListener(ListenerTypes.SELECT_PICTURE_CLICKED);
            }
        });

        // Load image with Picasso
        String photoUrl = ServerURLsUtil.getPictureUrl(profileVO.registerId);
        // The server photo is requested with authorization headers and NO_CACHE, so Picasso skips
        // its memory cache and the avatar placeholder shows until the download ends.
        Picasso picasso = ServerURLsUtil.getPicassoWithAuthorizationHeaders(mContext);
        picasso.load(photoUrl)
                .placeholder(R.drawable.avatar_photo)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(mImgPhoto);

        // If a local copy named profile_picture_<registerId>.jpg exists in internal files, it is
        // decoded at full size and set right away with the border background.
        File imgFile = new File(mContext.getFilesDir(), "profile_picture_" + profileVO.registerId + ".jpg");
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mImgPhoto.setImageBitmap(myBitmap);
            mImgPhoto.setBackgroundResource(R.drawable.img_border);
        }

        mList = mView.findViewById(R.id.fragmentHome_list);
        mAdapter = new HomeMenuAdapter(mContext, profileVO.vacation);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HomeMenuItemVO item = (HomeMenuItemVO) mAdapter.getItem(position);
                // During vacation, items marked as disabled fire only the vacation event, and the
                // return keeps MENU_ITEM_CLICKED from firing.
                if (profileVO.vacation && item.isDisabledInVacation()) {
                    fireListener(ListenerTypes.MENU_ITEM_CLICKED_FOR_VACATION);
                    return;
                }

                fireListenerWithValue(ListenerTypes.MENU_ITEM_CLICKED, item);
            }
        });
        mList.setAdapter(mAdapter);
        mMainLayout = mView.findViewById(R.id.frame_container);
        // The card button starts CardActivity directly from the view, without going through the
        // presenter.
        btnCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, CardActivity.class);
                mContext.startActivity(it);
            }
        });
        // The vacation alert shows only for a VACATION_TYPE_KEY message while the
        // "shouldPresentVacationAlert" flag is true (true when unset). The flag is then set to
        // false, so later loads skip the alert.
        if (profileVO.alertMessage != null && profileVO.alertMessage.type != null) {
            if (profileVO.alertMessage.type.equals(AlertMessageVO.VACATION_TYPE_KEY)
                    && PreferencesSafeUtils.getBooleanPreference(mContext, "shouldPresentVacationAlert", true)) {

                DialogUtil.showCustomDialog(mContext, profileVO.alertMessage.text, profileVO.alertMessage.title, "OK", null);
                PreferencesSafeUtils.savePreference(mContext, "shouldPresentVacationAlert", Boolean.valueOf(false));
            }
        }
    }

    /**
     * Fires HOME_DID_LOAD with the profile; HomePresenter's listener then calls initComponents and
     * setOptionsList.
     */
    public void viewDidLoad(UserProfileVO profileVO) {
        fireListenerWithValue(HomeView.ListenerTypes.HOME_DID_LOAD, profileVO);
    }

    public View getView() {
        return mView;
    }

    //Options list
    public void setOptionsList(List<HomeMenuItemVO> items) {
        // Hands the items to the adapter and notifies the list to redraw.
        mAdapter.setData(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes in two passes: the first reads only the photo's size, and the second decodes a
     * subsampled bitmap. For a 4000x3000 photo in a 400x400 view, scaleFactor is min(10, 7) = 7,
     * which the decoder rounds down to a power of two, 4. A photo smaller than the view gives 0
     * and is decoded at full size.
     */
    public void setHomeImage(Uri uri) {
        // Get the dimensions of the View
        int targetW = mImgPhoto.getWidth();
        int targetH = mImgPhoto.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        // A view not laid out yet has no size, so the photo is then decoded at full size.
        int scaleFactor = targetW > 0 && targetH > 0 ? Math.min(photoW / targetW, photoH / targetH) : 1;

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), bmOptions);

        mImgPhoto.setImageBitmap(bitmap);
        mImgPhoto.setBackgroundResource(R.drawable.img_border);
    }

    /**
     * Shows a titled list dialog and leaves the handling of the choice to PictureSourceListener.
     */
    public void displayCameraAction() {
        // Index 0 is the camera, any other the gallery, as PictureSourceListener reads them.
        String[] items = new String[]{"Tirar nova foto", "Usar da Galeria"};
        new AlertDialog.Builder(mContext)
                .setTitle("Selecionar Imagem")
                .setItems(items, new PictureSourceListener(this))
                .show();
    }
}

/*
 * Runs the first of two screens for reporting a problem with external equipment. The user picks an
 * equipment type, then a problem type, from spinners filled with JSON read from preferences, and
 * attaches a photo from the camera or the gallery. Every photo goes through CropActivity, whose
 * result returns the cropped image and location data. The draft report lives in externalEquipVO
 * and is mirrored into Util with holdExternalEquip, and remountScreen rebuilds the screen from
 * that shared copy on each resume. Next passes the finished draft to ExternalEquipsMapFragment,
 * and onResume first requires GPS and shows a one-time tutorial overlay.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import br.com.bellalio.customTypedFace.TypefacedTextView;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.NothingSelectedSpinnerAdapter;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeFragment;
import br.com.bellalio.oicolaborador.utils.Constants;
import br.com.bellalio.oicolaborador.utils.CropActivity;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.EquipTypeVO;
import br.com.bellalio.oicolaborador.vo.ExternalEquipVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ProblemTypeVO;

import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.Target;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class ExternalEquipsFragment extends BaseFragment {

    /**
     * Key under which nextPage puts the draft into a Bundle.
     */
    public static final String EXTERNAL_EQUIPS_PARAMETER = "external_equips";

    Context mContext;

    View rootView;

    Spinner mSpinnerProblems, mSpinnerEquips;

    Button mBtnNext;

    ImageView mImgPhotoFrame;

    EquipTypeVO equipTypeVO;

    ProblemTypeVO equipProblem;

    List<EquipTypeVO> equipTypeVOs;

    /**
     * externalEquipVO is the draft being edited; tempExternalEquipVO holds the copy returned by
     * the crop screen, from which only the location fields are taken.
     */
    ExternalEquipVO externalEquipVO, tempExternalEquipVO;

    ArrayAdapter<EquipTypeVO> equipTypeadapter;

    NothingSelectedSpinnerAdapter spinnerProblemTypeAdapter, spinnerEquipTypeAdapter;

    ArrayAdapter<ProblemTypeVO> problemTypeadapter;

    /**
     * A "file:" path to the temp file made by createImageFile, set before the camera starts and
     * read when its result comes back so the crop screen knows which file to open.
     */
    String mImageCaptureUri;

    LinearLayout normalLayout;

    ImageView bgTutorial;

    TypefacedTextView mTxtPag;

    Menu mMenu;

    Button btnTutorial;

    ShowcaseView showcaseView;

    /**
     * Returned by getInstance when set; otherwise each call builds a new fragment.
     */
    private static ExternalEquipsFragment equipsFragment;

    /**
     * Tutorial step counter, read and advanced by StepClickListener: 0 and 1 move the showcase, 2
     * hides it.
     */
    int countSteps = 0;

    public static ExternalEquipsFragment getInstance() {
        if (equipsFragment != null) {
            return equipsFragment;
        } else {
            return new ExternalEquipsFragment();
        }
    }

    @Override
    public String getFragmentIdentifier() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Clearing the shared draft makes a newly created fragment start empty, so remountScreen
        // shows the placeholder photo and unselected spinners.
        Util.externalEquipVO = null;
        setHasOptionsMenu(true);
        super.changeTitle("Eu Tô de Olho");
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.PLANTA_EXTERNA);

        // Equipment types and their problem lists are stored as a JSON string; when parsing
        // throws, equipTypeVOs keeps its previous value.
        String jsonInfos = PreferencesSafeUtils.getStringPreference(mContext, R.string.pref_external_exquips_info, null);

        try {
            equipTypeVOs = Util.getEquipTypeVOs(jsonInfos);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the main layout for a full-screen overlay and hides the action bar; a tap saves the
     * first-time flag as false so onResume stops showing it, then restores the layout and action
     * bar.
     */
    private void showTutorial() {
        ((HomeActivity) mContext).hideActionBar();
        bgTutorial.setVisibility(View.VISIBLE);
        bgTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesSafeUtils.savePreference(mContext, R.string.pref_first_time_external, false);
                bgTutorial.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);

                ((HomeActivity) mContext).showActionBar();
            }
        });
        normalLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a one-shot showcase keyed by id, whose OK button sits at the bottom centre, full
     * width, with a 12dp margin.
     */
    private ShowcaseView buildShowCaseView(Target target, String title, String text, int id) {

        ShowcaseView.ConfigOptions configOptions = new ShowcaseView.ConfigOptions();
        configOptions.showcaseId = id;
        configOptions.shotType = ShowcaseView.TYPE_ONE_SHOT;

        ShowcaseView showcaseView = ShowcaseView.insertShowcaseView(target, getActivity(), title, text, configOptions);

        showcaseView.setButtonText("OK");

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Converts 12dp to pixels, for example density 2.0 gives 24 px and density 3.0 gives 36
        // px.
        int margin = (int) (getResources().getDisplayMetrics().density * 12);
        lps.setMargins(margin, margin, margin, margin);

        showcaseView.setButtonLayoutParams(lps);

        return showcaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the showcase keeps its overlay from staying on screen after the fragment is gone.
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is kept so onResume can show the manual item again when the user comes back.
        mMenu = menu;
        mMenu.findItem(R.id.menu_about_equips).setVisible(true);
    }

    /**
     * With a shared draft, restores its photo and problem index; without one, resets the photo to
     * the placeholder, reattaches the equipment adapter to bring back the hint row, and rebuilds
     * the problem spinner for the current equipment.
     */
    private void remountScreen() {

        if (Util.externalEquipVO != null) {

            externalEquipVO = Util.externalEquipVO;

            if (externalEquipVO.imgURI != null) {
                mImgPhotoFrame.setImageURI(externalEquipVO.imgURI);
            }

            // problemPosition comes from getSelectedItemPosition on the wrapped adapter, so it
            // indexes the spinner's rows as shown, not the raw problem list.
            mSpinnerProblems.setSelection(externalEquipVO.problemPosition);
        } else {

            mImgPhotoFrame.setImageResource(R.drawable.ic_photo_problem);

            mSpinnerEquips.setAdapter(spinnerEquipTypeAdapter);
            mountProblemSpinner();
        }

    }

    /**
     * Builds the problem spinner only once an equipment with a problem list is chosen; setting a
     * new adapter resets the spinner's selection.
     */
    private void mountProblemSpinner() {

        if (this.equipTypeVO != null && this.equipTypeVO.problemTypeList != null) {
            problemTypeadapter = new ArrayAdapter<ProblemTypeVO>(getActivity(),
                    android.R.layout.simple_spinner_item, equipTypeVO.problemTypeList);

            this.spinnerProblemTypeAdapter = new NothingSelectedSpinnerAdapter(problemTypeadapter,
                    R.layout.comp_hint_spinner_problem,
                    getActivity());
            mSpinnerProblems.setAdapter(spinnerProblemTypeAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        rootView = inflater.inflate(R.layout.fragment_external_equips_page1, container, false);

        mTxtPag = rootView.findViewById(R.id.equips_text_pagination);
        // Page indicator "1/2", with the current page number in orange.
        mTxtPag.setText(Html.fromHtml("<font color='" + "#c9590a" + "'>" + "1" + "</font>" + "/2"));

        bgTutorial = rootView.findViewById(R.id.bg_tutorial);
        normalLayout = rootView.findViewById(R.id.normalLayout);

        btnTutorial = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.showcase_button, null);

        mImgPhotoFrame = rootView.findViewById(R.id.equips_page1_img_photo_frame);
        mImgPhotoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCameraAction();
            }
        });

        equipTypeadapter = new ArrayAdapter<EquipTypeVO>(getActivity(),
                android.R.layout.simple_spinner_item, this.equipTypeVOs);

        spinnerEquipTypeAdapter = new NothingSelectedSpinnerAdapter(equipTypeadapter,
                R.layout.comp_hint_spinner_equips, getActivity());

        mSpinnerEquips = rootView.findViewById(R.id.equips_spinner_equips);
        mSpinnerEquips.setAdapter(spinnerEquipTypeAdapter);
        mSpinnerEquips.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is ignored, so no draft is created or changed until another row is
                // picked.
                if (pos != 0) {
                    mSpinnerProblems.setVisibility(View.VISIBLE);
                    equipTypeVO = (EquipTypeVO) mSpinnerEquips.getItemAtPosition(pos);
                    // The problem adapter is replaced for the new equipment, which resets its
                    // selection, so the saved problem index is applied again right after.
                    mountProblemSpinner();
                    if (externalEquipVO != null) {
                        mSpinnerProblems.setSelection(externalEquipVO.problemPosition);
                    }
                    // The draft is created on the first equipment choice and shared at once, so a
                    // photo result or a resume can rebuild from it.
                    if (externalEquipVO == null) { externalEquipVO = new ExternalEquipVO(); }
                    externalEquipVO.equipmentType = equipTypeVO;

                    Util.holdExternalEquip(externalEquipVO);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinnerProblems = rootView.findViewById(R.id.equips_spinner_problem);
        mSpinnerProblems.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Problem and its index are copied into the draft so remountScreen can restore the
                // selection after the crop screen or a resume.
                equipProblem = (ProblemTypeVO) mSpinnerProblems.getItemAtPosition(position);
                if (externalEquipVO != null) {
                    externalEquipVO.problemType = equipProblem;
                    externalEquipVO.problemPosition = mSpinnerProblems.getSelectedItemPosition();
                }
                Util.holdExternalEquip(externalEquipVO);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rootView.findViewById(R.id.equips_page1_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next needs a draft, a non-null selection in both spinners and a photo URI; any
                // one missing shows the warning dialog instead.
                if (externalEquipVO == null ||
                        mSpinnerEquips.getSelectedItem() == null ||
                        mSpinnerProblems.getSelectedItem() == null ||
                        externalEquipVO.imgURI == null) {
                    showIncompleteInfoDialog();
                } else {
                    nextPage();
                }
            }
        });

        return rootView;
    }

    private void showIncompleteInfoDialog() {
        DialogUtil.showCustomDialog(requireContext(), "Por favor preencher os campos necessários", "Atenção", "Ok", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPrepareOptionsMenu may not run again on return, so the manual item is made visible
        // here as well.
        if (mMenu != null) {
            mMenu.findItem(R.id.menu_about_equips).setVisible(true);
        }

        if (!Util.isGPSEnable(mContext)) {
            // A dialog that cannot be dismissed by cancelling offers two exits: go home, clearing
            // every fragment but HomeFragment, or open location settings; coming back from
            // settings runs onResume and checks GPS again.
            DialogUtil.showCustomDialog(mContext, "Por favor ative o GPS para prosseguir.", "Atenção", "Ir pro Início", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clearFragmentStackExcept(HomeFragment.class);
                }
            }, "Ativar GPS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }, false);
        } else {
            if (PreferencesSafeUtils.getBooleanPreference(mContext, R.string.pref_first_time_external, true)) {
                showTutorial();
            }
            // Dropping the local draft makes Util's shared copy the only source remountScreen
            // restores from.
            externalEquipVO = null;
            remountScreen();
        }
    }

    /**
     * Expects externalEquipVO to be non-null, which the Next button checks; it copies the current
     * selections into the draft, hands it to the map fragment, replaces the content and stores the
     * draft in Util.
     */
    public void nextPage() {

        externalEquipVO.equipmentType = equipTypeVO;
        externalEquipVO.problemType = equipProblem;
        externalEquipVO.problemPosition = this.mSpinnerProblems.getSelectedItemPosition();

        ExternalEquipsMapFragment fragment = new ExternalEquipsMapFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTERNAL_EQUIPS_PARAMETER, externalEquipVO);
        fragment.setInfoPhoto(externalEquipVO);
        this.onSaveInstanceState(bundle);

        changeContentMain(fragment);

        Util.holdExternalEquip(externalEquipVO);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.toString();
        }
    }

    /**
     * *********************************************************************
     * Abre opções para seleção de imagem.
     * **********************************************************************
     */

    public void displayCameraAction() {

        // Row 0 opens the camera and row 1 the gallery, matching the index test in the click
        // handler.
        String[] items = new String[]{"Tirar nova foto", "Usar da Galeria"};

        ArrayAdapter<String> adapterPhoto = new ArrayAdapter<String>(
                mContext, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builderPhoto = new AlertDialog.Builder(mContext);

        builderPhoto.setTitle("Selecionar Imagem");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");

        builderPhoto.setAdapter(adapterPhoto, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Open the camera and get the photo
                    selectPictureFromCamera();
                } else {
                    // Open the gallery and select the photo from there
                    selectPictureFromGallery();
                }
                dialog.dismiss();
            }
        });
        builderPhoto.show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Registers this fragment in the saved state under "mContent" through the activity's
        // FragmentManager.
        getActivity().getSupportFragmentManager().putFragment(outState, "mContent", this);
    }

    /**
     * *********************************************************************
     * Open the camera, so that the user can take a photo
     * **********************************************************************
     */

    static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Runs only when some app can handle the capture intent; if the temp file cannot be made, a
     * storage dialog is shown and the camera is not started. From API 23 the output goes through a
     * FileProvider content URI whose authority is the package name plus ".fileprovider", which
     * must match the provider the app declares; older versions pass a plain file URI.
     */
    public void selectPictureFromCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                DialogUtil.showCustomDialog(requireContext(), "Não foi possível acessar o cartão de memória em seu aparelho.", "Atenção", "Ok", null);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile));
                }else
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }

    }

    /**
     * *********************************************************************
     * Abre a galeria para o usuário escolher uma foto
     * **********************************************************************
     */

    static final int REQUEST_SELECT_IMAGE = 3;

    /**
     * Asks for any local image through a chooser; the picked URI comes back under
     * REQUEST_SELECT_IMAGE.
     */
    public void selectPictureFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_SELECT_IMAGE);
    }

    /**
     * The name is "JPEG_PROBLEM_" plus a yyyyMMdd_HHmmss timestamp and "_", and createTempFile
     * appends a unique part and ".jpg", so quick repeated captures get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_PROBLEM_" + timeStamp + "_";

        // App-specific external Downloads folder; when Android returns null here, createTempFile
        // falls back to the default temp directory.
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for the crop step
        mImageCaptureUri = "file:" + image.getAbsolutePath();
        return image;
    }


    /**
     * Handles three stages: a camera or gallery result starts the crop screen, and the crop
     * result, under Constants.POST_IMAGE, finishes the photo step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The camera writes to the file given as EXTRA_OUTPUT, so only the result code is
                // checked and the saved path is sent to the crop screen as a string.
                if (resultCode == Activity.RESULT_OK) {
                    intent = new Intent(mContext, CropActivity.class);
                    intent.putExtra(CropActivity.DATA_IDENTIFIER, mImageCaptureUri);
                    intent.putExtra(CropActivity.ORIGIN_IDENTIFIER, CropActivity.CAMERA_IDENTIFIER);
                    // The crop result comes back under POST_IMAGE and must match the case below.
                    startActivityForResult(intent, Constants.POST_IMAGE);
                }
                break;

            case REQUEST_SELECT_IMAGE:
                // The gallery branch checks for returned data instead of the result code, and the
                // crop screen receives the picked Uri.
                if (data != null) {
                    Uri uriPhotoSelected = data.getData();

                    Intent intentCrop = new Intent(mContext, CropActivity.class);
                    intentCrop.putExtra(CropActivity.DATA_IDENTIFIER, uriPhotoSelected);
                    intentCrop.putExtra(CropActivity.ORIGIN_IDENTIFIER, CropActivity.GALLERY_IDENTIFIER);

                    startActivityForResult(intentCrop, Constants.POST_IMAGE);

                }

                break;
            case Constants.POST_IMAGE:
                // Result of the crop screen
                if (data != null) {
                    // The crop screen returns the cropped image URI under "result" and an
                    // ExternalEquipVO with location data under "infoPhoto".
                    Uri imgUri = data.getParcelableExtra("result");
                    Util.memoryAddress = null;
                    // With an existing draft only the location fields are merged in, so the chosen
                    // equipment and problem survive; otherwise the crop copy becomes the draft.
                    if (Util.externalEquipVO != null) {
                        tempExternalEquipVO = (ExternalEquipVO) data.getSerializableExtra("infoPhoto");
                        externalEquipVO = Util.externalEquipVO;
                        externalEquipVO.latitude = tempExternalEquipVO.latitude;
                        externalEquipVO.longitude = tempExternalEquipVO.longitude;
                        externalEquipVO.coordinates = tempExternalEquipVO.coordinates;
                        externalEquipVO.latitudeRef = tempExternalEquipVO.latitudeRef;
                        externalEquipVO.longitudeRef = tempExternalEquipVO.longitudeRef;
                        externalEquipVO.latitudeFormated = tempExternalEquipVO.latitudeFormated;
                        externalEquipVO.longitudeFormated = tempExternalEquipVO.longitudeFormated;
                    } else {
                        externalEquipVO = (ExternalEquipVO) data.getSerializableExtra("infoPhoto");
                    }
                    externalEquipVO.imgURI = imgUri;
                    verifyNext();
                    // Setting null first makes the ImageView load the image again even when the
                    // new URI equals the one already shown.
                    mImgPhotoFrame.setImageURI(null);
                    mImgPhotoFrame.setImageURI(imgUri);

                    Util.holdExternalEquip(externalEquipVO);

                    // The draft was just shared, so remountScreen takes its restore branch and
                    // reapplies the photo and problem index.
                    remountScreen();
                }
            default:
                break;

        }
    }

    /**
     * When there is a photo but no coordinates and the device has no location, shows a dialog that
     * cannot be cancelled, offering a way home or the location settings.
     */
    private void verifyNext() {

        if (externalEquipVO != null && externalEquipVO.imgURI != null) {
            if (externalEquipVO.coordinates == null) {
                if (!Util.hasLocation(getActivity())) {
                    DialogUtil.showCustomDialog(getActivity(), getResources().getString(R.string.txt_clock_gps_dialog),
                            getResources().getString(R.string.txt_clock_gps_dialog_title),
                            getResources().getString(R.string.txt_clock_gps_dialog_back),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    clearFragmentStackExcept(HomeFragment.class);
                                }
                            },
                            getResources().getString(R.string.txt_clock_gps_dialog_activate),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    dialog.dismiss();
                                    mContext.startActivity(intent);
                                }
                            },
                            false);
                }
            }
        }

    }
}

/*
 * Shows one offer passed in the intent as a Serializable "offer" extra, with its thumbnail, a
 * tap-through to a full picture screen and buttons to share it by email, WhatsApp or Facebook. A
 * share button is shown only if some app resolves its send intent. On a click, the shared image is
 * downloaded on a worker thread into app storage and turned into a FileProvider uri, then attached
 * to an ACTION_SEND intent back on the UI thread. Storage permissions are asked for on creation
 * and checked again before every share.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.PermissionUtils;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.OfferVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OfferDetailActivity extends BaseCompatActivity {

	/**
	 * Chunk size in bytes for copying the downloaded image into its file; it only sets how much is
	 * read per loop pass, not a size limit.
	 */
	private static final int bufferSize = 1024;

	private ImageView imgPicture;
	/**
	 * Holds the activity so the Runnables posted back from the download thread can show their
	 * toasts.
	 */
	private Context mContext;

	private View btnShareEmail;
	private View btnShareFacebook;
	private View btnShareWhatsapp;

	/**
	 * Set in onCreate; every share intent and both image loads take their text and urls from it.
	 */
	private OfferVO offerVO;

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	// From Android 13 (API 33) these are never granted, and the app's own external files
	// directory needs neither, so nothing is asked.
	private static String[] PERMISSIONS_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[0] : new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offer_detail);

		mContext = this;

		offerVO = (OfferVO) getIntent().getSerializableExtra("offer");
		// When the extra is missing, nothing below runs: no view is wired, no picture loaded and
		// no permission asked.
		if (offerVO != null) {

			configActionBar();
			// initViews must come before initListener and setPicture, which read the view fields
			// it sets.
			initViews();
			initListener();
			setPicture();
			requestPermission();
		}
	}

	/**
	 * Runtime permission requests exist only from Android 6.0 (API 23); on older versions storage
	 * access is granted at install, so nothing is asked.
	 */
	private void requestPermission() {
		// Check if we have storage permissions
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			if (!PermissionUtils.authorizedPermissions(this, PERMISSIONS_STORAGE)) {
				// Each share method checks these permissions again at click time, so a denial here
				// only leads to a toast when sharing.
				this.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		}
	}

	private void configActionBar() {

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setTitle(offerVO.textoThumb);
		actionBar.setDefaultDisplayHomeAsUpEnabled(true);
	}

	private void initViews() {
		imgPicture = findViewById(R.id.offer_detail_picture);
		btnShareEmail = findViewById(R.id.btn_offer_detail_share_email);
		btnShareFacebook = findViewById(R.id.btn_offer_detail_share_facebook);
		btnShareWhatsapp = findViewById(R.id.btn_offer_detail_share_whatsapp);
	}

	private void setPicture() {

		PicassoAuth.getInstance(this)
						.load(offerVO.imgThumb)
						.placeholder(R.drawable.photo_frame)
						.into(imgPicture);
	}

	private void initListener() {

		imgPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(OfferDetailActivity.this, OfferDetailPhotoActivity.class);
				intent.putExtra("offer", offerVO);
				startActivity(intent);
			}
		});

		// Each intent here is built with a null uri only to probe whether some activity can handle
		// it; with no handler the button is hidden, so its click path never runs. The WhatsApp and
		// Facebook intents name a package, so they resolve only when that app is installed.
		Intent intentEmail = getIntentEmail(null);
		if (intentAvailable(intentEmail)) {

			btnShareEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					shareEmail();
				}
			});

		} else {
			btnShareEmail.setVisibility(View.GONE);
		}

		Intent intentWhatsapp = getIntentWhatsapp(null);
		if (intentAvailable(intentWhatsapp)) {

			btnShareWhatsapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					shareWhatsapp();
				}
			});

		} else {
			btnShareWhatsapp.setVisibility(View.GONE);
		}

		Intent intentFacebook = getIntentFacebook(null);
		if (intentAvailable(intentFacebook)) {

			btnShareFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					shareFacebook();
				}
			});

		} else {
			btnShareFacebook.setVisibility(View.GONE);
		}
	}

	/**
	 * All three share methods take the same path: stop with a toast if storage permissions are
	 * missing, show a progress dialog, and download the image off the main thread, where Android
	 * refuses network access. Then, on the UI thread, they start the share or show an error and
	 * dismiss the dialog.
	 */
	private void shareEmail() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Verify if the user has the necessary permission
			if(!PermissionUtils.authorizedPermissions(this,PERMISSIONS_STORAGE)) {

				Toast.makeText(this, "O Oi Colaborador não possui a permissão necessária para esse recurso.", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "Aguarde...");

		new Thread(new Runnable() {
			public void run() {
				final Uri uri = getPhotoUri();
				runOnUiThread(new Runnable() {
					public void run() {

						if (uri != null) {

							Intent intentEmail = getIntentEmail(uri);
							// Email goes through a chooser, since several mail apps may match
							// message/rfc822; the WhatsApp and Facebook intents name one package
							// and are started directly.
							startActivity(Intent.createChooser(intentEmail, "Enviar email..."));

						} else {

							Toast.makeText(mContext, "Houve um problema. Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
						}

						// Dismissed after either outcome, so the dialog closes once the worker
						// reports back.
						progressDialog.dismiss();

					}
				});
			}
		}).start();
	}

	private void shareWhatsapp() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Verify if the user has the necessary permission
			if(!PermissionUtils.authorizedPermissions(this,PERMISSIONS_STORAGE)) {

				Toast.makeText(this, "O Oi Colaborador não possui a permissão necessária para esse recurso.", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "Aguarde...");

		new Thread(new Runnable() {
			public void run() {
				final Uri uri = getPhotoUri();
				runOnUiThread(new Runnable() {
					public void run() {

						if (uri != null) {

							Intent intentWhatsapp = getIntentWhatsapp(uri);
							startActivity(intentWhatsapp);

						} else {

							Toast.makeText(mContext, "Houve um problema. Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
						}

						progressDialog.dismiss();

					}
				});
			}
		}).start();
	}

	private void shareFacebook() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Verify if the user has the necessary permission
			if(!PermissionUtils.authorizedPermissions(this,PERMISSIONS_STORAGE)) {

				Toast.makeText(this, "O Oi Colaborador não possui a permissão necessária para esse recurso.", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "Aguarde...");

		new Thread(new Runnable() {
			public void run() {
				final Uri uri = getPhotoUri();
				runOnUiThread(new Runnable() {
					public void run() {

						if (uri != null) {

							// startActivity throws ActivityNotFoundException when no app matches,
							// for example if Facebook was removed after the button was set up;
							// catching it here lets the dialog still be dismissed below.
							try {

								Intent intentFacebook = getIntentFacebook(uri);
								startActivity(intentFacebook);

							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {

							Toast.makeText(mContext, "Houve um problema. Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
						}

						progressDialog.dismiss();

					}
				});
			}
		}).start();
	}

	/**
	 * message/rfc822 narrows the handlers to mail clients.
	 */
	private Intent getIntentEmail(Uri uri) {

		Intent intent = getIntent(uri);
		intent.setType("message/rfc822");
		return intent;
	}

	private Intent getIntentWhatsapp(Uri uri) {

		Intent intent = getIntent(uri);
		intent.setType("image/*");
		intent.setPackage("com.whatsapp");
		return intent;
	}

	private Intent getIntentFacebook(Uri uri) {

		Intent intent = getIntent(uri);
		intent.setType("image/*");
		intent.setPackage("com.facebook.katana");
		return intent;
	}

	/**
	 * Shared base for all three share intents: the offer's textoThumb becomes subject and title,
	 * and its textCompartilhado becomes the plain and HTML text.
	 */
	private Intent getIntent(Uri uri) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		PreferencesSafeUtils.getStringPreference(this, R.string.pref_user_name, null);

		intent.putExtra(Intent.EXTRA_SUBJECT, offerVO.textoThumb);
		intent.putExtra(Intent.EXTRA_TITLE, offerVO.textoThumb);
		intent.putExtra(Intent.EXTRA_TEXT, offerVO.textCompartilhado);
		intent.putExtra(Intent.EXTRA_HTML_TEXT, offerVO.textCompartilhado);

		// The probe intents from initListener pass null, so they carry no attachment; only a real
		// share adds the downloaded image's content uri.
		if (uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		return intent;
	}

	/**
	 * True when at least one installed activity matches the intent, which decides whether a share
	 * button is shown.
	 */
	private boolean intentAvailable(Intent intent) {

		return intent.resolveActivity(getPackageManager()) != null;
	}

	/**
	 * Downloads imgCompartilhado into the app's external Downloads directory and returns its
	 * FileProvider content uri, which the receiving app can read. Any failure, such as a null URL,
	 * a missing directory or an I/O error, yields null, and callers then show the error toast.
	 * For ".../promo.jpg" the file is "promo.jpg.png"; for ".../promo.png" it stays "promo.png".
	 */
	private Uri getPhotoUri() {

		try {

			String url = offerVO.imgCompartilhado;
			String imageName = getFileName(url);
			String type = ".png";

			String fileName =  imageName + (url.contains(type) ? "" : type);

			File rootPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			File file = new File(rootPath, fileName);

			// A file left from an earlier share under the same name is removed before the new
			// download writes to it.
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			URL targetUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();

			InputStream inputStream = connection.getInputStream();
			byte buffer[] = new byte[bufferSize];
			// read returns -1 at end of stream, which ends the copy; each positive count is
			// written as is, so a short last chunk is kept whole.
			do {
				int numread = inputStream.read(buffer);
				if (numread <= 0)
					break;
				fileOutputStream.write(buffer, 0, numread);
			} while (true);
			fileOutputStream.close();

			// The authority must equal the one the FileProvider is declared with; getUriForFile
			// throws IllegalArgumentException for a file outside its configured paths, which the
			// catch below turns into a null result.
			return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	private String getFileName(String path) {

		return path.substring(path.lastIndexOf('/') + 1, path.length());
	}

	private String md5(String value){
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(value.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));

			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return "";
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow closes this screen and returns to the one that opened it.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows the offer's shared image, imgCompartilhado, under a toolbar with an up arrow; the offer
 * arrives as the same "offer" extra the detail screen passes.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.vo.OfferVO;

import com.squareup.picasso.Callback;

public class OfferDetailPhotoActivity extends BaseCompatActivity {

	private ImageView imgPicture;

	private OfferVO offerVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offer_photo_detail);

		offerVO = (OfferVO) getIntent().getSerializableExtra("offer");

		// configActionBar needs no offer, so it runs even when the extra is missing; initViews
		// must precede setPicture, which loads into imgPicture.
		configActionBar();
		initViews();
		setPicture();
	}

	private void configActionBar() {

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDefaultDisplayHomeAsUpEnabled(true);
	}

	private void initViews() {
		imgPicture = findViewById(R.id.offer_detail_picture);
	}

	private void setPicture() {

		// With no offer extra the toolbar is still set up, but no image is loaded.
		if (offerVO != null) {

			PicassoAuth.getInstance(this)
									.load(offerVO.imgCompartilhado)
									.into(imgPicture, new Callback() {
										@Override
										public void onSuccess() {
										}

										@Override
										public void onError(Exception e) {
										}
									});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow closes this screen, returning to the one that opened it.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}
}

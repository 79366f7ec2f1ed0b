/*
 * Screen that previews an image file given by path and lets the user confirm or cancel it.
 * onCreate reads the path from the "data" extra, decodes it at full size into bm and shows it in a
 * square image view. The send button returns the file as a Uri under the "result" extra with
 * RESULT_OK; cancel and the up button finish without setting a result.
 */
package br.com.bellalio.oicolaborador.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;

import java.io.File;

public class EditPhotoActivity extends BaseCompatActivity {

    String imagePath;
    ImageView postImage;
    Bitmap bm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        postImage = findViewById(R.id.post_img);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sets the image height to the screen width so the preview is square, e.g. a
        // 1080-pixel-wide screen gives a 1080×1080 area.
        postImage.getLayoutParams().height = displayMetrics.widthPixels;

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	imagePath = bundle.getString("data");
        	BitmapFactory.Options o = new BitmapFactory.Options();
            // No density scaling, no dithering and 32-bit ARGB, so the bitmap keeps the file's
            // pixel dimensions; decodeFile returns null for an unreadable path, leaving the view
            // empty.
            o.inScaled = false;
            o.inDither = false;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bm = BitmapFactory.decodeFile(imagePath, o);
            postImage.setImageBitmap(bm);
        }
        
        final Button sendButton = findViewById(R.id.sendPostButton);
        sendButton.setOnClickListener(actionEnviar);
        
        final Button cancelButton = findViewById(R.id.cancelPostButton);
        cancelButton.setOnClickListener(actionCancelar);

    }

    OnClickListener actionEnviar = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendResult();
		}
	};

    OnClickListener actionCancelar = new OnClickListener() {
		@Override
		public void onClick(View v) {
			closeActivity();
		}
	};


    public void sendResult() {
    	
    	// With no path received the button does nothing and the screen stays open.
    	if (!TextUtils.isEmpty(imagePath)) {
    		Intent intent = new Intent();
    		// The Uri is built from the path string alone; the file's existence is not checked.
    		intent.putExtra("result", Uri.fromFile(new File(imagePath)));
            setResult(Activity.RESULT_OK, intent);
            finish();
		}
    }
    
    public void closeActivity() {
        // No parent activity is declared for this screen, so it returns to whoever started it.
        finish();
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId() == android.R.id.home) {
			closeActivity();
		}
		
		// Returns false even after handling up, so the event is reported as not consumed.
		return false;
	}

    /**
     * Resolves a content Uri to a filesystem path through the MediaStore DATA column; the query
     * must return a cursor with at least one row or the call throws, and managedQuery ties that
     * cursor to this activity's lifecycle.
     */
    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}

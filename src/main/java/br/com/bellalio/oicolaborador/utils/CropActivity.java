/*
 * Lets the user crop a camera or gallery photo to a square and saves the result as a small JPEG
 * named after the register id in app storage. onCreate resolves a file path from the intent
 * extras, reads the photo's EXIF data through Util.getGetTag, decodes a screen-sized bitmap and
 * shows it in the crop view. The rotate, save and discard buttons then act on the shared mBitmap
 * and cropImageView. Save calls saveImage and returns the file path, EXIF data and file Uri under
 * result code 4. getPath and its helpers turn document, content and file Uris into file system
 * paths.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.ExternalEquipVO;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends BaseCompatActivity {

    /**
     * With mAspectRatioY also 10, the crop frame is held at 1:1.
     */
    private int mAspectRatioX = 10;
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private CropView cropView;
    Bitmap mBitmap;
    Bitmap croppedImage;
    private ExifInterface infoPhoto;

    public static String CAMERA_IDENTIFIER = "CAMERA_IDENTIFIER";
    public static String GALLERY_IDENTIFIER = "GALLERY_IDENTIFIER";
    public static String ORIGIN_IDENTIFIER = "ORIGIN_IDENTIFIER";
    public static String DATA_IDENTIFIER = "DATA_IDENTIFIER";
    public static String REGISTER_ID = "REGISTER_ID";

    private String mRegisterId;

    private LatLng latLng;

    private int width;
    private int height;

    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the screen size
        setContentView(R.layout.crop);
        // The screen width becomes the target width when picking the decode sample size below.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // Create a CropView
        cropView = new CropView(this, width, height);

        final CropImageView cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        // Both ratio values are 10, so the frame stays square however the user drags it.
        cropImageView.setFixedAspectRatio(true);

        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        Button buttonSave = findViewById(R.id.buttonSave);
        Button buttonDiscard = findViewById(R.id.buttonDiscard);

        String uri = "";

        Bundle extras = getIntent().getExtras();
        // Returning here skips wiring the buttons and loading the image, so the screen shows
        // nothing to crop.
        if (extras == null) {
            return;
        }

        String origin = extras.getString(ORIGIN_IDENTIFIER);
        // Used in saveImage to build the output file name.
        mRegisterId = extras.getString(REGISTER_ID);

        if (origin.equals(CAMERA_IDENTIFIER)) {
            // The camera passes its location as a String; the first six characters are dropped
            // before it is used as a path.
            uri = extras.getString(DATA_IDENTIFIER).substring(6);
            infoPhoto = Util.getGetTag(uri);
        } else if(origin.equals(GALLERY_IDENTIFIER)) {

            // Gallery callers pass a Uri under the same key, which getPath must resolve to a file
            // path.
            Uri galleryUri = getIntent().getParcelableExtra(DATA_IDENTIFIER);
            uri = getPath(this,galleryUri);
            infoPhoto = Util.getGetTag(uri);
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        // We need to decode the file twice: once to get the width/height and calculate inSampleSize, and a second time to actually decode the bitmap with inSampleSize set.
        bitmapOptions.inJustDecodeBounds = true;
        mBitmap = BitmapFactory.decodeFile(uri, bitmapOptions);

        int actualWidth = bitmapOptions.outWidth;
        int actualHeight = bitmapOptions.outHeight;

        // The requested height keeps the photo's proportions at screen width; for example, a
        // 4000x3000 photo on a 1080-wide screen gives 3000 * 0.27 = 810.
        bitmapOptions.inSampleSize = Util.calculateInSampleSize(bitmapOptions, width, (int)(actualHeight * (width / (float)actualWidth)));

        // Now that we have an inSampleSize, decode again.
        bitmapOptions.inJustDecodeBounds = false;
        // Only this second decode, with the sample size set, returns pixels for mBitmap.
        mBitmap = BitmapFactory.decodeFile(uri, bitmapOptions);

        cropImageView.setImageBitmap(mBitmap);

        Button rot = findViewById(R.id.buttonRot);

        rot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Matrix mat = new Matrix();
                mat.postRotate(90);
                // Each tap makes a new bitmap turned 90 degrees from the current one; it does not
                // recycle the previous bitmap.
                Bitmap bMapRotate = Bitmap.createBitmap(mBitmap, 0, 0,
                        mBitmap.getWidth(), mBitmap.getHeight(), mat, true);

                // Storing the rotated copy makes the next tap build on it, so four taps bring the
                // image back to its first orientation.
                mBitmap = bMapRotate;

                cropImageView.setImageBitmap(bMapRotate);

            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Takes only the part of the displayed bitmap inside the crop frame.
                croppedImage = cropImageView.getCroppedImage();

                Intent resultIntent = new Intent(CropActivity.this,
                        HomeActivity.class);

                // A null here means writing the file failed.
                String filename = saveImage(croppedImage);

                resultIntent.putExtra("data", filename);

                // Wraps the EXIF data read in onCreate so it can travel as an intent extra.
                ExternalEquipVO externalEquipVO = new ExternalEquipVO(infoPhoto);
                resultIntent.putExtra("infoPhoto", externalEquipVO);

                Uri uri = Uri.fromFile(new File(filename));
                resultIntent.putExtra("result",uri);
                // The result code is 4, not RESULT_OK, so the caller must match on 4 to read these
                // extras.
                setResult(4,resultIntent);
                finish();
            }
        });

        buttonDiscard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Scales the crop with 332 as both size limits, encodes it as JPEG at quality 100 and writes
     * it to the app's files directory. Because the name depends only on the register id, a second
     * save replaces the first. It returns the absolute path, or null if an IOException is thrown.
     * It recycles only the resized copy, never the bitmap passed in.
     */
    public String saveImage(Bitmap image){
        try {

            int maxSize = 332;

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            Bitmap resizedImage = Util.getResizedBitmap(image, maxSize, maxSize);

            resizedImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            String pictureFile = "profile_picture_"+mRegisterId+".jpg";
            File output = new File(this.getFilesDir(), pictureFile);

            // An old file is deleted and then recreated by the FileOutputStream below; a new file
            // is created empty first.
            if(output.exists()) {
                output.delete();
            } else {
                output.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(output);
            fos.write(bytes.toByteArray());
            bytes.close();

            fos.close();

            resizedImage.recycle();

            return output.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed child results are ignored.
        if(resultCode != RESULT_OK) return;

        switch(requestCode) {
            // A child result with code 4 is passed up as RESULT_OK with the same "result" Uri, and
            // this screen closes.
            case 4:
                Uri uri = intent.getParcelableExtra("result");

                Intent resultIntent = new Intent();
                resultIntent.putExtra("result",uri);
                setResult(RESULT_OK,resultIntent);
                finish();
        }
    }

    // Resolves a content or file Uri to a file system path
    public static String getPath(final Context context, final Uri uri) {
        // Document Uris exist only from KitKat on; older devices use the scheme checks below.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Uri contentUri = null;

        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Document ids here look like "volume:path". Only the primary volume is handled;
                // other volumes fall through and return null. The path part is relative to the
                // root of the primary external storage.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Download document ids are numeric here, so they are parsed as a long and
                // appended to the public downloads content Uri.
                return getDataColumn(context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                // Media document ids have the form "type:rowId"; the type picks the MediaStore
                // table and the row id fills the "_id=?" selection.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are queried directly, with no selection.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File Uris already carry the path.
            return uri.getPath();
        }

        return null;
    }

    // Reads the "_data" column of the first row matched by the query
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = "_data";
        final String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Returns null when the provider gives no cursor or no rows match.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } finally {
            // Runs on every exit, including when getColumnIndexOrThrow throws, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True only for the authority of the system external storage documents provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * True only for the authority of the system downloads documents provider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * True only for the authority of the system media documents provider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}

package br.com.bellalio.oicolaborador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import br.com.bellalio.oicolaborador.R;

import java.io.ByteArrayOutputStream;

/**
 * ImageView that draws a bitmap with a red square crop rectangle and four edge handles. A single
 * finger inside the rectangle drags it, and it is kept inside the view.
 */
public class CropView extends ImageView implements View.OnTouchListener{
        private Paint mPaint = new Paint(); // The main image paint
        private Paint rectPaint = new Paint(); // The rectangle paint
        private Paint handlePaint = new Paint(); // The handle paint

        private float x; // The onTouch x
        private float y; // The onTouch y
        private float x1; // The first touch x
        private float y1; // The first touch y
        private float x2; // The second touch x
        private float y2; // The second touch y

        private float ratio; // The width to height ratio
        private float startX; // The start x
        private float startY; // The start y

        private float pinchDist = 0; // Starting value for pinch size

        private boolean didMove = false; // Whether or not the user has dragged

        private Rect cropRect; // The Rectangle that represents the cropped area. Note that this
        // rectangle is not to scale with the image as it takes from the
        // background bitmap which is given the same dimensions as the
        // view that it is in and then scaled

        private Rect mRect; // The Rectangle that represents the image as it is displayed
        private Rect srcRect; // The source Rectangle of the image (width and height)

        private Rect[] handles; // Handle hitareas (rect) (order = Position in array)
        private Context context;
        private Bitmap handleBitmap; // The handle bitmap
        private Rect handleSrcRect;

        private int handleDown = HANDLE_NONE; // Which handle is being dragged

        /**
         * Half the handle size, so each handle hit area is 40x40 px.
         */
        private static final int HANDLE_DIMENSIONS = 20;

        // -1 = no handle, 0 = left, 1 = top, 2 = right, 3 = bottom, 4 = pan
        private static final int HANDLE_NONE = -1;
        private static final int HANDLE_LEFT = 0;
        private static final int HANDLE_TOP = 1;
        private static final int HANDLE_RIGHT = 2;
        private static final int HANDLE_BOTTOM = 3;
        private static final int HANDLE_PAN = 4;

        private int height;
        private int width;
        private Bitmap mBitmap; // The base bitmap

        public CropView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.setOnTouchListener(this);
        initialize(width, height);
        handleBitmap = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.ic_crop);
        handleSrcRect = new Rect(0, 0, handleBitmap.getWidth(),
        handleBitmap.getHeight());
        }

        // Initialize the rectangles
        public void initialize() {
        // Reads the layout params, so it only works once they are set. It does not create
        // cropRect, handles or the bitmap; those come from the two-argument version.
        width = this.getLayoutParams().width;
        height = this.getLayoutParams().height;
        ratio = (float) width / (float) height;
        mRect = new Rect(-width / 2, -height / 2, width / 2, height / 2);
        srcRect = new Rect(0, 0, width, height);
        }

        public void initialize(int width, int height) {
        this.width = width;
        this.height = height;
        ratio = (float) width / (float) height;
        mRect = new Rect(-this.width / 2, -this.height / 2, this.width / 2,
        this.height / 2);
        srcRect = new Rect(0, 0, this.width, this.height);
        // The crop square is inset 30 px, with a side equal to the shorter dimension minus 60. A
        // 1080x1920 view gives Rect(30, 30, 1050, 1050).
        if (this.width < this.height) {
        cropRect = new Rect(30, 30, this.width - 30, this.width - 30);
        } else {
        cropRect = new Rect(30, 30, this.height - 30, this.height - 30);
        }
        // Blank bitmap of view size until load() supplies one.
        mBitmap = Bitmap.createBitmap(this.width, this.height,
        Bitmap.Config.ARGB_8888);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(2);
        rectPaint.setColor(Color.RED);
        // Array order matches HANDLE_LEFT..HANDLE_BOTTOM. Each handle is centred on the midpoint
        // of one edge.
        handles = new Rect[4];
        handles[0] = new Rect(cropRect.left - HANDLE_DIMENSIONS,
        cropRect.centerY() - HANDLE_DIMENSIONS, cropRect.left
        + HANDLE_DIMENSIONS, cropRect.centerY() + HANDLE_DIMENSIONS);
        handles[1] = new Rect(cropRect.centerX() - HANDLE_DIMENSIONS,
        cropRect.top - HANDLE_DIMENSIONS, cropRect.centerX()
        + HANDLE_DIMENSIONS, cropRect.top + HANDLE_DIMENSIONS);
        handles[2] = new Rect(cropRect.right - HANDLE_DIMENSIONS,
        cropRect.centerY() - HANDLE_DIMENSIONS, cropRect.right
        + HANDLE_DIMENSIONS, cropRect.centerY() + HANDLE_DIMENSIONS);
        handles[3] = new Rect(cropRect.centerX() - HANDLE_DIMENSIONS,
        cropRect.bottom - HANDLE_DIMENSIONS, cropRect.centerX()
        + HANDLE_DIMENSIONS, cropRect.bottom + HANDLE_DIMENSIONS);
        }

        /**
         * The onDraw method for the view. It should draw the image and then draw
         * the cropping handles and rectangle
         *
         * @param canvas a blank canvas to be drawn on
         */
        @Override
        protected void onDraw(Canvas canvas) {
        // Draw the bitmap to the canvas
        mPaint.setColor(Color.WHITE);
        // Until load() runs, mRect is centred on the origin, so the bitmap's centre sits at the
        // view's top-left corner.
        canvas.drawBitmap(mBitmap, srcRect, mRect, mPaint);

        // Draw just the cropping area
        canvas.drawRect(cropRect, rectPaint);

        // Loop through the handles and draw each one in the right place
        for (Rect handle : handles) {
        canvas.drawBitmap(handleBitmap, handleSrcRect, handle, handlePaint);
        }

        }

        /*
         * The onTouch method for the view. A single finger touching inside the
         * crop rectangle pans it until released; the rectangle is kept within
         * the view and the handles follow it.
         */

        @Override
        public boolean onTouch(View view, MotionEvent event) {
        int pointerCount = event.getPointerCount();

        switch (event.getAction()) {
        case (MotionEvent.ACTION_DOWN): // Start gesture
        if (pointerCount == 1) {
        startX = event.getX();
        startY = event.getY();
        // A new gesture starts with nothing grabbed, even if the last one ended without an up.
        handleDown = HANDLE_NONE;

        // Reorder the edges so that left <= right and top <= bottom; Rect.contains is false for an
        // inverted rect.
        if (cropRect.right < cropRect.left) {
        int temp = cropRect.left;
        cropRect.left = cropRect.right;
        cropRect.right = temp;
        }
        if (cropRect.bottom < cropRect.top) {
        int temp = cropRect.bottom;
        cropRect.bottom = cropRect.top;
        cropRect.top = temp;
        }
        // If it is inside the rect, then pan it
        if (cropRect.contains((int) startX, (int) startY)) {
        handleDown = HANDLE_PAN;
        }
        // Handles are checked after the pan test, so a handle hit overrides panning. Moves only
        // act on the pan value: handle indices are recorded but do not resize the rectangle.
        for (int i = 0; i < handles.length; i++) {
        if (handles[i].contains((int) startX, (int) startY)) {
        handleDown = i;
        }
        }
        }
        break;
        case (MotionEvent.ACTION_MOVE): // Movement of fingers
        didMove = true;
        // A startX and startY of 0 mean no active drag, set on pointer up. A touch that starts
        // exactly at x or y 0 is therefore never moved.
        if (pointerCount == 1 && startX != 0 && startY != 0) {
        float currentX = event.getX();
        float currentY = event.getY();
        float offsetX = currentX - startX;
        float offsetY = currentY - startY;
        if (x < 0) {
        x = 0;

        }
        if (y < 0) {
        y = 0;

        }

        // The offset is the change since the previous move event, because startX and startY are
        // updated at the end.
        if (handleDown == HANDLE_PAN) {

        // If it is inside the rect, then offset it
        cropRect.offset((int) offsetX, (int) offsetY);
        }
        // Keep the crop rectangle within the view
        if (cropRect.left > 0 && cropRect.width() >= width) {
        int temp = cropRect.width();
        cropRect.left = 0;
        cropRect.right = temp;

        }
        if (cropRect.right < width && cropRect.width() >= width) {
        int temp = cropRect.width();
        cropRect.right = width;
        cropRect.left = width - temp;
        }
        if (cropRect.top > 0 && cropRect.height() >= height) {
        int temp = cropRect.height();
        cropRect.top = 0;
        cropRect.bottom = temp;

        }
        if (cropRect.bottom < height && cropRect.height() >= height) {
        int temp = cropRect.height();
        cropRect.bottom = height;
        cropRect.top = height - temp;
        }
        if (cropRect.top < 0 && cropRect.height() < height) {

        int temp = cropRect.height();
        cropRect.top = 0;
        cropRect.bottom = temp;

        }
        if (cropRect.bottom > height && cropRect.height() < height) {

        int temp = cropRect.height();
        cropRect.bottom = height;
        cropRect.top = height - temp;
        }
        if (cropRect.left < 0 && cropRect.width() < width) {

        int temp = cropRect.width();
        cropRect.left = 0;
        cropRect.right = temp;

        }
        if (cropRect.right > width && cropRect.width() < width) {
        int temp = cropRect.width();
        cropRect.right = width;
        cropRect.left = width - temp;
        }
        // Offset the handles
        handles[0] = new Rect(cropRect.left - HANDLE_DIMENSIONS,
        cropRect.centerY() - HANDLE_DIMENSIONS, cropRect.left
        + HANDLE_DIMENSIONS, cropRect.centerY()
        + HANDLE_DIMENSIONS);
        handles[1] = new Rect(cropRect.centerX() - HANDLE_DIMENSIONS,
        cropRect.top - HANDLE_DIMENSIONS, cropRect.centerX()
        + HANDLE_DIMENSIONS, cropRect.top
        + HANDLE_DIMENSIONS);
        handles[2] = new Rect(cropRect.right - HANDLE_DIMENSIONS,
        cropRect.centerY() - HANDLE_DIMENSIONS, cropRect.right
        + HANDLE_DIMENSIONS, cropRect.centerY()
        + HANDLE_DIMENSIONS);
        handles[3] = new Rect(cropRect.centerX() - HANDLE_DIMENSIONS,
        cropRect.bottom - HANDLE_DIMENSIONS, cropRect.centerX()
        + HANDLE_DIMENSIONS, cropRect.bottom
        + HANDLE_DIMENSIONS);


        startX = currentX;
        startY = currentY;
        }

        break;
        case MotionEvent.ACTION_UP:
        if (didMove) {
        didMove = false;

        }
        handleDown = HANDLE_NONE;
        break;
        case (MotionEvent.ACTION_POINTER_UP):
        case (MotionEvent.ACTION_POINTER_2_UP):
        // getAction() keeps the pointer index, so only the first or second pointer lifting matches
        // here. Zeroing startX and startY ignores the remaining finger until a new ACTION_DOWN.
        x1 = 0;
        y1 = 0;
        x2 = 0;
        y2 = 0;
        startX = 0;
        startY = 0;
        pinchDist = 0;
        break;
        }
        // Invalidate the view and return true;
        this.invalidate();
        // The event is always consumed, so later moves of the gesture keep arriving.
        return true;
        }

        /**
         * Loads the bitmap and recalculates the bounding box
         *
         * @param bitmap The bitmap to be loaded
         */
        public void load(Bitmap bitmap) {
        // The bounding box is computed from the new bitmap's size, and srcRect covers the whole
        // bitmap.
        calculateBoundingBox(bitmap.getWidth(), bitmap.getHeight());
        mBitmap = bitmap;
        srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        this.invalidate();
        }

        /**
         * Fits the image into the view while keeping its aspect ratio
         */

        private void calculateBoundingBox(int bitmapWidth, int bitmapHeight) {
        // Fits the bitmap into the view, anchored at 0,0. With view 1080x1920, a 3000x4000 bitmap
        // (ratio .75) gives 1080x1440. A 4000x3000 bitmap (ratio 1.33) gives tempY 2560 > 1080, so
        // the result is 1080x810.
        ratio = (float) bitmapWidth / (float) bitmapHeight;

        if (ratio < 1) {
        int tempX = (int) (width / ratio);
        if (tempX > height) {
        int tempRat = (int) (height * ratio);
        mRect = new Rect(0, 0, tempRat, height);
        } else {
        mRect = new Rect(0, 0, width, tempX);
        }
        } else if (ratio > 1) {
        int tempY = (int) (height * ratio);

        if (tempY > width) {

        int tempRat = (int) (width / ratio);
        mRect = new Rect(0, 0, width, tempRat);
        } else {
        mRect = new Rect(0, 0, tempY, height);
        }
        } else {

        int tempX = (int) (width / ratio);
        if (tempX > height) {

        int tempRat = (int) (height * ratio);
        mRect = new Rect(0, 0, tempRat, height);
        } else {
        mRect = new Rect(0, 0, width, tempX);
        }
        }
        }

        /**
         * Recycle the bitmaps when done
         */
        public void destroy() {
        // Only the base bitmap is recycled; the view must not draw it afterwards.
        if (mBitmap != null)
        mBitmap.recycle();
        }

        /**
         * @return the part of the displayed image inside the crop rectangle
         */
        public Bitmap getCroppedImage() {

        // The crop rect is clamped to the displayed image bounds, then reordered in case clamping
        // inverted it.
        Rect myRect = new Rect(cropRect);
        if (myRect.bottom > mRect.bottom) {
        myRect.bottom = mRect.bottom;
        }
        if (myRect.top < mRect.top) {
        myRect.top = mRect.top;
        }
        if (myRect.left < mRect.left) {
        myRect.left = mRect.left;
        }
        if (myRect.right > mRect.right) {
        myRect.right = mRect.right;
        }
        if (myRect.right < myRect.left) {
        int temp = myRect.left;
        myRect.left = myRect.right;
        myRect.right = temp;
        }
        if (myRect.bottom < myRect.top) {
        int temp = myRect.bottom;
        myRect.bottom = myRect.top;
        myRect.top = temp;
        }
        // Scaling to the displayed size lets myRect, which is in view coordinates, map one to one
        // onto bitmap pixels.
        Bitmap b = Bitmap.createScaledBitmap(mBitmap, mRect.width(), mRect.height(), true);

        Bitmap bm = Bitmap.createBitmap(myRect.width(), myRect.height(),
        Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The crop is taken from this re-decoded quality-85 JPEG, not from the scaled bitmap
            // directly.
            b.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            byte[] byteArray = stream.toByteArray();
            Bitmap jpegBitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                    byteArray.length);

        Canvas canvas = new Canvas(bm);
        // The current brightness and contrast filter is applied to the crop, replacing any filter
        // already on mPaint.
        mPaint.setColorFilter(new ColorMatrixColorFilter(combineMatrices()));
        canvas.drawBitmap(jpegBitmap, myRect, new Rect(0, 0,
                myRect.width(), myRect.height()), mPaint);

        return bm;
        }

        private ColorMatrix brightMatrix;
        private ColorMatrix contrastMatrix;


        /**
         * Set the brightness of the bitmap
         *
         * @param brightness value added to each colour channel
         */
        public void setBrightness(int brightness) {
        // Adds brightness to R, G and B and leaves alpha unchanged. mPaint is replaced with a new
        // anti-aliased paint.
        brightMatrix = new ColorMatrix();
        brightMatrix.set(new float[]{1
        , 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColorFilter(new ColorMatrixColorFilter(combineMatrices()));
        this.invalidate();
        }

        /**
         * Set this contrast of the bitmap, 0 is normal.
         *
         * @param contrast added to 1 to give the contrast scale
         */
        public void setContrast(float contrast) {
        contrast += 1;
        float scale = contrast;
        // Scales around mid-grey 127.5. With contrast 0.5, scale is 1.5 and translate is -63.75.
        // 127.5 stays 127.5, and 255 becomes 318.75, which is then clamped.
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] mat = new float[]
        {
        scale, 0, 0, 0, translate,
        0, scale, 0, 0, translate,
        0, 0, scale, 0, translate,
        0, 0, 0, 1, 0};
        contrastMatrix = new ColorMatrix(mat);
        mPaint.setColorFilter(new ColorMatrixColorFilter(combineMatrices()));
        this.invalidate();
        }

        private ColorMatrix combineMatrices() {
        if (contrastMatrix != null || brightMatrix != null) {
        if (contrastMatrix == null) {
        return brightMatrix;
        } else if (brightMatrix == null) {
        return contrastMatrix;
        } else {
        ColorMatrix result = new ColorMatrix();
        // setConcat applies its second matrix first: brightness, then contrast.
        result.setConcat(contrastMatrix, brightMatrix);
        return result;
        }
        } else return new ColorMatrix();
        }
        }

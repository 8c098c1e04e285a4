// Stand-in for com.yalantis.ucrop.UCropActivity (uCrop, as forked by the maker with extra static fields; served by
// no registry the build uses). Crops the image at EXTRA_INPUT_URI to a square with plain Android graphics (drag to
// move, a seek bar to zoom, a button to rotate), writes it as JPEG to EXTRA_OUTPUT_URI and returns RESULT_OK with
// that Uri in EXTRA_OUTPUT_URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private static final int MAX_SIDE = 1024;

    public static String banner_id;
    public static boolean canShowAds;
    public static boolean testAds;
    public static String editTextTitle;
    public static String rotatetxt;
    public static String zoomtxt;

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (editTextTitle != null) setTitle(editTextTitle);
        Bitmap bitmap = decode((Uri) getIntent().getParcelableExtra(EXTRA_INPUT_URI));
        if (bitmap == null) {
            // A missing or unreadable input ends here with RESULT_CANCELED; real uCrop finishes
            // with UCrop.RESULT_ERROR and puts the Throwable into the result Intent.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropView(this, bitmap);
        cropView.setBackgroundColor(0xFF000000);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView zoomLabel = new TextView(this);
        zoomLabel.setText(zoomtxt != null ? zoomtxt : "Zoom");
        root.addView(zoomLabel);
        SeekBar zoom = new SeekBar(this);
        zoom.setMax(300);
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cropView.setZoom(1 + progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(zoom);

        LinearLayout buttons = new LinearLayout(this);
        root.addView(buttons);
        addButton(buttons, rotatetxt != null ? rotatetxt : "Rotate", v -> cropView.rotate());
        addButton(buttons, getString(android.R.string.cancel), v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        addButton(buttons, getString(android.R.string.ok), v -> save());

        if (canShowAds && banner_id != null) {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(banner_id);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
            root.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        setContentView(root);
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void save() {
        Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT_URI);
        Bitmap cropped = cropView.crop();
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the output Uri goes back; real uCrop also adds the crop's aspect ratio, pixel
            // size and offsets to the result Intent.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // A failed write also ends with RESULT_CANCELED here, not with the library's
            // RESULT_ERROR and its Throwable.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Shows the image under a fixed square frame; the part inside the frame is what gets cropped. */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final RectF frame = new RectF();
        private float zoom = 1, dx, dy, lastX, lastY;
        private int rotation;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        void setZoom(float zoom) {
            this.zoom = zoom;
            invalidate();
        }

        void rotate() {
            rotation = (rotation + 90) % 360;
            invalidate();
        }

        /** Scale from bitmap pixels to view pixels; the image always covers the frame. */
        private float scale() {
            return frame.width() / Math.min(bitmap.getWidth(), bitmap.getHeight()) * zoom;
        }

        private void updateMatrix() {
            // The frame is always a square, 80% of the view's shorter side; real uCrop offers
            // several aspect ratios and can take one from the starting Intent.
            float side = Math.min(getWidth(), getHeight()) * 0.8f;
            frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
            float s = scale();
            boolean turned = rotation % 180 != 0;
            float maxDx = ((turned ? bitmap.getHeight() : bitmap.getWidth()) * s - side) / 2;
            float maxDy = ((turned ? bitmap.getWidth() : bitmap.getHeight()) * s - side) / 2;
            dx = Math.max(-maxDx, Math.min(maxDx, dx));
            dy = Math.max(-maxDy, Math.min(maxDy, dy));
            matrix.reset();
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postScale(s, s);
            matrix.postTranslate(frame.centerX() + dx, frame.centerY() + dy);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateMatrix();
            canvas.drawBitmap(bitmap, matrix, paint);
            Paint shade = new Paint();
            shade.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, shade);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
            shade.setColor(0xFFFFFFFF);
            shade.setStyle(Paint.Style.STROKE);
            shade.setStrokeWidth(2);
            canvas.drawRect(frame, shade);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                dx += event.getX() - lastX;
                dy += event.getY() - lastY;
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /** The frame's content at the source's resolution (at most MAX_SIDE pixels a side). */
        Bitmap crop() {
            updateMatrix();
            int side = (int) Math.max(1, Math.min(MAX_SIDE, frame.width() / scale()));
            Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.scale(side / frame.width(), side / frame.width());
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, matrix, paint);
            return result;
        }
    }
}

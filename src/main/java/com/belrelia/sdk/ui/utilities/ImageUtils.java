/*
 * Helpers for putting images into ImageViews. setImage hands the URL to Picasso, and
 * applyColorTheme sets a background and tints it with axsSdkCtaColor. A nested AsyncTask downloads
 * a bitmap off the main thread and stretches it to the view in onPostExecute.
 */
package com.belrelia.sdk.ui.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.belrelia.sdk.ui.R;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;

@Deprecated
public class ImageUtils {
    public static void setImage(ImageView imageView, String imageUrl){
        Picasso.get().load(imageUrl).into(imageView);
    }

    public static void applyColorTheme(ImageView imageView, int resource, Resources resources) {
        imageView.setBackground(DrawableUtils.getDrawable(resources, resource));
        // SRC_ATOP paints the color only over the background's opaque pixels, so its shape is
        // kept.
        imageView.getBackground().setColorFilter(ColorUtils.getColor(resources, R.color.axsSdkCtaColor), PorterDuff.Mode.SRC_ATOP);
    }

    private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null){
                bmImage.setVisibility(View.GONE);
            } else {
                bmImage.setImageBitmap(result);
                // These are the view's current laid-out sizes; before layout they are 0 and the
                // image is scaled to nothing.
                int matrixWidth = bmImage.getWidth();
                int matrixHeight = bmImage.getHeight();
                Drawable drawable = bmImage.getDrawable();
                RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                RectF viewRect = new RectF(0, 0, matrixWidth, matrixHeight);
                Matrix matrix = new Matrix();
                // FILL scales each axis on its own, so a 200 by 100 image in a 400 by 400 view is
                // stretched 2x wide and 4x tall.
                matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL);
                bmImage.setImageMatrix(matrix);
            }
        }
    }
}

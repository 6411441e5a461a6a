/*
 * Lets the user crop one image and save the result as a JPEG. The image location arrives as the
 * "uriImage" string extra; Glide decodes it into a Bitmap, puts it in the ImageCropView and hides
 * the progress bar. The crop button writes the cropped bitmap to a timestamped file under the
 * public "Fraudfinder" directory and appends that file to Constant.imagemultifile. It also leaves
 * the bitmap in Constant.cropImageImage, with Constant.croppingimage set, for other screens to
 * read. The activity closes itself once the media scanner reports the new file.
 */
package fraud.finder.in.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import fraud.finder.in.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MultiplefileCropActivity extends Activity {
    public static final String TAG = "CropActivity";
    private ImageCropView imageCropView;
    private float[] positionInfo;
    ProgressBar pb;
    String uriImage;
    File file;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(fraud.finder.in.R.layout.activity_crop);

        imageCropView = (ImageCropView) findViewById(fraud.finder.in.R.id.image_crop);
        uriImage = getIntent().getStringExtra("uriImage");
        pb=(ProgressBar)findViewById(fraud.finder.in.R.id.pb);

        Uri uri = getIntent().getData();
        // Without the extra, nothing is loaded and only a toast is shown.
        if(uriImage!=null){
            Glide.with(this)
                    .asBitmap()
                    .load(uriImage)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageCropView.setVisibility(View.VISIBLE);
                            imageCropView.setImageBitmap(resource);
                            pb.setVisibility(View.GONE);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }else{
            Toast.makeText(this,"Url null",Toast.LENGTH_SHORT).show();
        }
        findViewById(fraud.finder.in.R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a scale gesture is running, so no crop is taken mid-zoom.
                if (!imageCropView.isChangingScale()) {
                    Bitmap croppedImage = imageCropView.getCroppedImage();
                    File file=bitmapConvertToFile(croppedImage);
                    // The shared statics are set only when the file was written. The button is
                    // then disabled, so one tap saves one file; on failure it stays enabled for
                    // another try.
                    if (file != null) {
                    Constant.cropImageImage = croppedImage;
                    Constant.croppingimage=true;
                    v.setEnabled(false);
                    }
                }
            }
        });
        findViewById(fraud.finder.in.R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true when either side of the view's bitmap reaches the requested size. For an
     * 800x400 bitmap and a 600x600 output, 800 >= 600 gives true. With no bitmap it returns false.
     */
    private boolean isPossibleCrop(int outWidth, int outHeight) {
        Bitmap bitmap = imageCropView.getViewBitmap();
        if (bitmap == null) {
            return false;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth >= outWidth || bitmapHeight >= outHeight) {
            return true;
        }
        return false;
    }

    public File bitmapConvertToFile(Bitmap myBitmap) {
        OutputStream fOut = null;
        File imageFile = null;
        try {
            // Resolves the "Fraudfinder" folder in public external storage. mkdir creates only
            // that one level.
            file = new File(Environment.getExternalStoragePublicDirectory("Fraudfinder"), "");

            if (!file.exists()) {
                file.mkdir();
            }
            // The pattern gives a 14-digit stamp down to the second, so two saves in the same
            // second get the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            imageFile = new File(file, "IMG_" + timeStamp + ".jpg");
            fOut = new FileOutputStream(imageFile);
            // JPEG quality 50 on the 0 to 100 scale.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            // The file joins the shared list as soon as it is written, before the media scan
            // starts.
            Constant.imagemultifile.add(imageFile);
            MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()},
                    null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }
                        // The scan callback finishes the activity through runOnUiThread, so the
                        // screen closes only after the file has been indexed.
                        public void onScanCompleted(String path, Uri uri) {
                            MultiplefileCropActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Any exception makes the method return null, so the crop click sets no statics.
            e.printStackTrace();
            imageFile = null;
        } finally {
            // Flushes and closes the stream on every path; errors while closing are swallowed and
            // do not change the returned file.
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (Exception e) {
            }
        }
        return imageFile;
    }
}

/*
 * Shows an image named by the "uriImage" extra in a crop view, and on the crop button saves the
 * cropped area as a JPEG and hands it to other screens through static fields of Constant. Glide
 * loads the image asynchronously and reveals the crop view only once the bitmap is ready, hiding
 * the progress bar at the same moment. The crop handler calls bitmapConvertToFile, which writes
 * the file, records it in Constant.addpost_imagefile and requests a media scan. The activity then
 * finishes from the scan callback, not from the click handler.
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

import fraud.finder.in.R;
import fraud.finder.in.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CropActivity extends Activity {

    private ImageCropView imageCropView;
    private float[] positionInfo;
    public static final String TAG = CropActivity.class.getSimpleName();
    /**
     * Read once in onCreate; when it is null nothing is loaded and only a toast is shown.
     */
    String uriImage;
    ProgressBar pb;
    /**
     * Folder of the most recent save; it is reassigned on every call to bitmapConvertToFile.
     */
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imageCropView = (ImageCropView) findViewById(R.id.image_crop);

        uriImage = getIntent().getStringExtra("uriImage");
        pb = findViewById(R.id.pb);

        Uri uri = getIntent().getData();

        if (uriImage != null) {
            // The image is loaded as a Bitmap rather than a Drawable because ImageCropView
            // receives it through setImageBitmap.
            Glide.with(this)
                    .asBitmap()
                    .load(uriImage)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageCropView.setVisibility(View.VISIBLE);
                            imageCropView.setImageBitmap(resource);
                            pb.setVisibility(View.GONE);
                        }
                    });
        } else {
            Toast.makeText(this, "Url null", Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cropping is skipped while a scale gesture is still running, so a tap during
                // zooming does nothing.
                if (!imageCropView.isChangingScale()) {
                    Bitmap croppedBitmap = imageCropView.getCroppedImage();
                    // The bitmap is shared through Constant only if the JPEG was written, since
                    // bitmapConvertToFile returns null on any exception. finish is posted to the
                    // UI thread from the scan callback, so it runs after this handler returns and
                    // both Constant fields are set before the screen closes.
                    if (bitmapConvertToFile(croppedBitmap) != null) {
                    Constant.cropImageImage = croppedBitmap;
                    Constant.croppingimage = true;
                    }
                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private boolean isPossibleCrop(int minWidth, int minHeight) {
        Bitmap bitmap = imageCropView.getViewBitmap();
        if (bitmap == null)
            return false;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width >= minWidth || height >= minHeight) {
            return true;
        } else {
            return false;
        }
    }

    // Saves the bitmap as a JPEG in the public "Fraudfinder" folder; the screen closes once the media scan completes.
    public File bitmapConvertToFile(Bitmap m) {

        FileOutputStream fos = null;
        File imageName = null;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory("Fraudfinder"), "");
            if (!file.exists()) {
                // The result of mkdir is not checked; if the folder cannot be created, the
                // FileOutputStream below throws and the method returns null.
                file.mkdir();
            }
            // The timestamp has second resolution (fourteen digits). Two saves within the same
            // second therefore target the same file, and the later write replaces the earlier one.
            imageName = new File(file, "IMG_"+new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".jpg");
            fos = new FileOutputStream(imageName);
            // Quality 50 on the 0 to 100 JPEG scale.
            m.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            Constant.addpost_imagefile = imageName;

            // The scan makes the new file visible to gallery apps. onScanCompleted is not called
            // on the UI thread, which is why finish goes through runOnUiThread.
            MediaScannerConnection.scanFile(this, new String[]{imageName.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() { }
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            });
            return imageName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed after the return value is chosen, on both success
            // and failure; errors from closing are ignored.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}

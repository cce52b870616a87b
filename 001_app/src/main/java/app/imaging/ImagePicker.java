/*
 * Starts a camera capture or gallery pick through activity-for-result intents, then turns the
 * result into a downscaled JPEG saved in the picture directory and returns a Uri for it. The start
 * methods and handleActivityResult share state: captureUri and tempPath come from
 * prepareOutputUri, and useCamera comes from startPicker. A start call must come before
 * handleActivityResult with the matching request code. After a camera result, the temporary
 * capture file is deleted and the capture state is cleared. From Android N, Uris are FileProvider
 * content Uris under the package name plus ".uri.provider".
 */
package app.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;


import androidx.core.content.FileProvider;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import app.util.AppUtils;

public class ImagePicker
{
    /**
     * Last decoded image; each decodeBitmap and handleActivityResult call overwrites it.
     */
    public Bitmap bitmap;
    public Activity activity;
    /**
     * resultUri is set by saveBitmap and returned by handleActivityResult; captureUri is the
     * camera's output target, set by prepareOutputUri.
     */
    public Uri resultUri = null, captureUri = null;
    /**
     * Set only from Android N, so the temp-file deletions in handleActivityResult happen only
     * there.
     */
    public String tempPath = null;
    /**
     * sampleSize divides both sides on Android M and later, so 4000x3000 becomes 1000x750; quality
     * is the JPEG quality saveBitmap writes with.
     */
    public int sampleSize = 4, quality = 70;
    /**
     * Remembered so handleActivityResult knows whether the image is at captureUri or in the
     * returned intent's data.
     */
    public boolean useCamera = true;


    public ImagePicker(Activity activity)
    {
        this.activity = activity;
    }

    public void startPicker(int REQUEST_CODE, boolean useCamera) throws InvalidPathException
    {
        this.useCamera = useCamera;

        if (useCamera)
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            // Must run before EXTRA_OUTPUT is added, because it sets captureUri. The name is
            // "temp_" plus a second-resolution timestamp, so two starts in one second share a
            // file.
            prepareOutputUri(new File(UpCoreSystem.pictureDir.getAbsolutePath() + "/temp_" + sdf.format(new Date()) + ".jpg"), activity);

            // Lets the camera app write into the content Uri it is handed.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            activity.startActivityForResult(takePictureIntent, REQUEST_CODE);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE);
        }
    }

    /**
     * The file is named by the uuid with no extension. Request code 1 selects the dedicated branch
     * in handleActivityResult.
     */
    public void startCapture(long uuid) throws InvalidPathException
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        prepareOutputUri(new File(UpCoreSystem.pictureDir.getAbsolutePath() + "/" + uuid), activity);

        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        activity.startActivityForResult(takePictureIntent, 1);
    }

    /**
     * On M and later, the image is loaded through the content resolver, scaled by the sampleSize
     * field, and round-tripped through JPEG bytes; the options built here apply only to the older
     * branch.
     */
    public final Bitmap decodeBitmap(Uri uri, int sampleSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                bitmap.getWidth();
                bitmap.getHeight();

                // Integer division truncates, so a width of 1001 with sampleSize 4 gives 250.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / this.sampleSize, bitmap.getHeight() / this.sampleSize, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
                bitmap.getWidth();
                bitmap.getHeight();

            }
            catch (IOException e)
            {
                // On failure the exception reaches the caller unchecked.
                throw sneakyThrow(e);
            }
        }
        else
        {
            // Reads the Uri's path as a file path, which matches the Uri.fromFile captureUri used
            // below Android N.
            bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        }

        return bitmap;
    }

    /**
     * Deletes the file in the picture directory named by the Uri's last path segment, so
     * ".../temp_x.jpg" removes pictureDir + "/temp_x.jpg"; any exception is caught and ignored.
     */
    public void deleteTempFile(Uri uri)
    {
        try
        {
            String fineName = UpCoreSystem.pictureDir.getPath() + "/" + (uri == null ? "" : uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1));
            File file = new File(fineName);
            file.delete();
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Returns the saved JPEG's Uri, or null when the result is not OK or no source Uri is
     * available.
     */
    public Uri handleActivityResult(int requestCode, int resultCode, Intent data) throws IOException
    {
        // A startCapture result always reads captureUri, whatever useCamera holds.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            bitmap = decodeBitmap(captureUri, sampleSize);
            saveBitmap(bitmap, quality);
            if (tempPath != null)
            {
                new File(tempPath).delete();
            }
            // Clears captureUri and tempPath so a later result cannot reuse the old target.
            prepareOutputUri(null, activity);
            return resultUri;
        }

        if (resultCode == Activity.RESULT_OK)
        {
            Uri uri = null;
            if (useCamera)
            {
                uri = captureUri;
            }
            else
            {
                uri = data.getData();
            }

            if (uri != null)
            {
                bitmap = decodeBitmap(uri, sampleSize);
                saveBitmap(bitmap, quality);
                if (useCamera)
                {
                    if (tempPath != null)
                    {
                        new File(tempPath).delete();
                    }
                    prepareOutputUri(null, activity);
                }

                return resultUri;
            }
        }

        return null;
    }

    /**
     * A null file clears the capture state. Below N, the target is a file Uri with no recorded
     * path; from N, it is a FileProvider Uri, and the absolute path is kept for later deletion.
     */
    public final void prepareOutputUri(File file, Context context)
    {
        if (file != null)
        {
            captureUri = Uri.fromFile(file);
 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                captureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".uri.provider", file);
                tempPath = file.getAbsolutePath();
                captureUri.toString();
            }
        }
        else
        {
            captureUri = null;
            tempPath = null;
        }
    }

    /**
     * Writes a file named by the current second in the default locale, so two saves in one second
     * overwrite each other. resultUri changes only after the write succeeds.
     */
    public void saveBitmap(Bitmap bitmap, int quality)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            File file = new File(UpCoreSystem.pictureDir, AppUtils.concatObjects(sdf.format(new Date()), ".jpg"));

            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            }
            catch (Throwable t)
            {
                // Closes the stream and removes the partial file before rethrowing, so a failed
                // compress leaves no file behind.
                fos.close();
                file.delete();
                throw t;
            }
            fos.close();

            resultUri = Uri.fromFile(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                resultUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".uri.provider", file);
            }
        }

        catch (Throwable e)
        {
            // Rethrows every failure, including IOException, unchecked to the caller.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is erased at runtime, so the original throwable propagates; callers write
        // "throw sneakyThrow(e)" so the compiler sees a throw.
        throw (T) thrown;
    }
}

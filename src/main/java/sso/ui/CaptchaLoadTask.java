/*
 * Downloads a captcha image in the background and shows it in an ImageView. downloadBitmap opens
 * the URL with a 5 s connect and 8 s read timeout. It reads the body only on HTTP 200 and decodes
 * it at full size; any other status or I/O error gives null. onPostExecute sets the bitmap on the
 * view if the view still exists, and shows a failure toast when the result is null.
 */
package sso.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.SimpleToast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class CaptchaLoadTask extends AsyncTask<Object, Void, Object> {
    /**
     * Read timeout in milliseconds for downloaded files
     */
    private static final int READ_TIMEOUT = 8 * 1000;

    /**
     * Connection timeout in milliseconds for downloaded files
     */
    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    /**
     * Held weakly so the task does not keep the view alive; a cleared reference just skips the
     * update.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final String url;
    /**
     * The application context is kept rather than the caller's, and is used only for the failure
     * toast.
     */
    private Context context;

    public CaptchaLoadTask(Context context, ImageView imageView, String url) {
        imageViewReference = new WeakReference<>(imageView);
        this.url = url;
        this.context = context.getApplicationContext();
    }

    /**
     * Decodes the whole buffered body with no sampling, since inJustDecodeBounds false is the
     * decoder's default; an undecodable body gives null.
     */
    private static Bitmap decodeBitmap(InputStream inputStream) {
        Bitmap output = null;
        byte[] bytes;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            bytes = readStream(inputStream);

            options.inJustDecodeBounds = false;
            output =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

        return output;
    }

    private static Bitmap downloadBitmap(String url) {


        HttpURLConnection urlConnection;
        InputStream inputStream = null;
        try {
        LogUtil.error("Image Code Url = ", url);

        URL RUL = new URL(url);
        urlConnection = (HttpURLConnection) RUL.openConnection();
        urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        urlConnection.setReadTimeout(READ_TIMEOUT);
        Bitmap resultBitmap = null;
        // Any other response code skips the read and returns null.
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            resultBitmap = decodeBitmap(inputStream);
        }

        // Disconnect runs only on the success path, while the finally block closes the stream on
        // every path.
        urlConnection.disconnect();
        return resultBitmap;
        } catch (MalformedURLException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } catch (IOException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Reads 1024 bytes at a time until -1, closes both streams and returns the collected bytes, as
     * in AvatarLoadTask.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Bitmap bitmap;
        bitmap = downloadBitmap(url);
        // Null means the download, status check or decode failed; onPostExecute turns it into the
        // failure toast.
        if (null == bitmap) {
            LogUtil.error("getBitmapFromServer Failed", url);
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object object) {
        final Bitmap bitmap = (Bitmap) object;

        if (bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // Shown when no bitmap arrived; the view keeps whatever image it had.
            new SimpleToast(context, "验证码图片获取失败").show();
        }
    }
}

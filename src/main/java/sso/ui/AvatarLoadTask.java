/*
 * Loads a user avatar off the main thread and shows it in an ImageView. doInBackground first picks
 * a cache folder. It then reads a cached JPEG whose name is the MD5 hex of the URL, or downloads
 * the image when forced or on a cache miss. A download is downsampled to about 256 pixels per side
 * and written back to that cache file. onPostExecute sets the result on the view if the view still
 * exists, and fires the callback only for forced refreshes.
 */
package sso.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加载头像的异步Task
 */

public final class AvatarLoadTask extends AsyncTask<Boolean, Void, Object> {
    /**
     * Read timeout in milliseconds for downloaded files
     */
    private static final int READ_TIMEOUT = 8 * 1000;

    /**
     * Connection timeout in milliseconds for downloaded files
     */
    private static final int CONNECTION_TIMEOUT = 5 * 1000;

    /**
     * To avoid OutOfMemory when show bitmap, we define this max size.
     */
    private static final int SHOW_IMAGE_MAX_LENGTH = 256;

    /**
     * Held weakly so a pending task does not keep the view, and with it its activity, from being
     * collected; onPostExecute skips the update once the reference is cleared.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String url;
    private Context context;
    /**
     * Path of the avatar cache folder; it stays null until doInBackground fills it, so
     * loadLocalBitmap and downloadBitmap must only run after that.
     */
    private String cacheDir;
    private ICallBack callback;
    /**
     * Copied from the execute argument in doInBackground and read again in onPostExecute to decide
     * whether the callback fires.
     */
    private boolean forceRefresh = false;

    public AvatarLoadTask(Context context, ImageView imageView, String url, ICallBack callback) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.url = url;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns a power-of-two sample factor from a bounds-only decode. It stays 1 unless a side
     * exceeds 256; otherwise it doubles while both half-sides, divided by it, still exceed 256.
     * Example: 1024 wide by 768 high gives halves 512 and 384; factor 2 brings them to 256 and
     * 192, so the loop stops at 2 and the decode is 512 by 384. For 300 by 200 the halved height
     * of 100 already fails the test, so the factor stays 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > SHOW_IMAGE_MAX_LENGTH || width > SHOW_IMAGE_MAX_LENGTH) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width larger than the max size.
            while ((halfHeight / inSampleSize) > SHOW_IMAGE_MAX_LENGTH
                    && (halfWidth / inSampleSize) > SHOW_IMAGE_MAX_LENGTH) {
                inSampleSize *= 2;
            }
        }

        LogUtil.debug("inSampleSize：" + inSampleSize);

        return inSampleSize;
    }

    /**
     * 压缩bitmap，防止OOM
     *
     * @param inputStream 图片输入流
     * @return 壓縮后的bitmap
     */
    @TargetApi(12)
    private static Bitmap decodeCompressed(InputStream inputStream) {
        // Stays null on failure: an undecodable stream makes the sampled decode return null, the
        // getByteCount call then throws, and the catch logs it and returns the null.
        Bitmap decodedBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        ByteArrayOutputStream out = null;
        int width;
        int height;
        int inSampleSize;

        try {
            // The whole stream is buffered because it is decoded twice, once for bounds and once
            // for pixels; readStream also closes the input stream.
            byte[] bytes = readStream(inputStream);

            // 只解析图片边沿，获取宽高
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set this returns null and only fills outWidth and outHeight;
            // the flag is cleared next so the second decode produces pixels.
            decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            width = options.outWidth;
            height = options.outHeight;
            LogUtil.debug("original png width：" + width);
            LogUtil.debug("original png height：" + height);
            // 计算缩放比例
            inSampleSize = calculateInSampleSize(options);
            // The sampled decode divides each side by this factor, so pixel memory drops by
            // roughly its square.
            options.inSampleSize = inSampleSize;
            // 完整解析图片返回bitmap
            decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            width = options.outWidth;
            height = options.outHeight;
            LogUtil.debug("compress png width：" + width);
            LogUtil.debug("compress png height：" + height);

            // getByteCount needs API level 12, which the TargetApi annotation marks.
            LogUtil.debug("compress png size: " + decodedBitmap.getByteCount() + " Bytes");
            // 质量压缩方法
            out = new ByteArrayOutputStream();
            // Re-encodes the sampled bitmap as full-quality JPEG and decodes it again, so the
            // returned bitmap has passed through the same format that downloadBitmap writes to the
            // cache.
            decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] data = out.toByteArray();
            // Decoded without options, so the JPEG copy keeps the already sampled size.
            decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            LogUtil.debug("quality compress png size: " + decodedBitmap.getByteCount() + " Bytes");
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    LogUtil.error(ioe.getLocalizedMessage(), ioe);
                }
            }
        }
        return decodedBitmap;
    }

    /**
     * 从服务器下载头像并缓存到本地
     *
     * @param avatarUrl 头像地址
     * @return bitmap
     */
    private Bitmap downloadBitmap(String avatarUrl) {
        HttpURLConnection urlConnection;
        InputStream inputStream = null;

        try {
            URL url = new URL(avatarUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The connection gets 5 s to connect and 8 s per read, set before getInputStream opens
            // the request.
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            inputStream = new BufferedInputStream(urlConnection.getInputStream());

            Bitmap bitmap = decodeCompressed(inputStream);
            try {
                // Uses the MD5 hex of the URL string as the cache key, the same key
                // loadLocalBitmap looks up, so a later non-forced load finds this file.
                final String urlMd5 = md5(url.toString());
                // 缓存到本地文件
                final File avatarFile = new File(cacheDir, urlMd5);
                File dir = avatarFile.getParentFile();
                // Writes only if the folder exists or can be created. A null bitmap or a write
                // error is caught here, so a caching failure does not stop the decoded result from
                // being returned.
                if (dir.exists() || dir.mkdirs()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            new FileOutputStream(avatarFile));
                    LogUtil.debug("setBitmapToLocal", avatarFile.getPath());
                }
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }

            urlConnection.disconnect();

            return bitmap;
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

        // Reached only after a malformed URL or an I/O error; the finally block closes the input
        // stream on every path.
        return null;
    }

    /**
     * 从本地读取缓存头像
     *
     * @param url 头像地址
     */
    private Bitmap loadLocalBitmap(String url) {
        // Missing, unreadable or undecodable cached files all give null, which doInBackground
        // treats as a miss and answers by downloading.
        try {
            String urlMd5 = md5(url);
            File file = new File(cacheDir, urlMd5);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                LogUtil.debug("getBitmapFromLocal", file.getPath());
                return bitmap;
            }
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
     * streams; an empty stream gives an empty array.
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

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. On that
     * path the result is 32 characters, because single-digit bytes get a leading zero. If MD5 is
     * unavailable it falls back to the decimal hashCode as the file name.
     */
    private static String md5(String name) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(name.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps negative bytes to 0 to 255: byte 0x0A gives "a", which is
                // padded below to "0a", and byte -1 gives "ff".
                String h = Integer.toHexString(0xFF & aMessageDigest);

                if (h.length() == 1) {
                    hexString.append('0');
                }

                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(name.hashCode());
        }
    }

    @Override
    protected Object doInBackground(Boolean... forceRefresh) {

        // Uses the external cache when external storage is mounted or built in and the context
        // returns a non-null external cache folder; otherwise it uses the internal cache.
        final File cacheDirectory;
        // find the available cache directory(avoid no sdcard exception)
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            cacheDirectory = context.getExternalCacheDir();
        } else {
            cacheDirectory = context.getCacheDir();
        }


        // Avatars go in a fixed-name subfolder of that cache folder, which downloadBitmap creates
        // on its first write.
        cacheDir = new File(cacheDirectory.getPath() + File.separator +
                "com.cmcc.migusso").getPath();
        LogUtil.debug("avatarDirPath ", cacheDir);
        // execute must be given at least one Boolean; an empty argument list or a null first
        // element throws here.
        this.forceRefresh = forceRefresh[0];
        Bitmap bitmap;

        // 本地加载头像
        if (!this.forceRefresh) {
            // Tries the cached file first, and a null result triggers a download. When forced, the
            // else branch skips the cache, and the download overwrites the cached file.
            bitmap = loadLocalBitmap(url);
            if (bitmap == null) {
                LogUtil.debug("getBitmapFromServer", "" + url);
                bitmap = downloadBitmap(url);
            }
        } else {
            //更新头像
            bitmap = downloadBitmap(url);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Object object) {

        // The result is a Bitmap or null, since doInBackground returns nothing else.
        final Bitmap bitmap = (Bitmap) object;

        if (bitmap != null) {
            final ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                // Fires only for a forced refresh that produced a bitmap while the view still
                // existed; a failed refresh or a cleared view stays silent.
                if (null != callback && this.forceRefresh) {
                    callback.callback();
                }
            }
        }
    }
}

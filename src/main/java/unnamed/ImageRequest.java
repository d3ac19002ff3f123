/*
 * Loads one image per request object: the builder calls set fields, and an into call starts the
 * work. start looks in ImageCache under the source string, plus "@full" after original(), and on a
 * hit delivers at once as MEMORY_CACHE; on a miss it decodes on a shared three-thread pool, caches
 * the untransformed bitmap, applies the transforms and posts the result to the main thread.
 * PENDING links each view to its newest request, and each view callback first checks that it still
 * owns the view, so stale results are dropped. The RepeatImageTarget path skips the memory cache
 * and may yield an animated drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One image request, built in a chain: with(context).load(source).placeholder(id).into(target).
 * The source is an http(s) URL, a file path, a content/file/android.resource URI or a drawable
 * resource id. It is decoded on a background thread, scaled down to the screen size, kept in
 * ImageCache and handed to the target on the main thread.
 */
public class ImageRequest {
    /**
     * Shared by every request, so at most three downloads or decodes run at once and the rest
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The request each view waits for; a newer request or recycle() replaces it. */
    private static final Map<View, ImageRequest> PENDING = new WeakHashMap<>();

    private final Context context;
    private Object source;
    private boolean asBitmap;
    private boolean original;
    private boolean centerCrop;
    private boolean crossFade;
    private int placeholderId;
    Drawable placeholder;
    private ImageTransform[] transforms;
    private ImageLoadListener listener;
    private CacheStrategy cacheStrategy;

    private ImageRequest(Context context) {
        // Background work then holds the application context when there is one, not the caller's
        // context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    /**
     * Same as with(), as is from() below.
     */
    public static ImageRequest get(Context context) {
        return with(context);
    }

    public static ImageRequest from(Context context) {
        return with(context);
    }

    /** Stops any load pending for the view and clears its image. */
    public static void recycle(View view) {
        // With the entry gone, any result still in flight for this view fails the ownership check
        // and is dropped.
        PENDING.remove(view);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    /** A String (URL, path or URI) or an Integer drawable id. */
    public ImageRequest load(Object source) {
        // Integers go to the resource decoder; anything else is read through its toString().
        this.source = source;
        return this;
    }

    public ImageRequest loadUrl(String url) {
        return load(url);
    }

    public ImageRequest loadResource(Integer resId) {
        return load(resId);
    }

    /** Callbacks receive a Bitmap instead of an ImageResource. */
    public ImageRequest asBitmap() {
        // Only ImageLoadCallback targets see this; view targets always get an ImageResource.
        asBitmap = true;
        return this;
    }

    /** Decodes at full size instead of scaling down to the screen. */
    ImageRequest original() {
        // Also changes the cache key, so full-size and scaled copies never replace each other.
        original = true;
        return this;
    }

    /** Shown while loading and kept when the load fails; 0 or -1 for none. */
    public ImageRequest placeholder(int resId) {
        // Resolved lazily by placeholder(); a drawable already set on the field wins over the id.
        placeholderId = resId;
        return this;
    }

    public ImageRequest transform(ImageTransform... transforms) {
        // Run in array order after caching, on every delivery including cache hits; null entries
        // are skipped.
        this.transforms = transforms;
        return this;
    }

    public ImageRequest listener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageRequest cacheStrategy(CacheStrategy strategy) {
        // Only CacheStrategy.SOURCE changes anything here: it keeps a disk copy of http downloads.
        cacheStrategy = strategy;
        return this;
    }

    public ImageRequest centerCrop() {
        // Applied to the view in into(ImageView) only; decoding does not crop.
        centerCrop = true;
        return this;
    }

    /** Fades an image view's new image in. */
    public ImageRequest crossFade() {
        // Fades only images decoded from the source, not memory-cache hits.
        crossFade = true;
        return this;
    }

    public void into(final ImageView view) {
        // The placeholder, or null to clear the old image, shows until the result arrives.
        final Drawable holder = placeholder();
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageDrawable(holder);
        // Registered before start, because a cache hit calls onReady synchronously inside start
        // and must already find this request here.
        PENDING.put(view, this);
        start(new Target() {
            @Override
            public void onReady(Bitmap bitmap, ImageLoadResult result) {
                // Example: a reused list row asks for image A, then image B; when A finishes later
                // the map holds B's request, so A is discarded.
                if (PENDING.get(view) != ImageRequest.this) {
                    return;
                }
                PENDING.remove(view);
                ImageResource image = new ImageResource(context.getResources(), bitmap);
                // A listener returning true leaves the placeholder in the view.
                if (listener != null && listener.onResourceReady(image)) {
                    return;
                }
                view.setImageDrawable(image);
                if (crossFade && result == ImageLoadResult.SOURCE) {
                    // Starts transparent and fades to opaque over 300 ms.
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(300).start();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (PENDING.get(view) != ImageRequest.this) {
                    return;
                }
                PENDING.remove(view);
                // On failure the placeholder stays, and the exception is not passed to the
                // listener.
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /** Shows the image in the target's view; an animated one plays the target's number of times. */
    public void into(final RepeatImageTarget target) {
        // Does not use ImageCache: each call reads and decodes again, and CacheStrategy.SOURCE is
        // the only reuse.
        final ImageView view = target.view;
        view.setImageDrawable(placeholder());
        PENDING.put(view, this);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                // Any exception or OutOfMemoryError leaves drawable null, which is reported as a
                // failure.
                try {
                    drawable = decodeAnimated();
                } catch (Exception | OutOfMemoryError e) {
                }
                final Drawable result = drawable;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PENDING.get(view) != ImageRequest.this) {
                            return;
                        }
                        PENDING.remove(view);
                        if (result == null) {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                        } else if (listener == null || !listener.onResourceReady(result)) {
                            // The listener receives the Drawable itself, animated or an
                            // ImageResource, and returning true skips show.
                            target.show(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Not tracked in PENDING, so nothing cancels it; the callback is called once, on the main
     * thread for decoded results and on the calling thread for cache hits.
     */
    @SuppressWarnings("unchecked")
    public void into(final ImageLoadCallback callback) {
        start(new Target() {
            @Override
            public void onReady(Bitmap bitmap, ImageLoadResult result) {
                callback.onResourceReady(asBitmap ? bitmap : new ImageResource(context.getResources(), bitmap), result);
            }

            @Override
            public void onFailed(Exception e) {
                // Passes the placeholder drawable, or null when neither an id nor a drawable was
                // given.
                callback.onLoadFailed(e, placeholder());
            }
        });
    }

    private Drawable placeholder() {
        // Memoises the loaded resource in the field; 0 and -1 mean none, and an id that fails to
        // load leaves null.
        if (placeholder == null && placeholderId != 0 && placeholderId != -1) {
            try {
                placeholder = context.getResources().getDrawable(placeholderId);
            } catch (RuntimeException e) {
            }
        }
        return placeholder;
    }

    private interface Target {
        void onReady(Bitmap bitmap, ImageLoadResult result);

        void onFailed(Exception e);
    }

    private void start(final Target target) {
        // A source string s is keyed as s, or as s followed by "@full" after original().
        final String key = (source == null ? "" : source.toString()) + (original ? "@full" : "");
        Bitmap cached = ImageCache.getInstance(context).get(key);
        if (cached != null) {
            // Delivered synchronously on the calling thread, with transforms applied again to the
            // cached bitmap.
            target.onReady(applyTransforms(cached), ImageLoadResult.MEMORY_CACHE);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode();
                    // Cached before transforms, so requests with different transforms share one
                    // entry; decode throws rather than returning null, so null is never put.
                    ImageCache.getInstance(context).put(key, bitmap);
                    bitmap = applyTransforms(bitmap);
                } catch (Exception | OutOfMemoryError e) {
                    bitmap = null;
                    // An OutOfMemoryError is wrapped in an IOException, so onFailed always
                    // receives an Exception.
                    error = e instanceof Exception ? (Exception) e : new IOException(e);
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                // Posted so every miss, success or failure, reaches the target on the main thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.onReady(result, ImageLoadResult.SOURCE);
                        } else {
                            target.onFailed(failure);
                        }
                    }
                });
            }
        });
    }

    private Bitmap applyTransforms(Bitmap bitmap) {
        if (transforms != null) {
            for (ImageTransform transform : transforms) {
                if (transform != null) {
                    bitmap = transform.transform(bitmap);
                }
            }
        }
        return bitmap;
    }

    private Bitmap decode() throws IOException {
        // Resource ids take their own decoder and are never scaled down; other sources are read as
        // bytes and sampled.
        Bitmap bitmap = source instanceof Integer ? decodeResource((Integer) source) : decodeBytes(readSource());
        if (bitmap == null) {
            // Covers bytes that are not a decodable image, where BitmapFactory returns null.
            throw new IOException("cannot decode " + source);
        }
        return bitmap;
    }

    /** An animated GIF or WebP as a playing drawable (Android 9 and later), else the still image. */
    private Drawable decodeAnimated() throws IOException {
        // Resource ids are never played as animations.
        if (source instanceof Integer) {
            return new ImageResource(context.getResources(), applyTransforms(decode()));
        }
        byte[] data = readSource();
        // ImageDecoder needs API 28. A still image decoded there is discarded and decoded again
        // below, so it gets sampling and transforms; an animated drawable gets neither.
        if (Build.VERSION.SDK_INT >= 28) {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
            if (drawable instanceof AnimatedImageDrawable) {
                return drawable;
            }
        }
        Bitmap bitmap = decodeBytes(data);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        return new ImageResource(context.getResources(), applyTransforms(bitmap));
    }

    /**
     * The source's bytes. With CacheStrategy.SOURCE a downloaded image is kept in the cache folder
     * and later loads read it from there.
     */
    private byte[] readSource() throws IOException {
        String path = source == null ? null : source.toString();
        // Null and empty sources fail here, before any cache or network access.
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no image source");
        }
        File cached = null;
        if (cacheStrategy == CacheStrategy.SOURCE && path.startsWith("http")) {
            // The disk copy lives in cacheDir/image_source, named by the hex String.hashCode of
            // the URL; startsWith("http") covers both schemes.
            cached = new File(new File(context.getCacheDir(), "image_source"), Integer.toHexString(path.hashCode()));
            if (cached.isFile()) {
                // An existing copy is read without touching the network.
                return readAll(new FileInputStream(cached));
            }
        }
        byte[] data = readAll(open(path));
        // If the folder cannot be created, the copy is skipped and the downloaded bytes are still
        // returned.
        if (cached != null && (cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs())) {
            AssetReader.saveBytes(data, cached.getPath());
        }
        return data;
    }

    /**
     * Two passes: the first reads only the dimensions into outWidth and outHeight, the second
     * decodes with the chosen inSampleSize. For unreadable data the sizes are -1, sampleSize
     * returns 1 and the second pass returns null.
     */
    private Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = original ? 1 : sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private Bitmap decodeResource(int resId) {
        // BitmapFactory gives null for XML drawables; those are drawn into an ARGB_8888 bitmap of
        // their intrinsic size, at least 1 by 1 px since intrinsic sizes can be -1.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The largest power of two that keeps the image at least as big as the screen. */
    private int sampleSize(int width, int height) {
        // Example: a 1080 x 2340 screen gives max 2340. For a 10000 px image, 10000 / 2 = 5000 and
        // 10000 / 4 = 2500 both reach 2340 but 10000 / 8 = 1250 does not, so the sample is 4; a
        // 4000 px image keeps 1. The max > 0 check stops the loop from running away when the
        // display size reads as 0.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int sample = 1;
        while (max > 0 && Math.max(width, height) / (sample * 2) >= max) {
            sample *= 2;
        }
        return sample;
    }

    private InputStream open(String path) throws IOException {
        // Follows up to five redirects by hand, resolving each Location against the current URL;
        // this also covers http-to-https hops, which HttpURLConnection does not follow itself.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            URL url = new URL(path);
            for (int i = 0; i < 5; i++) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                // A 3xx without Location falls through and fails as a non-200 code.
                if (code / 100 == 3 && conn.getHeaderField("Location") != null) {
                    url = new URL(url, conn.getHeaderField("Location"));
                    conn.disconnect();
                    continue;
                }
                // Only 200 is accepted; any other code, 204 included, fails.
                if (code != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    throw new IOException("HTTP " + code + " for " + path);
                }
                return conn.getInputStream();
            }
            // Reached when all five attempts were redirects.
            throw new IOException("too many redirects for " + path);
        }
        // A leading slash marks an absolute file path; anything else, such as a content, file or
        // android.resource URI, goes to the ContentResolver.
        if (path.startsWith("/")) {
            return new FileInputStream(path);
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
        // openInputStream may return null, which becomes an IOException here.
        if (in == null) {
            throw new IOException("cannot open " + path);
        }
        return in;
    }

    /**
     * Reads to the end in 8 KB chunks, holding the whole image in memory, and closes the stream
     * even when reading fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}

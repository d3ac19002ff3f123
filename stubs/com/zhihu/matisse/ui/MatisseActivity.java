/*
 * Unlike Matisse, which shows its own album grid and returns the picked media's own file paths,
 * this stub hands picking to the system content picker and returns paths of copies it writes into
 * the app cache.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.MatisseBuilder;
import unnamed.MediaMimeType;

/**
 * Stand-in for the Matisse image picker screen: it opens the system picker for images, copies up
 * to spec.maxSelectable picked images into the cache folder "matisse" and returns their paths in
 * "extra_result_selection_path". Cancel returns RESULT_CANCELED.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        MatisseBuilder.Spec spec = MatisseBuilder.current;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (spec.mimeTypes != null && !spec.mimeTypes.isEmpty()) {
            ArrayList<String> types = new ArrayList<String>();
            for (MediaMimeType type : spec.mimeTypes) {
                types.add(type.mimeType);
            }
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int max = Math.max(1, MatisseBuilder.current.maxSelectable);
            for (int i = 0; i < uris.size() && paths.size() < max; i++) {
                String path = copyToCache(uris.get(i));
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // Only the path list is returned; Matisse also returns the picked URIs under
            // "extra_result_selection", which this stub never sets.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }

    /** Copies the picked content to a cache file; null when it cannot be read. */
    String copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "matisse");
        if (uri == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}

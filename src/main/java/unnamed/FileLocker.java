package unnamed;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Exclusive lock on one file in shared external storage, so processes using the same path take
 * turns.
 */
public final class FileLocker {
    private FileChannel channel;
    private FileLock lock;
    private FileOutputStream stream;

    // Lock file on external storage, or an empty path when storage is not mounted
    private static String getLockFilePath() {
        String filePath = "";
        String stage = Environment.getExternalStorageState();
        if (stage.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            try {
                File path = Environment.getExternalStorageDirectory();
                path = new File(path, "notify_fb_ad");
                filePath = path.getAbsolutePath();
            } catch (Exception e) {
            }
        }
        return filePath;
    }

    /**
     * True only when the lock was taken; false for an empty path, an exception, or a lock held
     * elsewhere. FileChannel.tryLock returns null when another program holds the lock, so
     * isValid() throws and the catch logs it.
     */
    public final boolean tryLock() {
        String filePath = getLockFilePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (stream != null) {
                    stream.close();
                }
                // FileOutputStream truncates the file. Only the lock on it matters.
                stream = new FileOutputStream(file);
                channel = stream.getChannel();

                lock = channel.tryLock();
                if (lock.isValid()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("", "tryFileLock " + filePath + " FAIL! " + e.getMessage());
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless a valid lock is held. Closing the channel also releases its lock.
     */
    public final void unlock() {
        Log.i("", "freeFileLock");
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
                lock = null;
                if (stream != null) {
                    stream.close();
                }
                if (channel != null) {
                    channel.close();
                }
                Log.i("", "freeFileLock  SUC!");
            } catch (Exception e) {
                Log.e("", "freeFileLock FAIL! " + e.getMessage());
            }
        } else {
            Log.i("", "freeFileLock  return!");
        }
    }
}

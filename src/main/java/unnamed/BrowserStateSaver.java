/*
 * Stores the browser's state Bundle in browser_state.parcel under the app's files directory and
 * reads it back. Saving (message 1), deleting (message 2) and re-reading (message 3) run one at a
 * time, in send order, on a Handler bound to BackgroundThread's looper. readState and
 * hasSavedState run on the caller's thread instead. After a re-read, savedState is filled first;
 * then the flags are set and notifyAll is called under this object's lock.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 浏览器状态保存器
 * 负责将浏览器状态序列化到文件中，以及从文件中恢复状态
 */
public final class BrowserStateSaver {
    /**
     * 浏览器主Controller
     */
    public MainBrowserController browser;

    /**
     * 上下文引用
     */
    Context context;

    /**
     * 工作线程处理器
     */
    Handler handler;

    /**
     * Cleared by message 3 after a re-read, inside the same lock that sets the other flag.
     */
    public boolean stateRestored = false;

    /**
     * Set by message 3, together with notifyAll, once savedState holds the re-read result (null if
     * none).
     */
    public boolean stateSaveRequested = false;

    /**
     * 待恢复的状态数据
     */
    public Bundle savedState = null;

    /**
     * 构造函数
     * @param browser 主控制器
     */
    public BrowserStateSaver(MainBrowserController browser) {
        this.browser = browser;
        context = browser.activity.getApplicationContext();
        // Every file operation below runs on this looper's thread, not the caller's, and messages
        // queued earlier finish first.
        handler = new Handler(BackgroundThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                Parcel source;
                FileOutputStream fos = null;
                switch (msg.what) {
                    case 1:
                        source = Parcel.obtain();
                        File journal;
                        try {
                            // msg.obj must be the Bundle; null or any other type throws here and
                            // is swallowed below, so nothing is written.
                            Bundle state = (Bundle) msg.obj;
                            state.writeToParcel(source, 0 /* flags*/);
                            // 先写出到journal 文件，再改名到实际文件名，防止写出一半崩溃
                            // 这是unix 系统里保证原子性常用的作法
                            journal = new File(context.getFilesDir(), "browser_state.parcel.journal");
                            fos = new FileOutputStream(journal);
                            fos.write(source.marshall());
                            // Closed before the rename so the bytes are on disk; the second close
                            // in finally is harmless on a closed stream.
                            fos.close();
                            File actual = new File(context.getFilesDir(), "browser_state.parcel");
                            if (!journal.renameTo(actual)) {
                                // 改名失败的话，怀疑是已经存在有file 造成的，删除后再试一次
                                actual.delete();
                                // The result of this retry is not checked: if it also fails, the
                                // journal stays and no state file exists.
                                journal.renameTo(actual);
                            }
                        } catch (Throwable e) {
                            // 保存失败时放弃本次写出
                        } finally {
                            source.recycle();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignore) {
                                }
                            }
                        }
                        break;

                    case 2:
                        File file = new File(context.getFilesDir(), "browser_state.parcel");
                        if (file.exists()) {
                            file.delete();
                        }
                        break;

                    case 3:
                        // Runs on the background thread; the result is null when the file is
                        // missing, unreadable or holds an empty Bundle.
                        savedState = readState();

                        // The flags are changed and waiters woken inside one lock, so a thread
                        // waiting on this saver sees savedState and both flags together.
                        synchronized (BrowserStateSaver.this) {
                            stateRestored = false;
                            stateSaveRequested = true;
                            BrowserStateSaver.this.notifyAll();
                        }

                        break;
                }
            }
        };
    }

    /**
     * 注销内部handler
     */
    public final void release() {
        if (handler != null) {
            // 取消写操作
            handler.removeMessages(1);
            // 取消删除操作
            handler.removeMessages(2);

            // Clearing the handler reference makes resumeRestore a no-op; a message already being
            // handled still runs to its end.
            handler.removeMessages(3);
            handler = null;
        }

        browser = null;
    }

    /**
     * Asks the background thread to read the saved state again.
     */
    public final void resumeRestore() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 异步请求删除持久化的状态文件
     */
    public final void requestSave() {
        // Queues message 2, which deletes the state file; there is no null check, so this is only
        // valid before release.
        handler.sendEmptyMessage(2);
    }

    /**
     * 判断是否有可恢复的状态（状态文件是否存在）
     * @return 如果有可以恢复的状态返回true，否则返回false
     */
    public final boolean hasSavedState() {
        // Only existence is checked: a present file can still make readState return null, and a
        // leftover journal file does not count.
        File file = new File(context.getFilesDir(), "browser_state.parcel");
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 从文件中加载出来状态
     * @return 返回状态
     */
    public final Bundle readState() {
        Parcel parcel = Parcel.obtain();
        Bundle bundle = null;
        FileInputStream fis = null;
        try {
            File file = new File(context.getFilesDir(), "browser_state.parcel");
            fis = new FileInputStream(file);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int numRead;
            // Reads in 4 KB chunks until read returns -1 at end of file; for example, a
            // 10,000-byte file usually takes reads of 4096, 4096 and 1808 bytes.
            while ((numRead = fis.read(buffer)) > 0) {
                baos.write(buffer, 0, numRead);
            }
            buffer = baos.toByteArray();

            parcel.unmarshall(buffer, 0, buffer.length);
            // unmarshall leaves the position at the end of the data; without rewinding, readBundle
            // would not read from the start.
            parcel.setDataPosition(0);
            bundle = parcel.readBundle();
            // An empty Bundle is treated as no state, so callers only need a null check.
            if (bundle != null && bundle.isEmpty()) {
                bundle = null;
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (Throwable e) {
            // Any failure yields null, and finally still recycles the parcel and closes the stream
            // before that return.
            return null;
        } finally {
            parcel.recycle();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
        }

        return bundle;
    }

}

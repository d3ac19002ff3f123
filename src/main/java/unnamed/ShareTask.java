package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Shares a page: the text (if any) and the link go to the system share sheet as plain text.
 */
public final class ShareTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String url;
    private final String text;

    public ShareTask(Context context, String url, String text) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.text = text;
    }

    @Override
    protected String doInBackground(Void... params) {
        return TextUtils.isEmpty(text) ? url : text + " " + url;
    }

    @Override
    protected void onPostExecute(String content) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (RuntimeException ignored) {
            // No app takes text.
        }
    }
}

package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A questionnaire offered to users who came through a referrer: after a delay (minutes, from the
 * delay provider) a notification invites to the questionnaire page, which opens in this browser.
 */
public final class Questionnaire {

    public int productId;
    public int iconRes;
    public DelayProvider delayProvider;
    public String clientId;
    public String channelId;

    /** The delay before the invitation; at least one minute. */
    public long getDelayMinutes() {
        long minutes = delayProvider == null ? 1L : delayProvider.getDelay("questionnaire.delay.minutes");
        return Math.max(1L, minutes);
    }

    public static final class Builder {
        public final Questionnaire questionnaire = new Questionnaire();
    }

    /** Runs the prompt once the delay is over, then ends the timer. */
    public final class ShowTask extends TimerTask {
        final long delayMinutes;
        final Timer timer;
        final TimerTask prompt;

        public ShowTask(long delayMinutes, Timer timer, TimerTask prompt) {
            this.delayMinutes = delayMinutes;
            this.timer = timer;
            this.prompt = prompt;
        }

        @Override
        public void run() {
            try {
                prompt.run();
            } finally {
                timer.cancel();
            }
        }
    }

    /** Builds the questionnaire page for the user's ids and hands it to the callback. */
    public static final class PromptTask extends TimerTask {
        final Questionnaire questionnaire;
        final Context context;
        final ResultCallback callback;
        final QuestionnaireApi.Params params;

        public PromptTask(Questionnaire questionnaire, Context context, ResultCallback callback, QuestionnaireApi.Params params) {
            this.questionnaire = questionnaire;
            this.context = context;
            this.callback = callback;
            this.params = params;
        }

        @Override
        public void run() {
            callback.onResult(QuestionnaireApi.buildUrl(context, params));
        }
    }

    /** Posts the invitation for the page; no page, no invitation. */
    public static final class ResultCallback {
        final Questionnaire questionnaire;
        final Context context;

        public ResultCallback(Questionnaire questionnaire, Context context) {
            this.questionnaire = questionnaire;
            this.context = context;
        }

        void onResult(String url) {
            if (url == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("questionnaire", "Questionnaire",
                    NotificationManager.IMPORTANCE_DEFAULT));
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = new Notification.Builder(context, "questionnaire")
                    .setSmallIcon(questionnaire.iconRes)
                    .setContentTitle(context.getString(R.string.questionnaire_title))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                    .build();
            manager.notify(7832748, notification);
        }
    }
}

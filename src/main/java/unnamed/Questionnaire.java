package unnamed;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A questionnaire offered to users who came through a referrer: after a delay (minutes, from the
 * delay provider) the questionnaire service names a page and its title, and a notification invites
 * to it.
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

    /** Asks the questionnaire service for the page of these ids; the callback posts the invitation. */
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
            new QuestionnaireSubmitTask(callback.retry, context, callback, QuestionnaireApi.toRequest(params)).run();
        }
    }

    /**
     * Posts the invitation (the service's title, opening the page it names) with the questionnaire's
     * icon; no page, no invitation.
     */
    public static final class ResultCallback implements FeedbackApi.Callback {
        final TimedRetry retry = new TimedRetry.Holder().config;
        final QuestionnaireInviteNotifier notifier;

        public ResultCallback(Questionnaire questionnaire, Context context) {
            retry.iconRes = questionnaire.iconRes;
            notifier = new QuestionnaireInviteNotifier(retry, context);
        }

        @Override
        public void onResult(FeedbackApi.FeedbackResult result) {
            notifier.onResult(result);
        }
    }
}

package unnamed;

/**
 * The ids the questionnaire service is asked with (FeedbackApi, address "url" of
 * feedback_config.prop).
 */
public final class QuestionnaireApi {

    public static final class Params {
        public String clientId;
        public String channelId;
        public int productId;
    }

    static FeedbackApi.FeedbackRequest toRequest(Params params) {
        FeedbackApi.FeedbackRequest request = new FeedbackApi.FeedbackRequest();
        request.clientId = params.clientId;
        request.channel = params.channelId;
        request.pid = params.productId;
        return request;
    }
}

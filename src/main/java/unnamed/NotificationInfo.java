package unnamed;

/**
 * One notification for PushNotifier: its type (400 = quiz reminder, 200 = picture with badges),
 * title, content, picture url, the url opened on click and a description naming its origin
 * ("description_local_notification" for reminders made on the device).
 */
public class NotificationInfo {
    public int type;
    public String title;
    public String content;
    public String imageUrl;
    public String url;
    public String description;
}

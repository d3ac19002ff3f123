package unnamed;

/**
 * One finished or missed call: the number, when it happened (ms), how long it lasted (seconds as
 * text, replaced by the formatted length once shown), its direction and the matching contact.
 */
public class CallInfo {
    public String number;
    public long time;
    public String duration;
    public boolean outgoing;
    public String contactName;
    public boolean hasPhoto;
    public String photoPath;
}

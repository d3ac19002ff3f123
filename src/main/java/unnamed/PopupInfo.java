package unnamed;

import android.graphics.drawable.Drawable;

/**
 * What the caller-show popup shows. type is 1 for a missed call, 2 for a call with the contact's
 * photo, 3 for other ended calls; photo holds the contact photo as PNG bytes.
 */
public class PopupInfo {
    public int type;
    public String title;
    public String subtitle;
    public String name;
    public String number;
    public long time;
    public String duration;
    public Drawable icon;
    public boolean hasPhoto;
    public String photoPath;
    public byte[] photo;
}

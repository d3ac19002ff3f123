/*
 * Only image types here, unlike Matisse, whose MimeType enum also lists video types.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Matisse picker's media types. */
public enum MediaMimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    public final String mimeType;

    MediaMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MediaMimeType> all() {
        return EnumSet.allOf(MediaMimeType.class);
    }
}

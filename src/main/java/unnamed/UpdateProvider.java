/*
 * Hands an update file name to another process by inserting it under key_update_filename into a
 * fixed content provider URI; any exception is swallowed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class UpdateProvider {

   public static final synchronized void pushUpdateFilename(Context context, String filename) {
      try {
         ContentValues values = new ContentValues();
         values.put("key_update_filename", filename);
         context.getApplicationContext().getContentResolver().insert(
               Uri.parse("content://com.millionaire.aries.processprovider/update"), values);
      } catch (Exception e) {
      }
   }
}

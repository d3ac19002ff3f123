/*
 * Lazily creates one process-wide HandlerThread named WorkThread and starts it in the constructor,
 * before getInstance returns.
 */
package unnamed;

import android.os.HandlerThread;

public final class WorkThreadHolder {

   private static volatile WorkThreadHolder instance;
   public HandlerThread workThread;


   public static synchronized WorkThreadHolder getInstance() {
      if(instance == null) {
         instance = new WorkThreadHolder();
      }
      return instance;
   }

   private WorkThreadHolder() {
      try {
         if(this.workThread == null) {
            this.workThread = new HandlerThread("WorkThread");
         }
         // Any Throwable from creation or start is swallowed.
         this.workThread.start();
      } catch (Throwable e) {
      }
   }

}

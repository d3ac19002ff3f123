/*
 * Tracks pending job ids in a singleton list and holds a task that, ten seconds after it runs,
 * kills the current process if that list is empty and the process name equals the recorded one or
 * its ":tiny" variant.
 */
package unnamed;

import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class ProcessKiller {

   private static final String TAG = "blo";
   // Kills the current process after a delay if no ids are pending and it is the main or ":tiny" process
   private Runnable killTask = new Runnable() {
      @Override
      public void run() {
         try {
            Thread.sleep(10000L);
            if(pendingIds.size() == 0) {
               String currentProcess = IoUtils.getCurrentProcessName();
               if(currentProcess.equals(processName)) {
                  Process.killProcess(Process.myPid());
               } else if(currentProcess.equals(processName + ":tiny")) {
                  Process.killProcess(Process.myPid());
               }
            }
         } catch (Exception e) {
            // Any failure, such as an interrupted sleep, silently skips the kill.
            ;
         }

      }
   };
   private List<Integer> pendingIds;
   private static ProcessKiller instance;
   private static String processName;


   private static final synchronized ProcessKiller getInstance() {
      if(instance == null) {
         instance = new ProcessKiller();
      }

      return instance;
   }

   private ProcessKiller() {
      this.pendingIds = new ArrayList();
   }

   public static synchronized void addPendingId(Integer jobId) {
      getInstance().pendingIds.add(jobId);
   }

   public static synchronized void removePendingId(Integer jobId, String processName) {
      // Removes by object, not by index, because the argument is an Integer; each call also
      // overwrites the process name that the kill task matches against.
      getInstance().pendingIds.remove(jobId);
      ProcessKiller.processName = processName;
   }

}

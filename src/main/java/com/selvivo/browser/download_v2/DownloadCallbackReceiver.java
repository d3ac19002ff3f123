/*
 * Turns download broadcasts into listener calls: each intent must carry a non-empty action and a
 * DownloadTask parcelable, and the action picks which callback each listener in
 * DownloadManagerHelper's shared list receives. createIntentFilter names the nine actions this
 * receiver understands, to be used when registering it.
 */
package com.selvivo.browser.download_v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.DownloadListener;
import unnamed.DownloadManagerHelper;

/**
 * 接收下载状态广播并分发给下载监听器
 *
 */

public class DownloadCallbackReceiver extends  BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent  intent) {
        if(intent == null){
            return;
        }

        String action = intent.getAction();
        if(action  == null  ||  "".equals(action)){
            return;
        }

        // Intents without this extra are ignored, so no listener sees a null task.
        DownloadTask  task  =  (DownloadTask) intent.getParcelableExtra("extra_download_task_wrapper");
        if(task  ==  null){
            return;
        }

        for(DownloadListener  listener : DownloadManagerHelper.getInstance().listeners){
            // This stops the whole loop rather than skipping one entry: with listeners [a, null,
            // b] only a is called.
            if(listener == null){
                break;
            }
            // Cancel and pending actions match a branch but call nothing.
            if(action.equals("ace_browser_download_completed")){
                listener.onCompleted(task);
            }else if(action.equals("ace_browser_download_failed")){
                listener.onFailed(task);
            }else if(action.equals("ace_browser_download_progress_changed")){
                listener.onProgressChanged(task);
            }else if(action.equals("ace_browser_download_waiting")){
                listener.onWaiting(task);
            }else if(action.equals("ace_browser_paused_by_user")){
                listener.onPaused(task);
            }else if(action.equals("ace_browser_download_cancel")){
                // no callback for cancel
            }else if(action.equals("ace_browser_download_create")){
                listener.onCreated(task);
            }else if(action.equals("ace_browser_download_start")){
                listener.onStarted(task);
            }else if(action.equals("ace_browser_download_pending")){
                // no callback for pending
            }
        }
    }

    /**
     * 创建意图过滤
     * @return
     */
    public static  IntentFilter createIntentFilter(){
        // Cancel and pending are registered even though onReceive calls nothing for them, so those
        // broadcasts arrive and are dropped after the task check.
        IntentFilter  intentFilter = new IntentFilter("ace_browser_download_completed");
        intentFilter.addAction("ace_browser_download_failed");
        intentFilter.addAction("ace_browser_download_progress_changed");
        intentFilter.addAction("ace_browser_download_waiting");
        intentFilter.addAction("ace_browser_paused_by_user");
        intentFilter.addAction("ace_browser_download_cancel");
        intentFilter.addAction("ace_browser_download_create");
        intentFilter.addAction("ace_browser_download_start");
        intentFilter.addAction("ace_browser_download_pending");

        return  intentFilter;
    }
}

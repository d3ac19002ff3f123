/*
 * Builds and fires plain-text share intents. getShareTargets lists the installed ACTION_SEND
 * text/plain handlers in a fixed order: preferred social or share apps first, then one SMS app,
 * then optionally everything else, using CommonUtils to find the default SMS package. shareToSns
 * shares through shareText's system intent while the network is connected and through
 * SnsShareDialogActivity otherwise, and sendToPackage targets a single app.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.selvivo.launcher.snsshare.SnsShareDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShareUtils {
    /**
     * Preferred order of apps when isFilterNecessary is true.
     */
    private static final String[] socialAppPackages = new String[]{"com.facebook.katana", "com.twitter.android", "com.whatsapp", "com.bbm", "jp.naver.line.android", "com.skype.raider", "com.tencent.mm", "com.evernote", "com.evernote.world", "com.sec.android.app.snotebook", "com.ideashower.readitlater.pro", "kik.android", "com.facebook.orca", "com.kakao.talk", "com.sina.weibo", "com.google.android.apps.plus", "com.google.android.gm", "com.yahoo.mobile.client.android.mail", "com.vkontakte.android"};
    /**
     * Preferred order of apps when isFilterNecessary is false.
     */
    private static final String[] shareAppPackages = new String[]{"com.facebook.katana", "com.twitter.android", "com.whatsapp", "com.bbm", "com.facebook.orca", "jp.naver.line.android", "com.tencent.mm", "com.google.android.gm", "kik.android", "com.sina.weibo", "com.google.android.apps.plus", "com.android.email", "com.kakao.talk", "com.vkontakte.android", "com.yahoo.mobile.client.android.mail", "com.ideashower.readitlater.pro", "com.pinterest"};
    /**
     * Fallback SMS apps, tried in this order only when the default SMS app cannot be resolved.
     */
    private static final String[] smsAppPackages = new String[]{"com.google.android.apps.messaging", "com.android.mms", "com.google.android.talk"};

    /**
     * Returns null when no app handles a plain-text send; otherwise the list's order follows the
     * package arrays rather than the system query.
     */
    public static List<ResolveInfo> getShareTargets(Context ctx, boolean isFilterNecessary, boolean isFullList) {
        System.currentTimeMillis();
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> targetApps = packageManager.queryIntentActivities(shareIntent, 0);
        if (targetApps == null || targetApps.isEmpty()) {
            return null;
        }
        int size = targetApps.size();
        // Keeps only the first ResolveInfo for each package, so an app with several share
        // activities adds one entry to the preferred part.
        Map<String, ResolveInfo> resolveInfoMap = new HashMap(targetApps.size());
        for (ResolveInfo ri : targetApps) {
            String packageName = ri.activityInfo.packageName;
            if (!resolveInfoMap.containsKey(packageName)) {
                resolveInfoMap.put(packageName, ri);
            }
        }
        List<ResolveInfo> result = new ArrayList();
        String[] packages = shareAppPackages;
        if (isFilterNecessary) {
            packages = socialAppPackages;
        }
        // Packages that are not installed are skipped; with only com.whatsapp and
        // com.twitter.android installed and no filter, the result starts with twitter and then
        // whatsapp, as in shareAppPackages.
        for (String pkg : packages) {
            ResolveInfo socialApp = (ResolveInfo) resolveInfoMap.get(pkg);
            if (socialApp != null) {
                result.add(socialApp);
            }
        }
        ResolveInfo smsApp = null;
        String defSmsApp = CommonUtils.getDefaultSmsPackageName(ctx);
        // A null or empty default SMS name, or one without a text/plain send activity, falls
        // through to the fallback list.
        if (!TextUtils.isEmpty(defSmsApp)) {
            smsApp = (ResolveInfo) resolveInfoMap.get(defSmsApp);
        }
        if (smsApp == null) {
            // Adds at most one SMS app, the first fallback that is present.
            for (String sms : smsAppPackages) {
                smsApp = (ResolveInfo) resolveInfoMap.get(sms);
                if (smsApp != null) {
                    result.add(smsApp);
                    break;
                }
            }
        } else {
            result.add(smsApp);
        }
        // Appends the remaining activities from the raw query in system order; because
        // containsPackage compares package names, further activities of a package already listed
        // are left out.
        if (isFullList) {
            for (int i = 0; i < size; i++) {
                ResolveInfo info = (ResolveInfo) targetApps.get(i);
                if (!containsPackage(result, info)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * Matches by package name, not by activity, and a null info is never contained.
     */
    private static boolean containsPackage(List<ResolveInfo> list, ResolveInfo info) {
        if (info == null) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(((ResolveInfo) list.get(i)).activityInfo.packageName, info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static final void shareToSns(Context context, String dialogTitle, int from, String defaultText, String webUrl) {
        // Online, the message and URL go out as one text on two lines; offline, the app's own
        // dialog activity receives them as separate extras.
        if (NetworkUtils.isConnected(context)) {
            if (TextUtils.isEmpty(webUrl)) {
                shareText(context, defaultText, dialogTitle);
            } else {
                shareText(context, defaultText + "\n" + webUrl, dialogTitle);
            }
            return;
        }
        Intent it = new Intent(context, SnsShareDialogActivity.class);
        if (!(context instanceof Activity)) {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required when starting an activity
            // from a non-Activity context.
            it.setFlags(268435456);
        }
        it.putExtra("extra_sns_subject", dialogTitle);
        it.putExtra("extra_from", from);
        it.putExtra("extra_sns_message", defaultText);
        if (!TextUtils.isEmpty(webUrl)) {
            it.putExtra("extra_web_url", webUrl);
        }
        context.startActivity(it);
    }

    /**
     * Does nothing for an empty package name; failures such as a missing app or an app without a
     * text send activity are swallowed.
     */
    public static void sendToPackage(Context ctx, String packageName, String message) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                if (!TextUtils.isEmpty(message)) {
                    // The same text goes under EXTRA_TEXT, sms_body and content, so a receiver
                    // that reads any one of these keys finds it.
                    shareIntent.putExtra("android.intent.extra.TEXT", message);
                    shareIntent.putExtra("sms_body", message);
                    shareIntent.putExtra("content", message);
                }
                shareIntent.setPackage(packageName);
                shareIntent.addFlags(268435456);
                ctx.startActivity(shareIntent);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Sends an implicit text/plain send intent without a chooser, adding the subject and text only
     * when they are non-empty; a launch failure, such as having no handler, is ignored.
     */
    public static void shareText(Context ctx, String content, String tip) {
        boolean hasContent = !TextUtils.isEmpty(content);
        boolean hasTip = !TextUtils.isEmpty(tip);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        if (hasTip) {
            intent.putExtra("android.intent.extra.SUBJECT", tip);
        }
        if (hasContent) {
            intent.putExtra("android.intent.extra.TEXT", content);
        }
        intent.addFlags(268435456);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

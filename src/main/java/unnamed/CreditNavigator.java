package unnamed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.ui.BaseCreditActivity;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.ellalor.credit.ui.CreditHistoryActivity;
import org.ellalor.credit.ui.GoodsDetailActivity;
import org.ellalor.credit.ui.RedeemResultActivity;
import org.ellalor.credit.ui.StoreListActivity;

/**
 * Credit-related navigation and dialog helpers.
 * These methods handle starting activities with proper flags, extras, and fallbacks.
 */
public final class CreditNavigator {

    public static void openStoreList(Context context) {
        Intent intent = new Intent(context, StoreListActivity.class);
        ViewFinder.startActivity(context, intent, false);
    }

    public static void openRedeemResult(Context context, CreditExchangeModel redeemModel) {
        Intent intent = new Intent(context, RedeemResultActivity.class);
        intent.putExtra("exchange_model", redeemModel);
        ViewFinder.startActivity(context, intent, false);
    }

    /**
     * Builds and shows a centered tips dialog, or returns null when there is no context.
     * listeners[0] handles confirm and listeners[1] handles cancel; either may be absent or null.
     * Layout id 0 picks the default layout. A custom layout must contain all four view ids.
     */
    public static Dialog createTipsDialog(final Context ctx, int layoutId, String title, String content, String sureBtn, boolean cancelable, final View.OnClickListener... listeners) {
        if (ctx == null) {
            return null;
        }
        final Dialog dialog = new Dialog(ctx, R.style.Dialog_Center);
        // cancelable controls both touch-outside dismissal and whether the cancel button shows.
        dialog.setCanceledOnTouchOutside(cancelable);
        int res = layoutId == 0 ? R.layout.cd_dialog_tips : layoutId;
        View view = LayoutInflater.from(ctx).inflate(res, null);
        TextView tipsTitle = (TextView) view.findViewById(R.id.tips_title_tv);
        TextView tipsContent = (TextView) view.findViewById(R.id.dialog_tips_content_tv);
        TextView btnSure = (TextView) view.findViewById(R.id.dialog_tips_sure_tv);
        View btnCancel = view.findViewById(R.id.dialog_tips_cancel_tv);

        if (!cancelable) {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            btnCancel.setVisibility(View.INVISIBLE);
        }
        // Empty strings leave the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tipsTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tipsContent.setText(content);
        }
        if (!TextUtils.isEmpty(sureBtn)) {
            btnSure.setText(sureBtn);
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses before calling back, while cancel calls back first and then
                // dismisses.
                DialogUtils.dismissDialog(dialog);
                if (listeners != null && listeners.length > 0 && listeners[0] != null) {
                    listeners[0].onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null && listeners.length > 1 && listeners[1] != null) {
                    listeners[1].onClick(v);
                }
                DialogUtils.dismissDialog(dialog);
            }
        });

        dialog.setContentView(view);
        DialogUtils.showDialog(dialog);
        return dialog;
    }

    public static Dialog showTipsDialog(Context ctx, int layoutId, String title, String content, String sureBtn, final View.OnClickListener... listeners) {
        return createTipsDialog(ctx, layoutId, title, content, sureBtn, true, listeners);
    }

    public static Dialog showDefaultTipsDialog(Context ctx, String title, String content, String sureBtn, final View.OnClickListener... listeners) {
        return showTipsDialog(ctx, 0, title, content, sureBtn, listeners);
    }

    /**
     * Open CreditCenterActivity selecting a specific tab.
     *
     * @param context    Context
     * @param defaultTab tab to show
     */
    public static void openCreditCenterWithType(Context context, int defaultTab) {
        // CLEAR_TOP reuses an existing instance in the task and finishes the activities above it.
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        Intent intent = new Intent(context, CreditCenterActivity.class);
        intent.putExtra("show_type", defaultTab);
        intent.addFlags(flag);
        ViewFinder.startActivity(context, intent, true);
    }

    /**
     * Open the system share sheet for plain text content.
     *
     * @param context        Context
     * @param chooserTitle   Title shown in the chooser dialog
     * @param emailSubject   Subject for email-capable targets
     * @param shareContent   Text to share
     * @param preferredPkg   If non-empty, send directly to this package instead of showing the chooser
     */
    public static void shareText(Context context, String chooserTitle, String emailSubject, String shareContent, String preferredPkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // NEW_TASK allows starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(preferredPkg)) {
            // With a package set, the chooser is skipped and only that app's matching activity is
            // targeted.
            intent.setPackage(preferredPkg);
            ViewFinder.startActivity(context, intent, true);
        } else {
            Intent chooser = Intent.createChooser(intent, chooserTitle);
            ViewFinder.startActivity(context, chooser, true);
        }
    }

    /**
     * Start a jump-rule task. Handles various fallback cases: no rule defined,
     * rule defined but Activity not found, etc. Fires analytics at each step.
     *
     * @param context     Context
     * @param id          Task ID
     * @param inviteFrom  Invite source tag (may be null)
     */
    public static void startTask(Context context, int id, String inviteFrom) {
        // Task ids map to activity class names through the jump-rules properties. With no mapping,
        // or if the start throws, the click goes to CreditDynamicReceiver. Every path sends the
        // same click event, and only a successful start adds to_destination_s.
        CreditJumpRules rule = CreditJumpRules.getInstance(context);
        String classname = rule.get(String.valueOf(id));
        // The task id is stored on the host activity before branching, so it is set on every path.
        if (context != null && context instanceof BaseCreditActivity) {
            Bundle extras = new Bundle();
            extras.putInt("task_id", id);
            BaseCreditActivity activity = (BaseCreditActivity) context;
            activity.setExtras(extras);
        }
        if (TextUtils.isEmpty(classname)) {
            CreditDynamicReceiver.handleTaskClick(context, id);
            if (CreditConfig.Holder.instance.getTrackingHandler() != null) {
                Bundle args = new Bundle();
                args.putString("name_s", "CD_click_task");
                args.putString("from_source_s", "task_list_page");
                args.putString("category_s", "start_task");
                args.putString("id_s", String.valueOf(id));
                args.putString("flag_s", LoginChecker.isLoggedIn(context) ? "login" : "unlogin");
                CreditConfig.Holder.instance.getTrackingHandler().trackEvent(67262581, args);
            }
            return;
        }
        Intent intent = new Intent();
        // A ComponentName built from a bare class name resolves within this app's own package.
        intent.setComponent(new ComponentName(context, classname));
        intent.putExtra("task_id", id);
        intent.putExtra("credit_invite_from", inviteFrom);
        try {
            ViewFinder.startActivity(context, intent, true);
            if (CreditConfig.Holder.instance.getTrackingHandler() != null) {
                Bundle args = new Bundle();
                args.putString("name_s", "CD_click_task");
                args.putString("category_s", "start_task");
                args.putString("from_source_s", "task_list_page");
                args.putString("to_destination_s", classname);
                args.putString("id_s", String.valueOf(id));
                args.putString("flag_s", LoginChecker.isLoggedIn(context) ? "login" : "unlogin");
                CreditConfig.Holder.instance.getTrackingHandler().trackEvent(67262581, args);
            }
        } catch (Exception e) {
            CreditDynamicReceiver.handleTaskClick(context, id);
            if (CreditConfig.Holder.instance.getTrackingHandler() != null) {
                Bundle args = new Bundle();
                args.putString("name_s", "CD_click_task");
                args.putString("from_source_s", "task_list_page");
                args.putString("category_s", "start_task");
                args.putString("id_s", String.valueOf(id));
                args.putString("flag_s", LoginChecker.isLoggedIn(context) ? "login" : "unlogin");
                CreditConfig.Holder.instance.getTrackingHandler().trackEvent(67262581, args);
            }
        }
    }

    /**
     * Open GoodsDetailActivity for the given goods ID.
     *
     * @param context Context
     * @param goodsId Goods ID to display
     */
    public static void openGoodsDetail(Context context, int goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        ViewFinder.startActivity(context, intent, false);
    }

    /**
     * Open InviteFriendActivity.
     *
     * @param context    Context
     * @param inviteFrom Invite source tag (may be null)
     */
    public static void openInviteFriend(Context context, String inviteFrom) {
        Intent intent = new Intent().setClassName(context, "org.ellalor.credit.invite.ui.InviteFriendActivity");
        intent.putExtra("credit_invite_title", (String) null);
        intent.putExtra("credit_invite_content", (String) null);
        intent.putExtra("credit_invite_from", inviteFrom);
        ViewFinder.startActivity(context, intent, false);
    }

    /**
     * Open the invite page for a share channel (null: any).
     */
    public static void openChannelInvite(Context context, String channel) {
        openInviteFriend(context, channel);
    }

    /**
     * Open CreditCenterActivity with CLEAR_TOP so it replaces any existing instance.
     *
     * @param context Context (must not be null)
     */
    public static void openCreditCenter(Context context) {
        Intent intent = new Intent(context, CreditCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ViewFinder.startActivity(context, intent, false);
    }

    /**
     * Open the Ellalor browser on the given URL.
     *
     * @param context  Context
     * @param id       Product / task ID to associate
     * @param title    Page title
     * @param urlToGo  URL to load
     */
    public static void openBrowser(Context context, int id, String title, String urlToGo) {
        // Implicit action made of the package name plus a fixed suffix. It resolves only to an
        // activity declaring that action.
        Intent intent = new Intent(context.getPackageName() + ".ellalor.activity.browserimp");
        intent.putExtra("url", urlToGo);
        intent.putExtra("active_id", id);
        intent.putExtra("name", title);
        ViewFinder.startActivity(context, intent, false);
    }

    /**
     * Open CreditHistoryActivity with the single_product flag set.
     *
     * @param context Context
     */
    public static void openCreditHistory(Context context) {
        Intent intent = new Intent(context, CreditHistoryActivity.class);
        intent.putExtra("single_product", true);
        ViewFinder.startActivity(context, intent, false);
    }
}

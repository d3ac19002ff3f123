/*
 * Builds the invite page's header card and turns taps on its share buttons into invite shares. The
 * constructor inflates the layout and, when an image URL is given, shows a remote top image in
 * place of the task panel. It paints the two background panels from theme colours and makes this
 * holder the click listener of all eight channel views. onClick logs the tap and sends logged-out
 * users to login; otherwise it takes the invite link from a per-channel cache, or fetches and
 * caches it, then calls shareTo. shareTo builds the message and sends it by view id to a Facebook
 * dialog, SMS, the clipboard or a generic text share, reporting loading state through the
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.invite.ui.InviteFriendActivity;

/**
 * Apart from the eight channel views, the visible content of this holder is written from outside:
 * InviteHeaderAdapter.onBindHolder fills the four public text views and sets the task and balance
 * fields.
 */
public final class InviteFloatHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public final TextView titleView;
    public final TextView pointView; // 积分
    public final TextView friend500View; // 好友任务奖励1
    public final TextView friend1000View; // 好友任务奖励2

    /**
     * Both tasks are assigned by the adapter's bind and are not read anywhere inside this class.
     */
    public CreditTaskModel firstTask;
    public CreditTaskModel secondTask;
    private ImageView topImageView;
    private View taskLayout;
    public Context context;
    /**
     * Total red-envelope reward computed at bind; here only its sign matters, choosing
     * "has_balance" or "no_balance" in the click event.
     */
    public float balance;
    /**
     * Read by shareCallback to name the channel; 1001 and 1002 are the codes passed when
     * registering the Messenger and the Facebook dialog. No line in this class assigns it.
     */
    public int shareChannel;
    /**
     * Looked up from the system on the first copy tap and reused after that.
     */
    private ClipboardManager clipboardManager = null;
    /**
     * Created on the first Facebook or Messenger share and reused, so both dialogs register on the
     * same manager.
     */
    public CallbackManager callbackManager;
    /**
     * Link for the channel being shared, set from the cache or the network before shareTo runs;
     * shareTo reads it for the message and the dialog URL, so it must be set first.
     */
    String inviteUrl;
    InviteShareListener listener;
    String shareTitle;
    String shareContent;

    /**
     * shareTitle and shareContent make up the message. A non-empty imageUrl swaps the task panel
     * for that image. shareListener may be null, because every use of it is null-checked.
     */
    public InviteFloatHolder(Context context, ViewGroup parent, String shareTitle, String shareContent,String imageUrl, InviteShareListener shareListener) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        super(LayoutInflater.from(context).inflate(R.layout.layout_item_intite_friend_float, parent, false));
        this.context = context;

        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.listener = shareListener;
        /* 设置背景 */
        View rlDialogRoot = (RelativeLayout) itemView.findViewById(R.id.rl_dialog_root);
        View rlDialogSencondRoot = (RelativeLayout) itemView.findViewById(R.id.rl_dialog_second_root);
        topImageView = (ImageView) itemView.findViewById(R.id.invite_page_top_img); // 顶部
        taskLayout = itemView.findViewById(R.id.invite_task_layout);
        // Any failure while showing the top image is swallowed so the card still builds; views
        // keep whatever visibility was set before the throw.
        try {
            // With an image, the task panel goes INVISIBLE rather than GONE, so it still takes up
            // its space in the layout behind the image.
            if(!TextUtils.isEmpty(imageUrl)){
                topImageView.setVisibility(View.VISIBLE);
                taskLayout.setVisibility(View.INVISIBLE);
                // The image is requested only when a loader is registered; bg_rp_invite_def is
                // passed as the placeholder drawable.
                if (AnalyticsHelper.getImageLoader() != null) {
                    AnalyticsHelper.getImageLoader();
                    ImageLoader.loadImage(this.context, topImageView, imageUrl, this.context.getResources().getDrawable(R.drawable.bg_rp_invite_def));
                }
            }
        } catch (Throwable t) { // 忽略加载顶部图片时的异常
        }


        TextView fbMsgView = (TextView) itemView.findViewById(R.id.tv_way_fb_msg);
        TextView whatsAppView = (TextView) itemView.findViewById(R.id.tv_way_what_app);
        TextView smsView = (TextView) itemView.findViewById(R.id.tv_way_sms);
        TextView snapChatView = (TextView) itemView.findViewById(R.id.tv_way_snap_chat);
        TextView fbView = (TextView) itemView.findViewById(R.id.tv_way_fb);
        TextView twitterView = (TextView) itemView.findViewById(R.id.tv_way_twitter);
        TextView googlePlusView = (TextView) itemView.findViewById(R.id.tv_way_gp);
        TextView copyUrlView = (TextView) itemView.findViewById(R.id.tv_copy_url);
        // These four are final fields, so they must be assigned here in the constructor.
        titleView = (TextView) itemView.findViewById(R.id.tv_invite_title);
        pointView = (TextView) itemView.findViewById(R.id.tv_invite_point);
        friend500View = (TextView) itemView.findViewById(R.id.tv_friend_500);
        friend1000View = (TextView) itemView.findViewById(R.id.tv_friend_1000);

        /* 从主题读取邀请弹窗的背景颜色 */
        if (context.getTheme() != null) {
            // Theme attributes take priority; each colour falls back to its resource colour when
            // the theme does not define it. The array is recycled once both colours are read.
            TypedArray array = context.getTheme().obtainStyledAttributes(R.styleable.InviteFriendBgStyle);
            final int mainColor = array.getColor(R.styleable.InviteFriendBgStyle_invite_dialog_main_color, context.getResources().getColor(R.color.invite_float_main_color));
            final int secondColor = array.getColor(R.styleable.InviteFriendBgStyle_invite_dialog_second_color, context.getResources().getColor(R.color.invite_float_second_color));
            array.recycle();

            // The cast truncates the pixel dimension, e.g. 12.7 px becomes 12, whereas the second
            // panel below keeps the float value.
            int mainConerRadius = (int) context.getResources().getDimension(R.dimen.invite_friend_corner_radius);
            // findViewById returns null when the layout lacks the id, so each panel is painted
            // only if it was found.
            if(rlDialogRoot != null) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(mainColor);
                gd.setCornerRadius(mainConerRadius);
                gd.setShape(GradientDrawable.RECTANGLE);
                rlDialogRoot.setBackgroundDrawable(gd);
            }

            if(rlDialogSencondRoot != null) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(secondColor);
                float rl2fRadius = rlDialogSencondRoot.getContext().getResources().getDimension(R.dimen.invite_friend_corner_radius);
                // setCornerRadii takes four x,y pairs in the order top-left, top-right,
                // bottom-right, bottom-left. The zeros keep the top two corners square and round
                // only the bottom two.
                gd.setCornerRadii(new float[]{
                        0, 0, 0, 0,
                        rl2fRadius, rl2fRadius, rl2fRadius, rl2fRadius
                });
                gd.setShape(GradientDrawable.RECTANGLE);
                rlDialogSencondRoot.setBackgroundDrawable(gd);
            }
        }

        // All eight channel views share this one listener; onClick tells them apart by view id.
        whatsAppView.setOnClickListener(this);
        fbView.setOnClickListener(this);
        googlePlusView.setOnClickListener(this);
        fbMsgView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        copyUrlView.setOnClickListener(this);
        snapChatView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
    }

    /**
     * 分享渠道点击：未登录时跳转登录，已登录时获取邀请链接后分享
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The channel comes only from the view id, e.g. tv_way_sms gives "sms"; an id outside the
        // eight gives null.
        final int viewId = v.getId();
        final String channel = getChannelName(viewId);
        // The tap event is logged only when a tracker exists. style_s is "banner" when a picture
        // is configured under redpack.invite.pic and "credit" otherwise; flag_s records the login
        // state at the moment of the tap.
        CreditStatsTracker stats = CreditConfig.Holder.mAnalyticsSdk.getTracker();
        if (stats != null) {
            String bannerUrl = RedpackGlobalConfig.getInstance(context).get("redpack.invite.pic", null);
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "account_invite_friend");
            bundle.putString("category_s", channel);
            bundle.putString("style_s", TextUtils.isEmpty(bannerUrl) ? "credit" : "banner");
            bundle.putString("type_s", balance > 0 ? "has_balance" : "no_balance");
            bundle.putString("flag_s", LoginChecker.isLoggedIn(context) ? "login" : "unLogin");
            CreditConfig.Holder.mAnalyticsSdk.getTracker().logEvent(67262581, bundle);
        }

        // A logged-out user is sent to the login screen with a source bundle and the method
        // returns, so this tap does not share after login.
        if (!LoginChecker.isLoggedIn(context)) { /* 没登录 */
            Bundle bundle = new Bundle();
            bundle.putString("from_source_s", "invite_friend");
            bundle.putString("flag_s", BnUtils.isBnEnabled(context) ? "red_envelope_user" : "points_user");
            BaseLoginActivity.start(context, bundle);
            CreditStatsTracker loginStats = CreditConfig.Holder.mAnalyticsSdk.getTracker();
            if (loginStats != null) {
                Bundle loginBundle = new Bundle();
                loginBundle.putString("name_s", "account_invite_friend_old");
                loginBundle.putString("action_s", "share");
                loginBundle.putString("to_destination_s", "login_page");
                CreditConfig.Holder.mAnalyticsSdk.getTracker().logEvent(67244405, loginBundle);
            }
            return;
        }
        /* 分享点击 */
        String channelName = null;
        // The view tag, when it is a String, is handed to shareTo as the value for its
        // installed-app check; without a String tag that check is skipped.
        if (v.getTag() != null && v.getTag() instanceof String) {
            channelName = (String) v.getTag();
        }
        if (LoginChecker.isLoggedIn(context)) {
            BnUtils.isBnEnabled(context);
            final String inviteChannel = getChannelName(viewId);
            /*邀请好友：以前缓存了分享链接*/
            inviteUrl = CreditValueStore.getStringValue(context, "key_invite_url_" + inviteChannel);
            // Links are cached per channel, e.g. under "key_invite_url_sms", so a later tap on the
            // same channel shares at once without a request.
            if (!TextUtils.isEmpty(inviteUrl)) {
                shareTo(viewId, channelName, inviteChannel);
            } else {
                // Copied into a final local so the anonymous callback can use it.
                final String tag = channelName;
                /* 加载数据 */
                new CreditController(context).loadInviteShareLink(inviteChannel, new NetRequestCallback() {
                    // The response is read as a JSON string. Its "url" field is stored as the
                    // current link and cached under the channel key before sharing. An empty
                    // response or malformed JSON ends here with nothing cached and nothing shared.
                    @Override
                    public void onSuccess(Object response) {
                        boolean canShare = true;
                        String result = (String) response;
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                inviteUrl = jsonObject.optString("url");
                                CreditValueStore.setStringValue(context, "key_invite_url_" + inviteChannel, inviteUrl);
                                if (canShare) {
                                    shareTo(viewId, tag, inviteChannel);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }

                    // A failed request shares nothing and shows no message from here; the loading
                    // indicator is only hidden in onFinish.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onStart() {
                        // Shows the loading indicator, passing true as the cancelable argument,
                        // while the link request runs.
                        if (listener != null) {
                            listener.showLoading("", true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (listener != null) {
                            listener.hideLoading();
                        }
                    }
                });
            }
        }
    }

    /**
     * One callback serves both Facebook dialogs. It logs result_code_s "1" on success and "0" on
     * error, and nothing on cancel. Any shareChannel value other than 1001 or 1002 gives an empty
     * category.
     */
    private FacebookCallback shareCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object result) {
            String channel = "";
            if (shareChannel == 1001) {
                channel = "messenger";
            } else if (shareChannel == 1002) {
                channel = "facebook";
            }
            if (CreditConfig.Holder.mAnalyticsSdk.getTracker() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "account_invite_friend");
                bundle.putString("action_s", "share");
                bundle.putString("category_s", channel);
                bundle.putString("result_code_s", "1");
                CreditConfig.Holder.mAnalyticsSdk.getTracker().logEvent(67244405, bundle);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(ShareError error) {

            String channel = "";
            if (shareChannel == 1001) {
                channel = "messenger";
            } else if (shareChannel == 1002) {
                channel = "facebook";
            }
            if (CreditConfig.Holder.mAnalyticsSdk.getTracker() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "account_invite_friend");
                bundle.putString("action_s", "share");
                bundle.putString("category_s", channel);
                bundle.putString("result_code_s", "0");
                CreditConfig.Holder.mAnalyticsSdk.getTracker().logEvent(67244405, bundle);
            }
        }
    };

    /**
     * 分享
     * @param viewId 点击的view对应的id
     * @param tag 点击view的tag，用于检查对应应用是否已安装
     * @param channelName 渠道名
     */
    public void shareTo(int viewId, String tag, String channelName) {
        // The whole share runs inside one try; any exception that escapes the inner handlers just
        // hides the loading indicator.
        try {
            // The install check runs only for a non-empty tag other than "unknown". If that app is
            // missing, a notice is shown and an event is logged, then it returns before loading is
            // shown.
            if (!TextUtils.isEmpty(tag)
                    && !AppInstallChecker.isInstalled(context, tag) && !"unknown".equals(tag)) {
                AnalyticsHelper.getNotifier().show(context.getApplicationContext(), -4116,
                        context.getResources().getString(R.string.invite_friend_no_app));
                if (CreditConfig.Holder.mAnalyticsSdk.getTracker() != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("name_s", "account_invite_friend_old");
                    arguments.putString("action_s", "share");
                    arguments.putString("to_destination_s", "login_page");
                    CreditConfig.Holder.mAnalyticsSdk.getTracker().logEvent(67244405, arguments);
                }
                return;
            }
            // Loading is shown before dispatch. Only the copy branch and the outer catch hide it
            // in this method.
            if (listener != null) {
                listener.showLoading("", true);
            }
            // Message text is title, content, then the link in brackets, e.g. title "A", content
            // "B", link "U" gives "AB( U )".
            CharSequence textCharSequence = TextUtils.concat(shareTitle, shareContent, "( ", inviteUrl, " )");
            // This local hides the field of the same name: this.shareContent below passes only the
            // field to the dialogs, while SMS, clipboard and generic shares get this full text.
            String shareContent = textCharSequence.toString();
            // If building or showing the dialog throws, including when context is not an Activity
            // and the cast fails, the catch falls back to the generic text share.
            if (viewId == R.id.tv_way_fb_msg) { /* Messenger */
                try {
                    if (callbackManager == null) {
                        callbackManager = CallbackManager.Factory.create();
                    }
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                    builder.setContentTitle(shareTitle);
                    builder.setContentDescription(this.shareContent);
                    builder.setContentUrl(Uri.parse(inviteUrl));
                    MessengerShareDialog messengerShareDialog = new MessengerShareDialog((Activity) context);
                    // Request code 1001 is the value shareCallback maps to "messenger".
                    messengerShareDialog.registerCallback(callbackManager, shareCallback, 1001);
                    messengerShareDialog.show(builder.build());
                } catch (Exception e) {
                    String text = context.getResources().getString(R.string.credit_invite_friend);
                    // 改用通用分享
                    CreditNavigator.shareText(context, text, shareTitle, shareContent, tag);
                }
            } else if (viewId == R.id.tv_way_what_app) { /* whatsApp */
                String text = context.getResources().getString(R.string.credit_invite_friend);
                CreditNavigator.shareText(context, text, shareTitle, shareContent, tag);
            } else if (viewId == R.id.tv_way_sms) { /* 短信 */
                // SMS gets the full message text including the bracketed link.
                SmsSharer.share(context, shareContent);
            } else if (viewId == R.id.tv_way_snap_chat) { /* snapChat */
                String text = context.getResources().getString(R.string.credit_invite_friend);
                CreditNavigator.shareText(context, text, shareTitle, shareContent, tag);
            } else if (viewId == R.id.tv_way_fb) { /* face book */
                try {
                    if (callbackManager == null) {
                        callbackManager = CallbackManager.Factory.create();
                    }
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                    builder.setContentTitle(shareTitle);
                    builder.setContentDescription(this.shareContent);
                    builder.setContentUrl(Uri.parse(inviteUrl));
                    FacebookShareDialog facebookShareDialog = new FacebookShareDialog((Activity) context);
                    // Request code 1002 is the value shareCallback maps to "facebook".
                    facebookShareDialog.registerCallback(callbackManager, shareCallback, 1002);
                    facebookShareDialog.show(builder.build());
                } catch (Exception e) {
                    String text = context.getResources().getString(R.string.credit_invite_friend);
                    // 改用通用分享
                    CreditNavigator.shareText(context, text, shareTitle, shareContent, tag);
                }
            } else if (viewId == R.id.tv_way_twitter) { /* twitter */
                String text = context.getResources().getString(R.string.credit_invite_friend);
                CreditNavigator.shareText(context, text, shareTitle, shareContent, tag);
            } else if (viewId == R.id.tv_way_gp) { /* Google Plus */
                String text = context.getResources().getString(R.string.credit_invite_friend);
                CreditNavigator.shareText(context, text, shareTitle, shareContent, tag);
            } else if (viewId == R.id.tv_copy_url) { /* 复制 */
                // The copied text is the whole message, not only the link. After copying, a notice
                // is shown and loading is hidden, because nothing else follows this step.
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                }
                final ClipData clipData = ClipData.newPlainText("url", shareContent);
                clipboardManager.setPrimaryClip(clipData);
                AnalyticsHelper.getNotifier().show(context.getApplicationContext(), -4116,
                        context.getResources().getString(R.string.cd_copy_link_notice));

                if (listener != null) {
                    listener.hideLoading();
                }
            }
            // Every channel except copyURL calls showFloatView(null) on the hosting
            // InviteFriendActivity; if context is another type, the cast throws into the outer
            // catch.
            if (!TextUtils.equals(channelName, "copyURL")) {
                ((InviteFriendActivity) context).showFloatView(null);
            }
            // Share event with the channel name used as both category and destination.
            if (CreditConfig.Holder.mAnalyticsSdk.getTracker() != null) {
                Bundle arguments = new Bundle();
                arguments.putString("name_s", "account_invite_friend_old");
                arguments.putString("action_s", "share");
                arguments.putString("category_s", channelName);
                arguments.putString("to_destination_s", channelName);
                CreditConfig.Holder.mAnalyticsSdk.getTracker().logEvent(67262581, arguments);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.hideLoading();
            }
        }
    }

    /**
     * 获取分享渠道名称
     * @param viewId
     * @return
     */
    private static String getChannelName(int viewId) {
        // Maps each of the eight share view ids to the name used in cache keys and analytics; any
        // other id returns null, which would make the cache key "key_invite_url_null".
        if (viewId == R.id.tv_way_fb_msg) {
            return "messenger";
        } else if (viewId == R.id.tv_way_what_app) {
            return "whatsapp";
        } else if (viewId == R.id.tv_way_sms) {
            return "sms";
        } else if (viewId == R.id.tv_way_snap_chat) {
            return "snapchat";
        } else if (viewId == R.id.tv_way_fb) {
            return "facebook";
        } else if (viewId == R.id.tv_way_twitter) {
            return "twitter";
        } else if (viewId == R.id.tv_way_gp) {
            return "google+";
        } else if (viewId == R.id.tv_copy_url) {
            return "copyURL";
        }
        return null;
    }
}

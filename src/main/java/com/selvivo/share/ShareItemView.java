/*
 * Lays out a horizontal row of share-target icons from a list of resolved activities, plus one
 * trailing tile that opens the shared-app settings screen. The adapter draws each tile from
 * resolveInfos and the shared size fields and treats position itemCount - 1 as the add tile; the
 * click handler uses the same position rule. Tapping a regular tile sends the share to that
 * target's package, tagged with sourceTag. Tapping the add tile gathers every available share
 * target, marks the ones already shown, and passes that list to the settings activity.
 */
package com.selvivo.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.copy.SelectedAppResolveInfo;
import com.selvivo.copy.SharedAppSettingsActivity;
import com.selvivo.browser.R;
import com.selvivo.launcher.search.channel.ChannelHorizontalListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShareUtils;
import unnamed.StorageChecker;
import unnamed.ToastUtils;

public class ShareItemView extends ChannelHorizontalListView implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    /**
     * Application context, used for inflation, package lookups and starting activities.
     */
    private Context appContext;
    private List<ResolveInfo> resolveInfos;
    /**
     * Total tile count including the add tile; positions below itemCount - 1 index into
     * resolveInfos, so it must not exceed resolveInfos.size() + 1.
     */
    private int itemCount;
    private String sourceTag;
    private AppGridAdapter adapter;
    private boolean selectable = false;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int spacing = 0;
    /**
     * Any nonzero value is passed to getShareTargets as true.
     */
    private int filterFlag;

    public ShareItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        appContext = context.getApplicationContext();
        inflater = LayoutInflater.from(appContext);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks do nothing until the list of targets is set.
        if (resolveInfos != null) {
            if (position == itemCount - 1) {
                Intent intent = new Intent(appContext, SharedAppSettingsActivity.class);
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, required because the activity is started
                // from the application context rather than from an activity.
                intent.addFlags(268435456);
                List<ResolveInfo> shareTargets = ShareUtils
                        .getShareTargets(appContext, filterFlag != 0, true);
                // If no share targets come back, the settings screen is not opened.
                if (shareTargets != null) {
                    int size = shareTargets.size();
                    Bundle bundle = new Bundle();
                    ArrayList selectionList = new ArrayList();
                    int i = 0;
                    while (true) {
                        int index = i;
                        if (index >= size) {
                            break;
                        }
                        ResolveInfo resolveInfo = shareTargets.get(index);
                        SelectedAppResolveInfo selectedAppResolveInfo = new SelectedAppResolveInfo();
                        selectedAppResolveInfo.mInfo = resolveInfo;
                        // Example: shown apps A and B with available targets A, B and C give flags
                        // 1, 1 and 0.
                        if (StorageChecker.containsApp(resolveInfos, resolveInfo)) {
                            selectedAppResolveInfo.mSelected = 1;
                        } else {
                            selectedAppResolveInfo.mSelected = 0;
                        }
                        selectionList.add(selectedAppResolveInfo);
                        i = index + 1;
                    }
                    bundle.putParcelableArrayList("extra_shared_app", selectionList);
                    intent.putExtras(bundle);
                    appContext.startActivity(intent);
                }
            } else {
                // Launch failures are swallowed, so a missing or broken target does not propagate
                // out of the click handler.
                try {
                    ShareUtils.sendToPackage(appContext, resolveInfos.get(position).activityInfo.packageName,
                            sourceTag);
                } catch (Exception e) {
                    // Failures while launching the share target are ignored
                }
            }
        }
    }

    /**
     * Rebinds all tiles so that getView reapplies the icon and label sizes after a configuration
     * change.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter that turns resolveInfos into tiles, with the extra add tile counted in itemCount.
     */
    final class AppGridAdapter extends BaseAdapter {
        public final int getCount() {
            return itemCount;
        }

        public final Object getItem(int position) {
            // Returns null past the end of the list, which includes the add tile's position when
            // the count is the list size plus one.
            if (resolveInfos == null || resolveInfos.size() <= position) {
                return null;
            }
            return resolveInfos.get(position);
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        public final View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates a tile only when no recycled view is passed in; recycled views carry their
            // ViewHolder in the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_share_icon, viewGroup, false);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.label = (TextView) view.findViewById(R.id.title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The last position always shows the add label and icon, whatever resolveInfos holds.
            if (position == itemCount - 1) {
                viewHolder.label.setText(R.string.add);
                viewHolder.icon.setImageResource(R.drawable.ic_more_app_icon);
            } else {
                ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(position);
                // Icon and label are loaded through the package manager on every bind.
                viewHolder.icon.setImageDrawable(resolveInfo.loadIcon(appContext.getPackageManager()));
                viewHolder.label.setText(resolveInfo.loadLabel(appContext.getPackageManager()));
            }
            // Sizes are reset on every bind, so a recycled view picks up the current itemWidth and
            // itemHeight, with 10dp of padding on each side inside that box.
            ViewGroup.LayoutParams layoutParams = viewHolder.icon.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            viewHolder.icon.setLayoutParams(layoutParams);
            viewHolder.icon.setPadding(
                    ToastUtils.dpToPx(appContext, 10.0f)
                    , ToastUtils.dpToPx(appContext, 10.0f)
                    , ToastUtils.dpToPx(appContext, 10.0f)
                    , ToastUtils.dpToPx(appContext, 10.0f));
            ViewGroup.LayoutParams labelLayoutParams = viewHolder.label.getLayoutParams();
            // The label width follows itemHeight, not itemWidth.
            labelLayoutParams.width = itemHeight;
            viewHolder.label.setLayoutParams(labelLayoutParams);
            return view;
        }
    }

    /**
     * Caches the two child views of a tile so rebinding skips findViewById.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView label;
    }
}

/*
 * Lists credit tasks between a header and a footer. setData filters the incoming list in place,
 * and getDataCount adds two slots: position 0 is the header, positions 1 to n are tasks, and
 * position n + 1 is the "more tasks" footer. bindHolder fills the header with the stored score and
 * a login button. Each task row gets its icon, reward, progress and a status button whose text and
 * enabled state follow auto and completeState. A task click either claims a finished reward, by
 * notifying a receiver or uploading task records, or starts the task.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.ui.BaseCreditActivity;

public final class TaskListAdapter extends BaseListAdapter<List<CreditTaskModel>> {

    /**
     * Placeholder for remote task icons; it is loaded on the first task bind and reused
     * afterwards.
     */
    Drawable defaultIcon;

    @Override
    public final void setData(List<CreditTaskModel> data) {
        // Null or empty lists go straight to super.setData. The list passed in is modified in
        // place, so the caller sees the removals.
        if (data != null && !data.isEmpty()) {
            int inviteRegisterTaskId = CreditProperties.getInstance(context).getInviteRegisterTaskId();
            if (inviteRegisterTaskId > 0) {
                CreditTaskModel temp = new CreditTaskModel();
                temp.taskId = inviteRegisterTaskId;
                // List.remove(Object) finds the entry through CreditTaskModel.equals, so the
                // removal depends on how that equality treats taskId. An id of zero or less skips
                // the removal.
                data.remove(temp);
            }
            // Iterator.remove lets entries be dropped while walking the list without a
            // ConcurrentModificationException.
            Iterator<CreditTaskModel> it = data.iterator();
            final boolean isBnModuleFunEnable = RedpackGlobalConfig.getInstance(context).isRedpackEnabled();
            // drops type 8888 tasks, and cash tasks while the redpack feature is off
            while (it.hasNext()) {
                CreditTaskModel task = it.next();
                // Worked cases: with redpack off, a type 1 task with currency 5 is removed and one
                // with currency 0 is kept; with redpack on, only type 8888 tasks are removed.
                if (task.taskType != 8888 && (isBnModuleFunEnable || task.currency <= 0)) {
                    continue;
                }
                it.remove();
            }
        }
        super.setData(data);
    }

    public TaskListAdapter(Context context, RecyclerView rv) {
        super(context, rv);
    }

    @Override
    public final int getViewType(int position) {
        if (position == 0) {
            return 17;
        }

        // With 3 tasks getDataCount is 5, so position 4 is the footer and positions 1 to 3 are
        // tasks.
        if (position == getDataCount() - 1) {
            return 19;
        }

        return 18;
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 17:
                return new TaskHeaderViewHolder(inflater.inflate(
                        R.layout.cd_task_list_header, parent, false));
            case 18:
                return new TaskViewHolder(inflater.inflate(
                        R.layout.cd_item_task, parent, false));
            case 19:
                View footer = inflater.inflate(R.layout.cd_item_store_more_continue, parent, false);
                // The footer reuses the "more" layout with its text replaced by the more-tasks
                // string.
                TextView loadingText = (TextView) ViewFinder.find(footer, R.id.more_text_tv);
                loadingText.setText(R.string.cd_more_task_con);
                footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(footer) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
        }
        // getViewType yields only 17, 18 or 19, so this null is not returned for its types.
        return null;
    }

    @Override
    public final void bindHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getViewType(position)) {
            case 17:
                TaskHeaderViewHolder headerViewHolder = (TaskHeaderViewHolder) holder;
                // Shows whatever score CreditValueStore holds for this context at bind time.
                headerViewHolder.pointView.setText(String.valueOf(CreditValueStore.getScore(context)));
                // loggedIn is inherited from the base adapter; a logged-in user sees no login
                // button.
                if (loggedIn) {
                    headerViewHolder.loginButton.setVisibility(View.GONE);
                } else {
                    headerViewHolder.loginButton.setVisibility(View.VISIBLE);
                    headerViewHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle loginExtras = new Bundle();
                            loginExtras.putString("from_source_s", "task_list");
                            // The extras passed to BaseLoginActivity.start mark the user as a
                            // red-envelope or points user, depending on BnUtils.isBnEnabled.
                            loginExtras.putString("flag_s", BnUtils.isBnEnabled(context) ? "red_envelope_user" : "points_user");
                            BaseLoginActivity.start(context, loginExtras);

                            if (AnalyticsHelper.Holder.INSTANCE.getTracker() != null) {
                                Bundle loginExtrasAna = new Bundle();
                                loginExtrasAna.putString("name_s", "CD_click_login");
                                loginExtrasAna.putString("from_source_s", "Earn");
                                AnalyticsHelper.Holder.INSTANCE.getTracker().track(67262581, loginExtrasAna);
                            }
                        }
                    });
                }
                break;
            case 18:
                TaskViewHolder taskHolder = (TaskViewHolder) holder;
                // Minus one skips the header at position 0, so position 1 binds items[0].
                final CreditTaskModel task = items.get(position - 1);

                if (defaultIcon == null) {
                    defaultIcon = resources.getDrawable(R.drawable.credit_ic_credit_task_default);
                }
                // Type -1 tasks take their icon from a drawable named by task.img through
                // CreditUtils.getDrawableByName. Other tasks load task.img through the image
                // loader, only when one is registered, with defaultIcon as placeholder. Exceptions
                // on either path are swallowed.
                if (task.taskType == -1) {
                    try {
                        final Drawable icon = CreditUtils.getDrawableByName(context, task.img);
                        taskHolder.icon.setImageDrawable(icon);
                    } catch (Exception e) {
                    }
                } else if (CreditSDK.getImageLoader() != null) {
                    try {
                        CreditSDK.getImageLoader();
                        CreditImageLoader.loadIcon(context, taskHolder.icon, task.img, defaultIcon);
                    } catch (Exception e) {
                    }
                }

                taskHolder.titleView.setText(task.name);
                taskHolder.ruleView.setText(task.description);

                // A credit reward shows the number with a small point icon and 15 px of drawable
                // padding. A cash reward clears both and shows cashShow, or the formatted currency
                // when cashShow is empty. Both branches set padding and drawables because the
                // holder may be reused from the other kind of row.
                if (task.currency <= 0) {
                    taskHolder.scoreView.setCompoundDrawablePadding(15);
                    taskHolder.scoreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.credit_point_small, 0, 0, 0);
                    taskHolder.scoreView.setText(String.valueOf(task.credit));
                } else {
                    taskHolder.scoreView.setCompoundDrawablePadding(0);
                    taskHolder.scoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (TextUtils.isEmpty(task.cashShow)) {
                        taskHolder.scoreView.setText(CreditUtils.formatMoney(task.currency, task.cashSymbol, task.boon));
                    } else {
                        taskHolder.scoreView.setText(task.cashShow);
                    }
                }

                // Reset to the yellow background on every bind, since the completeState 2 and -1
                // branches below swap it and holders are reused.
                taskHolder.statusView.setBackgroundResource(R.drawable.cd_shadow_yellow_btn);
                // Progress text; completeNum 2 and limitNum 5 give "2/5".
                taskHolder.statusNumView.setText(String.valueOf(task.completeNum).concat("/").concat(String.valueOf(task.limitNum)));
                // Initial clickability: type -1 rows start disabled, but the branches below may
                // override it, so a type -1 task with auto 1 and completeState 0 ends up enabled.
                if (task.taskType == -1) {
                    taskHolder.itemView.setEnabled(false);
                } else {
                    taskHolder.itemView.setEnabled(true);
                }

                // For auto 1, completeState 0 enables both button and row, 1 shows the done text
                // and disables both, and -1 shows coming-soon and disables only the button. Any
                // other auto or completeState value leaves the status text and enabled state as
                // they were.
                if (task.auto == 1) {
                    if (task.completeState == 0) {
                        taskHolder.statusView.setText(R.string.get_credit_score);
                        taskHolder.statusView.setEnabled(true);
                        taskHolder.itemView.setEnabled(true);
                    } else if (task.completeState == 1) {
                        taskHolder.statusView.setText(R.string.get_credit_task_done);
                        taskHolder.statusView.setEnabled(false);
                        taskHolder.itemView.setEnabled(false);
                    } else if (task.completeState == -1) {
                        taskHolder.statusView.setBackgroundResource(R.drawable.cd_bg_oval_comming_yellow);
                        taskHolder.statusView.setText(R.string.coming_soon);
                        taskHolder.statusView.setEnabled(false);
                    }
                } else if (task.auto == 0) {
                    if (task.completeState == 0) {
                        taskHolder.statusView.setText(R.string.get_credit_score);
                        taskHolder.statusView.setEnabled(true);
                        taskHolder.itemView.setEnabled(true);
                    } else if (task.completeState == 1) {
                        taskHolder.statusView.setText(R.string.get_credit_task_done);
                        taskHolder.statusView.setEnabled(false);
                        taskHolder.itemView.setEnabled(false);
                    } else if (task.completeState == 2) {
                        taskHolder.statusView.setBackgroundResource(R.drawable.cd_bg_oval_pink);

                        if (task.currency > 0) {
                            taskHolder.statusView.setText(R.string.cd_task_receive);
                        } else {
                            taskHolder.statusView.setText(resources.getString(R.string.credit_get_few_score, task.unReceiveScore));
                        }
                        taskHolder.statusView.setEnabled(true);
                        taskHolder.itemView.setEnabled(true);
                    } else if (task.completeState == -1) {
                        taskHolder.statusView.setBackgroundResource(R.drawable.cd_bg_oval_comming_yellow);
                        taskHolder.statusView.setText(R.string.coming_soon);
                        taskHolder.statusView.setEnabled(false);
                    }
                }

                taskHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Created on each click; only its context is used, to query records and
                        // build the upload request.
                        CreditController controller = new CreditController(TaskListAdapter.this.context);
                        // Only auto 0 tasks in state 2 take the claim path; every other click
                        // falls through to startTask below.
                        if (task.auto == 0 && task.completeState == 2) {
                            if (task.currency > 0) {
                                // Cash rewards are handed to CreditDynamicReceiver, and nothing is
                                // uploaded from here.
                                CreditDynamicReceiver.notifyCashRewardClaim(TaskListAdapter.this.context, task);
                                return;
                            } else {

                                // Credit rewards first announce that the claim has started, then
                                // upload the task's stored records.
                                CreditDynamicReceiver.notifyRewardClaimStarted(TaskListAdapter.this.context, task.taskId);

                                if (AnalyticsHelper.Holder.INSTANCE.getTracker() != null) {
                                    Bundle map = new Bundle();
                                    map.putString("name_s", "CD_click_task");
                                    map.putString("category_s", "get_score");
                                    map.putString("from_source_s", "task_list_page");
                                    map.putString("flag_s", loggedIn ? "login" : "unLogin");
                                    AnalyticsHelper.Holder.INSTANCE.getTracker().track(67262581, map);
                                }
                                int taskId = task.taskId;
                                // Listener for the upload request. onStart and onFinish act only when
                                // the context is a BaseCreditActivity.
                                TaskDoneListener taskListener = new TaskDoneListener(TaskListAdapter.this.context) {

                                    @Override
                                    public void onStart() {
                                        if (TaskListAdapter.this.context instanceof BaseCreditActivity) {
                                            ((BaseCreditActivity) TaskListAdapter.this.context).showLoading("");
                                        }
                                    }

                                    @Override
                                    public void onFailure(int loadState, String msg) {

                                    }

                                    @Override
                                    public void onSuccess(CreditOverview creditOverview) {
                                        // Task state is cleared only on success; onFailure leaves
                                        // it untouched.
                                        super.onSuccess(creditOverview);
                                        CreditController.clearTaskState(TaskListAdapter.this.context, task.taskId);
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (TaskListAdapter.this.context instanceof BaseCreditActivity) {
                                            ((BaseCreditActivity) TaskListAdapter.this.context).hideLoading();
                                        }
                                    }
                                };
                                List<TaskRecord> records = TaskRecord.queryByTaskId(controller.context, taskId);
                                CreditTaskModel model = null;
                                // With no stored records, the task model loaded by id is sent
                                // instead, and if that is also missing the click ends without a
                                // request. When records exist, model stays null and only the
                                // records are sent.
                                if (records.size() == 0) {
                                    model = CreditTaskModel.loadTaskById(controller.context, taskId);
                                    if (model == null) {
                                        return;
                                    }
                                }
                                // Set before execute, so the listener already carries the task id
                                // when any callback runs.
                                taskListener.taskId = taskId;
                                // The parser receives the record count, which is zero when the
                                // model path is taken.
                                NetClient.getInstance(controller.context).newRequest()
                                        .url(CreditRequests.Urls.taskUploadUrl(controller.context))
                                        .requestType(17)
                                        .body(CreditRequests.Bodies.taskUploadBody(controller.context, records, model))
                                        .headerProvider(new RequestHeaderProvider(controller.context))
                                        .parser(new CreditOverviewParser(controller.context, records.size()))
                                        .callback(taskListener)
                                        .build()
                                        .execute();
                                // Logged after execute returns, independent of the upload's
                                // outcome.
                                if (AnalyticsHelper.Holder.INSTANCE.getTracker() != null) {
                                    Bundle uploadEvent = new Bundle();
                                    uploadEvent.putString("name_s", "CD_request_task_upload");
                                    uploadEvent.putString("trigger_s", String.valueOf(taskId));
                                    AnalyticsHelper.Holder.INSTANCE.getTracker().track(67244405, uploadEvent);
                                }
                                return;
                            }
                        }

                        // Non-claim clicks start the task with "task_list" as the source, then log
                        // an event when a tracker exists.
                        CreditNavigator.startTask(TaskListAdapter.this.context, task.taskId, "task_list");

                        if (AnalyticsHelper.Holder.INSTANCE.getTracker() != null) {
                            Bundle inviteEvents = new Bundle();
                            inviteEvents.putString("name_s", "account_invite_friend_old");
                            inviteEvents.putString("category_s", loggedIn ? "login" : "unLogin");
                            inviteEvents.putString("from_source_s", "task_list");
                            AnalyticsHelper.Holder.INSTANCE.getTracker().track(67240565, inviteEvents);
                        }

                    }
                });
                break;
        }
    }

    @Override
    public final int getDataCount() {
        // No tasks means zero rows, so neither header nor footer appears; otherwise two slots are
        // added, so 3 tasks give 5.
        int count = super.getDataCount();
        if (count <= 0) {
            return 0;
        }
        return count + 2;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only task rows hold an icon to release; header and footer holders go straight to super.
        if (holder != null && holder instanceof TaskViewHolder) {
            TaskViewHolder vh = (TaskViewHolder) holder;
            ImageRequest.recycle(vh.icon);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Holds the header's score text and its login button.
     */
    static final class TaskHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView pointView;
        TextView loginButton;

        public TaskHeaderViewHolder(View itemView) {
            super(itemView);
            this.pointView = (TextView) ViewFinder.find(itemView, R.id.point_tv);
            this.loginButton = (TextView) ViewFinder.find(itemView, R.id.login_btn);
        }
    }
}

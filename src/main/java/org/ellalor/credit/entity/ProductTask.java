/*
 * Pairs one product with its list of credit tasks, built from a server JSON object or rebuilt from
 * a Parcel. While parsing, tasks that have an entry in the locally stored CreditListUpdater state
 * map get completeState 2, and the list is then sorted by completeState, highest first.
 * Collections.sort is stable, so tasks with the same state keep their JSON order.
 */
package org.ellalor.credit.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CreditListUpdater;

public class ProductTask implements Parcelable {
    public ProductModel product;
    public List<CreditTaskModel> tasks;

    public ProductTask() {
    }

    /**
     * Reads the product and then the task list, in the same order writeToParcel writes them.
     */
    protected ProductTask(Parcel in) {
        product = in.readParcelable(ProductModel.class.getClassLoader());
        tasks = in.createTypedArrayList(CreditTaskModel.CREATOR);
    }

    /**
     * Returns null for null input; tasks stays null when p_tasks is missing or empty, so callers
     * must null-check it.
     */
    public static ProductTask parse(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        ProductTask model = new ProductTask();
        JSONObject object = json.optJSONObject("product");
        model.product = ProductModel.parse(object);

        JSONArray arr = json.optJSONArray("p_tasks");
        if (arr != null && arr.length() > 0) {
            model.tasks = new ArrayList<CreditTaskModel>();
            int count = arr.length();
            // The state map is fetched once, before the loop, rather than once per task.
            final SparseArray<CreditListUpdater> taskStates = CreditListUpdater.getTaskStates(context);
            for (int i = 0; i < count; i++) {
                final CreditTaskModel task = CreditTaskModel.parse(arr.optJSONObject(i));
                if (task != null) {
                    // Having any entry for the task id marks the task with state 2, whatever that
                    // entry holds.
                    CreditListUpdater state = taskStates.get(task.taskId);
                    if (state != null) {
                        task.completeState = 2;
                    }
                    model.tasks.add(task);
                }
            }
            //对task列表进行排序
            Collections.sort(model.tasks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    CreditTaskModel task1 = (CreditTaskModel) lhs;
                    CreditTaskModel task2 = (CreditTaskModel) rhs;
                    //完成状态相同时视为相等
                    if (task1.completeState == task2.completeState) {
                        return 0;
                    }
                    // Sorts in descending order: comparing a task in state 0 with one in state 2
                    // gives 2 - 0 = 2, so the state-2 task sorts first.
                    return task2.completeState - task1.completeState;
                }
            });
        }
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(product, flags);
        dest.writeTypedList(tasks);
    }

    public static final Parcelable.Creator<ProductTask> CREATOR = new Parcelable.Creator<ProductTask>() {
        @Override
        public ProductTask createFromParcel(Parcel in) {
            return new ProductTask(in);
        }

        @Override
        public ProductTask[] newArray(int size) {
            return new ProductTask[size];
        }
    };
}

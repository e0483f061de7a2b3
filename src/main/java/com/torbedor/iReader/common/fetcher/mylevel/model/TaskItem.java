/*
 * Turns two sources into one task item type. A rebate privilege becomes a Privilege item with
 * progress values, and each TaskModel becomes a Recharge or Gift item with its id, status, link
 * and gift list. Fields that the source lacks stay at their defaults.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class TaskItem {
    public static enum TaskType {
        Privilege, Recharge, Gift
    }

    public TaskType type;
    @Nullable
    public String id;
    @Nullable
    public String title;
    @Nullable
    public String subTitle;
    @Nullable
    public String rewardName;
    @Nullable
    public String expName;
    public int status;
    @Nullable
    public String jumpUrl;

    public int current;//当前进度
    public int threshold;//目标进度

    @Nullable
    public List<TaskModel.TaskGiftModel> giftList;

    /**
     * Privilege items get a title, a reward name and progress values, but no id, status or jump
     * link.
     */
    @NonNull
    public static TaskItem toTaskItem(@NonNull MyLevelModel.RebateInfoBean bean) {
        TaskItem item = new TaskItem();
        item.type = TaskType.Privilege;
        item.title = bean.description;
        item.rewardName = bean.name + "";
        item.current = bean.current;
        item.threshold = bean.threshold;
        return item;
    }

    /**
     * taskType 1 gives Recharge, and any other value gives Gift. Only the first gift decides the
     * labels: typeId Voucher (9047) sets rewardName, Exp (530) sets expName, and any other type
     * sets neither. For example, a first gift {530, "50"} leaves rewardName null and sets expName
     * to 50.
     */
    @NonNull
    public static TaskItem toTaskItem(@NonNull TaskModel model) {
        TaskItem item = new TaskItem();
        if (model.taskType == 1) {
            item.type = TaskType.Recharge;
        } else {
            item.type = TaskType.Gift;
        }
        item.id = model.id;
        item.title = model.name;
        item.subTitle = model.subTitle;
        item.status = model.status;
        item.jumpUrl = model.jumpUrl;
        item.giftList = model.giftList;
        if (item.giftList != null && !item.giftList.isEmpty()) {
            TaskModel.TaskGiftModel giftModel = model.giftList.get(0);
            if (giftModel.typeId == TaskModel.TaskGiftModel.Voucher) {
                item.rewardName = giftModel.name;
            } else if (giftModel.typeId == TaskModel.TaskGiftModel.Exp) {
                item.expName = giftModel.name;
            }
        }
        return item;
    }
}

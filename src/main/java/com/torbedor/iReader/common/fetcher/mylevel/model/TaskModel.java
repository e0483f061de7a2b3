/*
 * Parses one entry of the level response's taskInfo: id, texts, jump link, status, type, and the
 * rewards listed in giftList.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TaskModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    @Nullable
    public String id;
    @JSONField(name = "name")
    @Nullable
    public String name;

    @JSONField(name = "subTitle")
    @Nullable
    public String subTitle;
    @JSONField(name = "jumpUrl")
    @Nullable
    public String jumpUrl;
    @JSONField(name = "giftList")
    @Nullable
    public List<TaskGiftModel> giftList;//任务完成后，奖励信息
    /**
     * TaskItem tests only for 1; every other value becomes a Gift item.
     */
    @JSONField(name = "taskType")
    public int taskType;//1:充值
    @JSONField(name = "status")
    public int status;

    public static class TaskGiftModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * TaskItem.toTaskItem compares these with the typeId of the first gift to choose between
         * rewardName and expName.
         */
        public static final int Voucher = 9047;//代金券
        public static final int Exp = 530;//经验值

        @JSONField(name = "typeId")
        public int typeId;//任务类型：代金券：9047，经验值:530
        @JSONField(name = "name")
        @Nullable
        public String name;
    }
}

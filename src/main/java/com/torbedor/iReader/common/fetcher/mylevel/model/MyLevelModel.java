/*
 * Response of the level endpoint: the user's level and experience, the gift packs for the level as
 * a LevelPackagesModel, an optional rebate privilege, and a list of tasks. TaskItem.toTaskItem
 * turns rebateInfo and each TaskModel into TaskItem objects.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class MyLevelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "userInfo")
    @Nullable
    public UserInfoBean userInfo;

    @JSONField(name = "levelTag")
    @Nullable
    public LevelPackagesModel levelTag;//等级对应的礼包信息列表

    @JSONField(name = "rebateInfo")
    @Nullable
    public RebateInfoBean rebateInfo;//返利特权相关字段，没有字段是为空

    @JSONField(name = "taskInfo")
    @Nullable
    public List<TaskModel> taskInfo;//任务数据项

    public static class UserInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        @JSONField(name = "level")
        public int level;
        @JSONField(name = "avatar")
        @Nullable
        public String avatar;
        /**
         * exp and currentExp are long, unlike the int exp in PackageModel.
         */
        @JSONField(name = "exp")
        public long exp;
        @JSONField(name = "currentExp")
        public long currentExp;
    }

    /**
     * The JSON key gift fills name; current and threshold become the progress values of the
     * privilege TaskItem.
     */
    public static class RebateInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        @JSONField(name = "gift")
        @Nullable
        public String name;
        @JSONField(name = "description")
        @Nullable
        public String description;
        @JSONField(name = "current")
        public int current;
        @JSONField(name = "threshold")
        public int threshold;
    }
}

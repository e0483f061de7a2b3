/*
 * Data holder whose constructor copies only userInfo from a non-null MyLevelModel; packageList
 * stays null until it is assigned.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

import java.util.List;

public class MyLevelData {

    @Nullable
    public MyLevelModel.UserInfoBean userInfo;

    @Nullable
    public List<LevelPackagesModel.PackageModel> packageList;

    public MyLevelData(@Nullable MyLevelModel model) {
        if (model != null) {
            userInfo = model.userInfo;
        }
    }
}

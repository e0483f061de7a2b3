/*
 * Declares the level, gift-pack, gift-book, task and reward endpoints as NetCall factories, each
 * keyed by a relative @HttpApi path. None of the methods take arguments: MyLevelFetcher attaches
 * signed and query parameters to each returned call and then enqueues it. The base URL comes from
 * the ServiceFactory that builds the implementation.
 */
package com.torbedor.iReader.common.fetcher.mylevel;

import com.torbedor.iReader.common.fetcher.mylevel.model.DrawGiftModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.GiftBookModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelModel;
import com.torbedor.iReader.common.network.NetCall;
import com.torbedor.iReader.common.network.http.HttpApi;

import java.util.List;

/**
 * Package-private, so only code in this package, such as MyLevelFetcher, can use it.
 */
interface LevelApi {

    @HttpApi("zyuc/api/user/level")
    NetCall<MyLevelModel> getLevel();

    @HttpApi("zyuc/api/user/levelConfPage")
    NetCall<LevelPackagesModel> getNextPackageList();

    @HttpApi("zyuc/api/user/UserGotPackage")
    NetCall<LevelPackagesModel> getGotPackageList();

    @HttpApi("zyuc/api/user/UserGiftBook")
    NetCall<List<GiftBookModel>> getGiftBookList();

    @HttpApi("zyuc/api/user/TaskReport")
    NetCall<String> reportTask();

    @HttpApi("zyuc/api/user/drawLevelGift")
    NetCall<DrawGiftModel> drawGift();

    @HttpApi("zyuc/api/card")
    NetCall<String> drawPrivilege();

    @HttpApi("zyuc/task/drawreward")
    NetCall<String> drawTaskReward();
}

/*
 * Builds each level and task request from LevelApi, adds the user parameters from buildParams and
 * any values specific to that request, then enqueues it and returns the cancel handle to
 * MyLevelManager. Every caller callback is first wrapped by postToMain, so success and failure
 * reach the caller on the main thread instead of the thread the network layer uses. Signed
 * parameters and query parameters are kept in separate maps, and each request builds its own maps.
 */
package com.torbedor.iReader.common.fetcher.mylevel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.fetcher.mylevel.model.DrawGiftModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.GiftBookModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelModel;
import com.torbedor.iReader.common.network.ChannelCancelable;
import com.torbedor.iReader.common.network.NetCall;
import com.torbedor.iReader.common.network.NetCallback;
import com.torbedor.iReader.common.network.NetResponse;
import com.torbedor.iReader.common.network.ServiceFactory;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLevelFetcher {

    /**
     * Bound to the main looper; postToMain queues every result on it.
     */
    @NonNull
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once per fetcher from the PHP base URL; all request methods share it.
     */
    @NonNull
    private LevelApi api = ServiceFactory.getInstance(PluginRely.URL_BASE_PHP).create(LevelApi.class);

    /**
     * Returns null for a null callback. Otherwise it returns a wrapper whose onSuccess and onFail
     * each post a Runnable to the main handler, so results arrive on the main thread in the order
     * they were posted.
     */
    @Nullable
    private <T> NetCallback<T> postToMain(@Nullable final NetCallback<T> callback) {
        if (callback == null) {
            return null;
        }
        return new NetCallback<T>() {
            @Override
            public void onSuccess(NetResponse<T> response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onFail(NetResponse<T> response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(response);
                    }
                });
            }
        };
    }

    @Nullable
    ChannelCancelable fetchLevel(@Nullable NetCallback<MyLevelModel> callback) {
        NetCall<MyLevelModel> call = api.getLevel()
                .sign(buildParams());
        return call.enqueue(postToMain(callback));
    }

    /**
     * rank and size travel as the query parameters rank and pageSize, while only the user
     * parameters are signed. For example, rank 3 and size 10 give rank=3 and pageSize=10.
     */
    @Nullable
    ChannelCancelable fetchNextPackageList(int rank, int size, @Nullable NetCallback<LevelPackagesModel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("rank", String.valueOf(rank));
        params.put("pageSize", String.valueOf(size));
        NetCall<LevelPackagesModel> call = api.getNextPackageList()
                .sign(buildParams())
                .queryParams(params);
        return call.enqueue(postToMain(callback));
    }

    @Nullable
    ChannelCancelable fetchGotPackageList(@Nullable NetCallback<LevelPackagesModel> callback) {
        NetCall<LevelPackagesModel> call = api.getGotPackageList()
                .sign(buildParams());
        return call.enqueue(postToMain(callback));
    }

    @Nullable
    ChannelCancelable fetchGiftBookList(@Nullable NetCallback<List<GiftBookModel>> callback) {
        NetCall<List<GiftBookModel>> call = api.getGiftBookList()
                .sign(buildParams());
        return call.enqueue(postToMain(callback));
    }

    /**
     * taskId goes into the query parameters, not the signed map; drawTaskReward does the opposite.
     */
    @Nullable
    ChannelCancelable reportTask(@NonNull String taskId, @Nullable NetCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        NetCall<String> call = api.reportTask()
                .sign(buildParams())
                .queryParams(params);
        return call.enqueue(postToMain(callback));
    }

    /**
     * packId joins the signed map only when it is neither null nor empty. giftId and bookId go
     * into the query parameters under the same condition. isNew is always sent, true as 1 and
     * false as 0.
     */
    @Nullable
    ChannelCancelable drawGift(@Nullable String packId, @Nullable String giftId, @Nullable String bookId, boolean isNew, @Nullable NetCallback<DrawGiftModel> callback) {
        Map<String, String> signParams = buildParams();
        if (!TextUtils.isEmpty(packId)) {
            signParams.put("packId", packId);
        }
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(giftId)) {
            params.put("giftId", giftId);
        }
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookId", bookId);
        }
        params.put("isNew", isNew ? "1" : "0");
        NetCall<DrawGiftModel> call = api.drawGift()
                .sign(signParams)
                .queryParams(params);
        return call.enqueue(postToMain(callback));
    }

    /**
     * Signs only act=rebate, with none of the buildParams user values.
     */
    @Nullable
    ChannelCancelable drawPrivilege(@Nullable NetCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("act", "rebate");
        NetCall<String> call = api.drawPrivilege()
                .sign(params);
        return call.enqueue(postToMain(callback));
    }

    /**
     * taskId is added to the signed map next to the user parameters, and no query parameters are
     * sent.
     */
    @Nullable
    ChannelCancelable drawTaskReward(@NonNull String taskId, @Nullable NetCallback<String> callback) {
        Map<String, String> params = buildParams();
        params.put("taskId", taskId);
        NetCall<String> call = api.drawTaskReward()
                .sign(params);
        return call.enqueue(postToMain(callback));
    }

    /**
     * Returns a new mutable map on each call holding the user name from PluginRely, so drawGift
     * and drawTaskReward can add keys without affecting other requests.
     */
    private static Map<String, String> buildParams() {
        String userName = PluginRely.getUserName();
        Map<String, String> params = new HashMap<>();
        params.put("", userName);
        return params;
    }
}

/*
 * Gives the app one shared entry point for level and task requests. Each public method forwards to
 * a single MyLevelFetcher and passes the cancel handle it returns, together with the caller's
 * CancelableSet, to CancelableSet.addCancelable. Callbacks therefore run on the main thread, and
 * no method returns a value or keeps per-request state.
 */
package com.torbedor.iReader.common.fetcher.mylevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.fetcher.mylevel.model.DrawGiftModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.GiftBookModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelModel;
import com.torbedor.iReader.common.network.CancelableSet;
import com.torbedor.iReader.common.network.NetCallback;

import java.util.List;

public class MyLevelManager {

    /**
     * volatile so that a thread which sees a non-null reference also sees a fully built manager.
     */
    private static volatile MyLevelManager instance;
    /**
     * Created once in the constructor; because the manager is a singleton, every request shares
     * this fetcher and its main-thread handler.
     */
    @NonNull
    private MyLevelFetcher fetcher;

    private MyLevelManager() {
        fetcher = new MyLevelFetcher();
    }

    /**
     * Uses double-checked locking. The fast path reads instance once into a local and returns it
     * without locking. Otherwise it checks again under the class lock, so concurrent first calls
     * create only one manager.
     */
    @NonNull
    public static MyLevelManager getInstance() {
        MyLevelManager o = instance;
        if (o != null) {
            return o;
        }
        synchronized (MyLevelManager.class) {
            if (instance == null) {
                instance = new MyLevelManager();
            }
            return instance;
        }
    }

    /**
     * Both the set and the callback may be null. The request is enqueued before addCancelable is
     * called, so it starts either way.
     */
    public void getLevel(@Nullable CancelableSet cancelableSet,
                         @Nullable NetCallback<MyLevelModel> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.fetchLevel(callback));
    }

    public void getNextPackageList(int rank, int size,
                                   @Nullable CancelableSet cancelableSet,
                                   @Nullable NetCallback<LevelPackagesModel> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.fetchNextPackageList(rank, size, callback));
    }

    public void getGotPackageList(@Nullable CancelableSet cancelableSet,
                                  @Nullable NetCallback<LevelPackagesModel> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.fetchGotPackageList(callback));
    }

    public void getGiftBookList(@Nullable CancelableSet cancelableSet,
                                @Nullable NetCallback<List<GiftBookModel>> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.fetchGiftBookList(callback));
    }

    public void reportTask(@NonNull String taskId,
                           @Nullable CancelableSet cancelableSet,
                           @Nullable NetCallback<String> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.reportTask(taskId, callback));
    }

    /**
     * The arguments pass unchanged to MyLevelFetcher.drawGift, which decides which of them are
     * signed and which are sent as query parameters.
     */
    public void drawGift(@Nullable String packId, @Nullable String giftId, @Nullable String bookId, boolean isNew,
                         @Nullable CancelableSet cancelableSet,
                         @Nullable NetCallback<DrawGiftModel> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.drawGift(packId, giftId, bookId, isNew, callback));
    }

    public void drawPrivilege(@Nullable CancelableSet cancelableSet, @Nullable NetCallback<String> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.drawPrivilege(callback));
    }

    public void drawTaskReward(@NonNull String taskId, @Nullable CancelableSet cancelableSet, @Nullable NetCallback<String> callback) {
        CancelableSet.addCancelable(cancelableSet, fetcher.drawTaskReward(taskId, callback));
    }
}

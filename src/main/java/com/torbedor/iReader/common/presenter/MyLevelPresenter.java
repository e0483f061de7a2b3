/*
 * Backs the "my level" screen. loadData fetches the level model and rebuilds the row list: a level
 * header first, then an optional privilege section, then an optional upgrade-task section. It also
 * keeps a horizontal carousel of level packages in PackageState. That carousel is framed by a
 * header card and a footer card; selecting either one pages in packages already received (prev) or
 * further levels (next). Claim, task and book actions each run through a busy flag so only one
 * request of each kind is in flight. Every request is tied to requestTag, and onDestroy cancels
 * them all along with any deferred carousel refresh.
 */
package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.common.fetcher.RepoProvider;
import com.torbedor.iReader.common.fetcher.mylevel.MyLevelManager;
import com.torbedor.iReader.common.fetcher.mylevel.model.DrawGiftModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.FlagText;
import com.torbedor.iReader.common.fetcher.mylevel.model.GiftBookModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelData;
import com.torbedor.iReader.common.fetcher.mylevel.model.MyLevelModel;
import com.torbedor.iReader.common.fetcher.mylevel.model.TaskItem;
import com.torbedor.iReader.common.fetcher.mylevel.model.TaskModel;
import com.torbedor.iReader.common.fragment.MyLevelFragment;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.network.CancelableSet;
import com.torbedor.iReader.common.network.NetCallback;
import com.torbedor.iReader.common.network.NetResponse;
import com.torbedor.iReader.common.util.EventReporter;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyLevelPresenter extends FragmentPresenter<MyLevelFragment> {

    /**
     * Supplies every network call made here: level data, package pages, gift, book and task
     * claims, and task reports.
     */
    private MyLevelManager packageRepo = RepoProvider.provideMyLevelRepo();
    /**
     * Each request is registered with this set, so one cancel in onDestroy drops every outstanding
     * callback.
     */
    private CancelableSet requestTag = new CancelableSet();
    /**
     * Main-looper handler used only to defer carousel refreshes while the gift list is scrolling.
     */
    private @NonNull Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recently built carousel refresh so onDestroy can remove it if it is still
     * posted; each refreshPackageViews call overwrites it.
     */
    private @Nullable Runnable pendingUpdate;
    private @NonNull PackageState packageState = new PackageState();
    /**
     * Set by doRecharge when a jump URL is opened, so the next onResume reloads the level; cleared
     * once loadData gets any response that is not the login case.
     */
    private boolean pendingRefresh;

    /**
     * Rows handed to the view. After a successful load, index 0 is always the MyLevelData header;
     * refreshPackageViews relies on that when it casts item 0.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * One-flight guards: each flag is set before its request starts and reset in both callbacks,
     * so taps made while a request is pending are ignored.
     */
    private boolean loadingLevel = false;
    private boolean loadingGotPackages = false;
    private boolean loadingNextPackages = false;
    private boolean drawingOldGift = false;
    private boolean drawingNewGift = false;
    private boolean choosingBooks = false;
    private boolean drawingBook = false;
    /**
     * Set just before reportTask. TaskReportCallback receives this presenter, and no line in this
     * class clears the flag.
     */
    boolean drawingTask = false;
    private boolean drawingTaskReward = false;
    private boolean drawingPrivilege = false;


    public MyLevelPresenter(MyLevelFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Copies the saved server time into the second key only when it is positive; the default 0
        // means nothing was stored, so the target key is left untouched.
        long serverTime = SPHelperTemp.getInstance().getLong("sp_key_mine_level_pop_server_time", 0);
        if (serverTime > 0) {
            SPHelperTemp.getInstance().setLong("sp_key_mine_level_pop", serverTime);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a recharge jump, and shows the refresh spinner first so the reload is
        // visible.
        if (pendingRefresh) {
            if (isViewAttached()) {
                getView().setRefreshing(true);
                loadData();
            }
        }
    }

    public void loadData() {
        // At most one level request at a time; a call made while one is pending is dropped, not
        // queued.
        if (loadingLevel) {
            return;
        }

        loadingLevel = true;
        packageRepo.getLevel(requestTag, new NetCallback<MyLevelModel>() {
            @Override
            public void onFail(NetResponse<MyLevelModel> response) {
                loadingLevel = false;
                // A login response starts login and returns early, keeping pendingRefresh as it
                // is; login completion calls loadData again.
                if (handleLoginRequired(response.code)) {
                    return;
                }
                pendingRefresh = false;
                if (!isViewAttached()) {
                    return;
                }

                if (!TextUtils.isEmpty(response.errorMsg)) {
                    PluginRely.showToast(response.errorMsg);
                }
                getView().initLoadError();
            }

            @Override
            public void onSuccess(NetResponse<MyLevelModel> response) {
                loadingLevel = false;
                if (handleLoginRequired(response.code)) {
                    return;
                }

                pendingRefresh = false;
                if (!isViewAttached() || response.data == null) {
                    return;
                }

                MyLevelModel data = response.data;

                // The list is rebuilt from scratch on every successful load, and applyModel resets
                // all paging state, so pages fetched before the reload are discarded.
                items.clear();
                packageState.applyModel(data);

                items.add(new MyLevelData(data));

                // The privilege section appears only when a rebate threshold above zero exists.
                // Its flag row always gets true because it directly follows the header.
                if (data.rebateInfo != null && data.rebateInfo.threshold > 0) {
                    items.add(new FlagText(true, "等级消费特权"));
                    items.add(TaskItem.toTaskItem(data.rebateInfo));
                }

                if (data.taskInfo != null && !data.taskInfo.isEmpty()) {
                    // The task flag gets true only when no privilege section was added, since the
                    // last item is then still the header. items is never empty here because the
                    // header was just added.
                    boolean isPrivilegePrevious = items.get(items.size() - 1) instanceof MyLevelData;
                    items.add(new FlagText(isPrivilegePrevious, "升级任务"));
                    for (TaskModel taskModel : data.taskInfo) {
                        items.add(TaskItem.toTaskItem(taskModel));
                    }
                }

                // Must come after applyModel, which sets levelTag to null; loadNextPackages reads
                // this value to decide whether more levels exist.
                packageState.levelTag = data.levelTag;

                // The list may be null when there are no real packages, and findPositionOf then
                // returns -1.
                List<LevelPackagesModel.PackageModel> packageList = packageState.buildDisplayList();
                int packagePosition = packageState.findPositionOf(packageList);
                ((MyLevelData) items.get(0)).packageList = packageList;

                getView().setData(items);
                getView().loadSuccess();
                getView().setPackagePosition(packagePosition);

                // With a total of zero there are no next levels, so the already-received packages
                // are requested right away instead of waiting for the header card to be selected.
                if (data.levelTag != null && data.levelTag.total == 0) {
                    loadGotPackages();
                }
            }
        });
    }

    public void maybeLoadPageSelected(int position) {
        // Returns null on the first selection and for out-of-range positions. Only a card whose
        // loadType is prev or next starts a load; any other package returns with no request.
        LevelPackagesModel.PackageModel packageModel = packageState.maybeLoadPageSelected(position);
        if (packageModel == null) {
            return;
        }
        if(packageModel.loadType==LevelPackagesModel.PackageModel.prev){
            loadGotPackages();
        }else if(packageModel.loadType==LevelPackagesModel.PackageModel.next){
            loadNextPackages();
        }
    }

    public void loadGotPackages() {
        // Runs only while no received packages are held and the header card still shows Loading or
        // Error. A success or an empty reply sets the header to Empty, so the received list is
        // fetched at most once per level load, while a failure (Error) allows a retry on the next
        // selection.
        boolean isUsable = (packageState.gotPackages == null || packageState.gotPackages.isEmpty())
                && (packageState.headerPackage.cardType == LevelPackagesModel.PackageModel.Loading || packageState.headerPackage.cardType == LevelPackagesModel.PackageModel.Error);
        if (!isUsable) {
            return;
        }

        if (loadingGotPackages) {
            return;
        }

        loadingGotPackages = true;
        packageRepo.getGotPackageList(requestTag, new NetCallback<LevelPackagesModel>() {
            @Override
            public void onFail(NetResponse<LevelPackagesModel> response) {
                loadingGotPackages = false;
                packageState.headerPackage.cardType = LevelPackagesModel.PackageModel.Error;
                if (!isViewAttached()) {
                    return;
                }
                getView().notifyPackageLoadStateChanged(LevelPackagesModel.PackageModel.prev);
            }

            @Override
            public void onSuccess(NetResponse<LevelPackagesModel> response) {
                loadingGotPackages = false;
                if (!isViewAttached()) {
                    return;
                }

                LevelPackagesModel data = response.data;
                // An empty items list means no level data is shown yet; this reply and a missing
                // body are both treated as "nothing received".
                if (data == null
                        || data.levelInfo == null
                        || items.isEmpty()) {
                    packageState.headerPackage.cardType = LevelPackagesModel.PackageModel.Empty;
                    getView().notifyPackageLoadStateChanged(LevelPackagesModel.PackageModel.prev);
                    return;
                }

                packageState.gotPackages = data.levelInfo;
                // The header turns Empty after success as well, so selecting it again never
                // repeats the request.
                packageState.headerPackage.cardType = LevelPackagesModel.PackageModel.Empty;
                refreshPackageViews(LevelPackagesModel.PackageModel.prev);
            }
        });
    }

    public void loadNextPackages() {
        // More levels exist only when the latest levelTag reports a total larger than the number
        // of entries it carries, and the footer is in Loading or Error.
        boolean isUsable = packageState.levelTag != null
                && packageState.levelTag.levelInfo != null
                && packageState.levelTag.total > packageState.levelTag.levelInfo.size()
                && (packageState.footerPackage.cardType == LevelPackagesModel.PackageModel.Loading || packageState.footerPackage.cardType == LevelPackagesModel.PackageModel.Error);
        if (!isUsable) {
            return;
        }

        if (loadingNextPackages) {
            return;
        }

        // Pages start from the level of the last next package held, with a page size of 10; -1
        // means nothing has been loaded to continue from.
        int nextLevel = packageState.lastNextLevel();
        if (nextLevel < 0) {
            return;
        }

        loadingNextPackages = true;
        packageRepo.getNextPackageList(nextLevel, 10, requestTag, new NetCallback<LevelPackagesModel>() {
            @Override
            public void onFail(NetResponse<LevelPackagesModel> response) {
                loadingNextPackages = false;
                packageState.footerPackage.cardType = LevelPackagesModel.PackageModel.Error;
                if (!isViewAttached()) {
                    return;
                }
                getView().notifyPackageLoadStateChanged(LevelPackagesModel.PackageModel.next);
            }

            @Override
            public void onSuccess(NetResponse<LevelPackagesModel> response) {
                loadingNextPackages = false;
                if (!isViewAttached() || response.data == null) {
                    return;
                }
                LevelPackagesModel data = response.data;
                // An empty page leaves the footer in its current state and skips the refresh.
                if (data.levelInfo == null || data.levelInfo.isEmpty()) {
                    return;
                }

                if (packageState.nextPackages == null) {
                    packageState.nextPackages = new ArrayList<>();
                }
                // Appends to the list object the carousel already shows. In applyModel that object
                // is the model's own levelInfo list.
                packageState.nextPackages.addAll(data.levelInfo);
                // Each page replaces levelTag, so the next usability check compares the newest
                // page's total with the newest page's size.
                packageState.levelTag = data;
                // A page whose total does not exceed its own entry count closes the footer, so no
                // further next load starts.
                if (data.total <= data.levelInfo.size()) {
                    packageState.footerPackage.cardType = LevelPackagesModel.PackageModel.Empty;
                }
                refreshPackageViews(LevelPackagesModel.PackageModel.next);
            }
        });
    }

    private void refreshPackageViews(int loadType) {
        pendingUpdate = new Runnable() {
            @Override
            public void run() {
                // Rebuilt at run time rather than at schedule time, so a refresh delayed by
                // scrolling still shows the newest state.
                List<LevelPackagesModel.PackageModel> packageList = packageState.buildDisplayList();
                int packagePosition = packageState.findPositionOf(packageList);

                if (loadType == LevelPackagesModel.PackageModel.prev) {
                    // selectedLevel points at the package next to the loading card, and the shift
                    // lands on the first new package. For prev: [H,L5,L6,F] plus received L1..L4
                    // gives [H,L1,L2,L3,L4,L5,L6,F]; L5 is at 5, minus 1 gives 4, which is L4. For
                    // next: [H,L5,L6,F] plus L7,L8 puts L6 at 2, plus 1 gives 3, which is L7.
                    packagePosition -= 1;
                } else if (loadType == LevelPackagesModel.PackageModel.next) {
                    packagePosition += 1;
                }

                ((MyLevelData) items.get(0)).packageList = packageList;
                getView().setPackageModels(packageList);
                getView().setPackagePosition(packagePosition);
            }
        };

        // If the list is still scrolling, the refresh is posted 200 ms later, and it is not
        // retried if scrolling continues.
        if (getView().isGiftRecyclerViewIdle()) {
            pendingUpdate.run();
        } else {
            // 礼包列表滚动中时延迟刷新
            handler.postDelayed(pendingUpdate, 200);
        }
    }

    public void drawOldGift(@NonNull LevelPackagesModel.PackageModel packageModel) {
        // The click is reported before validation, so taps on a package without an id are still
        // counted.
        reportClickEvent("button", packageModel.packId, packageModel.name, "level_gift", "等级礼包", "S159721725806349");
        if (TextUtils.isEmpty(packageModel.packId)) {
            return;
        }

        if (drawingOldGift) {
            return;
        }
        drawingOldGift = true;


        // An empty book id string is sent as null; the gift id is always null for this kind of
        // claim.
        String bookIds = TextUtils.isEmpty(packageModel.bookIds) ? null : packageModel.bookIds;


        packageRepo.drawGift(packageModel.packId, null, bookIds, packageModel.isNew, requestTag, new NetCallback<DrawGiftModel>() {
            @Override
            public void onFail(NetResponse<DrawGiftModel> response) {
                drawingOldGift = false;
                PluginRely.showToast("领取失败");
            }

            @Override
            public void onSuccess(NetResponse<DrawGiftModel> response) {
                drawingOldGift = false;
                if (!isViewAttached()) {
                    return;
                }
                // Server commands run before the success toast and the local status change.
                runGiftCommands(response);

                PluginRely.showToast("领取成功");
                // Status 2 is set only on the local object and the view is notified by pack id;
                // nothing is reloaded from the server.
                packageModel.status = 2;
                getView().notifyPackageStateChanged(packageModel.packId);
            }
        });
    }

    public void drawNewGift(@NonNull LevelPackagesModel.PackageModel packageModel,
                            @NonNull LevelPackagesModel.PackageModel.LevelGiftModel giftModel) {
        reportClickEvent("button", packageModel.packId, packageModel.name, "level_gift", "等级礼包", "S159721725806349");

        // Both the package id and the gift id are required; unlike drawOldGift, success runs no
        // server commands and marks only the gift, not the package.
        if (TextUtils.isEmpty(packageModel.packId)
                || TextUtils.isEmpty(giftModel.giftId)) {
            return;
        }

        if (drawingNewGift) {
            return;
        }
        drawingNewGift = true;
        packageRepo.drawGift(packageModel.packId, giftModel.giftId, null, packageModel.isNew, requestTag, new NetCallback<DrawGiftModel>() {
            @Override
            public void onFail(NetResponse<DrawGiftModel> response) {
                drawingNewGift = false;
                PluginRely.showToast("领取失败");
            }

            @Override
            public void onSuccess(NetResponse<DrawGiftModel> response) {
                drawingNewGift = false;
                if (!isViewAttached()) {
                    return;
                }

                PluginRely.showToast("领取成功");
                giftModel.status = 2;
                getView().notifyPackageStateChanged(packageModel.packId);
            }
        });
    }

    public void drawPrivilege(@NonNull TaskItem taskItem, int position) {
        reportClickEvent("button", "", taskItem.title, "level_power", "等级消费特权", "S159721751499561");
        if (drawingPrivilege) {
            return;
        }
        drawingPrivilege = true;

        packageRepo.drawPrivilege(requestTag, new NetCallback<String>() {
            @Override
            public void onFail(NetResponse<String> response) {
                drawingPrivilege = false;
                PluginRely.showToast("领取失败");
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                drawingPrivilege = false;
                if (!isViewAttached()) {
                    return;
                }

                PluginRely.showToast("领取成功");
                // The remainder keeps progress beyond one full threshold. For example, current 250
                // with threshold 100 becomes 50.
                taskItem.current = taskItem.current % taskItem.threshold;
                getView().notifyTaskStateChanged(position);
            }
        });
    }


    public void drawBook(int position,
                         @Nullable String packId,
                         @Nullable LevelPackagesModel.PackageModel.LevelGiftModel giftModel,
                         @NonNull GiftBookModel bookModel) {
        // Reported before validation, like the other claim clicks.
        reportClickEvent("button_drow_book", bookModel.id, bookModel.name, "book_draw", "免费领取", "S15972184476898");

        if (TextUtils.isEmpty(packId)
                || giftModel == null
                || TextUtils.isEmpty(bookModel.id)) {
            return;
        }

        if (drawingBook) {
            return;
        }

        drawingBook = true;
        // Book claims always send true for the new-package argument, together with the gift id and
        // the chosen book id.
        packageRepo.drawGift(packId, giftModel.giftId, bookModel.id, true, requestTag, new NetCallback<DrawGiftModel>() {
            @Override
            public void onFail(NetResponse<DrawGiftModel> response) {
                drawingBook = false;
                PluginRely.showToast("领取失败");
            }

            @Override
            public void onSuccess(NetResponse<DrawGiftModel> response) {
                drawingBook = false;
                if (!isViewAttached()) {
                    return;
                }
                // Posted on the view's handler rather than this presenter's, so onDestroy does not
                // remove it. The commands run 1550 ms after the success animation is started.
                getView().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runGiftCommands(response);
                    }
                }, 1550);
                getView().drawBookSuccess(position);
                giftModel.status = 2;

                // The chosen book's cover and name are copied into the gift so its card can show
                // the claimed book without a reload.
                LevelPackagesModel.PackageModel.LevelGiftModel.BookDetail bookDetail
                        = new LevelPackagesModel.PackageModel.LevelGiftModel.BookDetail();
                bookDetail.picUrl = bookModel.picUrl;
                bookDetail.bookName = bookModel.name;
                giftModel.bookDetail = bookDetail;
                getView().notifyPackageStateChanged(packId);
            }
        });
    }

    public void chooseBooks(@Nullable String packId,
                            @NonNull LevelPackagesModel.PackageModel.LevelGiftModel giftModel) {
        if (choosingBooks) {
            return;
        }
        choosingBooks = true;

        // The progress dialog is hidden in both callbacks, even when the view has already
        // detached.
        PluginRely.showProgressDialog("");
        packageRepo.getGiftBookList(requestTag, new NetCallback<List<GiftBookModel>>() {
            @Override
            public void onFail(NetResponse<List<GiftBookModel>> response) {
                PluginRely.hideProgressDialog();
                choosingBooks = false;
                PluginRely.showToast("加载书籍失败");
            }

            @Override
            public void onSuccess(NetResponse<List<GiftBookModel>> response) {
                PluginRely.hideProgressDialog();
                choosingBooks = false;
                if (!isViewAttached()) {
                    return;
                }

                // The book list is passed as received and may be null.
                getView().showSelectBookView(packId, giftModel, response.data);
            }
        });
    }

    public void loadUrl(@Nullable String url) {
        getView().loadUrl(url);
    }

    public void doRecharge(@NonNull TaskItem taskItem) {
        if (!TextUtils.isEmpty(taskItem.jumpUrl)) {
            // pendingRefresh is set only when a page is actually opened, so the return to this
            // screen reloads the level once.
            pendingRefresh = true;
            getView().loadUrl(taskItem.jumpUrl);
        }
    }

    /**
     * The jump URL is opened whether or not a report follows; the report needs a task id and is
     * limited to one in flight.
     */
    public void doGiftTask(@NonNull TaskItem taskItem, int position) {
        if (!TextUtils.isEmpty(taskItem.jumpUrl)) {
            getView().loadUrl(taskItem.jumpUrl);
        }

        if (TextUtils.isEmpty(taskItem.id)) {
            return;
        }

        if (TextUtils.isEmpty(taskItem.id)) {
            return;
        }

        if (drawingTask) {
            return;
        }

        drawingTask = true;
        packageRepo.reportTask(taskItem.id, requestTag, new TaskReportCallback(this, taskItem, position));
    }

    public void drawTaskReward(@NonNull TaskItem taskItem, int position) {
        reportClickEvent("button", taskItem.id, taskItem.title, "upgrade_task", "升级任务", "S159721775572133");
        if (TextUtils.isEmpty(taskItem.id)) {
            return;
        }

        if (drawingTaskReward) {
            return;
        }

        drawingTaskReward = true;
        packageRepo.drawTaskReward(taskItem.id, requestTag, new NetCallback<String>() {
            @Override
            public void onFail(NetResponse<String> response) {
                drawingTaskReward = false;
                PluginRely.showToast("领取失败");
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                drawingTaskReward = false;
                if (!isViewAttached()) {
                    return;
                }

                // Shows the task's gift list, then marks the task with status 2 locally and
                // refreshes only that row.
                getView().showDrawTaskRewardSuccess(taskItem.giftList);
                taskItem.status = 2;
                getView().notifyTaskStateChanged(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels requests before removing the deferred refresh and calling super, so no later
        // callback can rebuild the carousel.
        requestTag.cancel();
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
            pendingUpdate = null;
        }
        super.onDestroy();
    }

    /**
     * Code 50000 starts a login on the UI thread, and loadData is retried when login completes. It
     * returns true even when no activity is available, so callers stop handling that response
     * either way.
     */
    private boolean handleLoginRequired(int code) {
        if (code == 50000) {
            if (getView() != null && getView().getActivity() != null) {
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PluginRely.login(getView().getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        });
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Carousel paging state. The display order is header card, received packages, next packages,
     * footer card. firstLevel is the first level from the level response, or Integer.MAX_VALUE
     * when the total is zero. selectedLevel is the level to re-center on after a page load, where
     * 0 means none.
     */
    private static class PackageState {
        int firstLevel;
        int selectedLevel;
        @Nullable
        List<LevelPackagesModel.PackageModel> gotPackages;
        @Nullable
        List<LevelPackagesModel.PackageModel> nextPackages;
        @Nullable
        LevelPackagesModel levelTag;
        /**
         * The two placeholder cards are created once and reused for every load, so changing
         * cardType and notifying the view is enough to switch their state.
         */
        LevelPackagesModel.PackageModel headerPackage;
        LevelPackagesModel.PackageModel footerPackage;
        /**
         * The last list built; maybeLoadPageSelected resolves positions against it.
         */
        private @Nullable List<LevelPackagesModel.PackageModel> displayList;
        private boolean firstLoad;

        private PackageState() {
            headerPackage = createPackage(LevelPackagesModel.PackageModel.Loading, LevelPackagesModel.PackageModel.prev);
            footerPackage = createPackage(LevelPackagesModel.PackageModel.Loading, LevelPackagesModel.PackageModel.next);
            firstLoad = true;
        }

        @NonNull
        private LevelPackagesModel.PackageModel createPackage(int cardType, int loadType) {
            LevelPackagesModel.PackageModel tempPackage = new LevelPackagesModel.PackageModel();
            tempPackage.cardType = cardType;
            tempPackage.loadType = loadType;
            tempPackage.isNew = true;
            return tempPackage;
        }

        /**
         * Resets everything to the first-load state; paging state from an earlier load never
         * survives a reload.
         */
        void applyModel(@NonNull MyLevelModel model) {
            firstLevel = 0;
            selectedLevel = 0;
            gotPackages = null;
            nextPackages = null;
            displayList = null;
            levelTag = null;
            headerPackage.cardType = LevelPackagesModel.PackageModel.Loading;
            footerPackage.cardType = LevelPackagesModel.PackageModel.Loading;
            firstLoad = true;

            if (model.levelTag != null && model.levelTag.levelInfo != null && !model.levelTag.levelInfo.isEmpty()) {
                firstLevel = model.levelTag.levelInfo.get(0).level;
                // nextPackages refers to the model's list object itself, not a copy.
                nextPackages = model.levelTag.levelInfo;
                if (model.levelTag.total > nextPackages.size()) {
                    footerPackage.cardType = LevelPackagesModel.PackageModel.Loading;
                } else {
                    footerPackage.cardType = LevelPackagesModel.PackageModel.Empty;
                }
            }

            // A total of zero overrides the branch above: the footer closes and firstLevel becomes
            // the marker that findPositionOf uses to land on the last card.
            if (model.levelTag != null && model.levelTag.total == 0) {
                firstLevel = Integer.MAX_VALUE;
                footerPackage.cardType = LevelPackagesModel.PackageModel.Empty;
            }
        }

        @Nullable
        List<LevelPackagesModel.PackageModel> buildDisplayList() {
            List<LevelPackagesModel.PackageModel> list = new ArrayList<>();
            if (gotPackages != null) {
                list.addAll(gotPackages);
            }
            if (nextPackages != null) {
                list.addAll(nextPackages);
            }
            // Placeholders are never shown alone: with no real packages the list and displayList
            // are both null.
            if (list.isEmpty()) {
                displayList = null;
                return null;
            }
            list.add(0, headerPackage);
            list.add(footerPackage);
            displayList = list;
            return list;
        }

        @Nullable
        public LevelPackagesModel.PackageModel maybeLoadPageSelected(int position) {
            // 首次调用时跳过，不触发加载上/下一等级礼包的逻辑
            if (firstLoad) {
                firstLoad = false;
                return null;
            }

            // Positions at or beyond the list size, and any call made before a list was built, are
            // ignored.
            if (displayList == null || displayList.size() <= position) {
                return null;
            }

            LevelPackagesModel.PackageModel packageModel = displayList.get(position);

            // 记录加载卡片相邻礼包的等级，加载完成后据此定位
            if (packageModel.loadType == LevelPackagesModel.PackageModel.prev) {
                // The header is at 0 and the footer is last. Because buildDisplayList adds them
                // only around at least one real package, the shifted position always lands on a
                // real package.
                position += 1;
            } else if (packageModel.loadType == LevelPackagesModel.PackageModel.next) {
                position -= 1;
            }

            int level = displayList.get(position).level;
            // A neighbour with level 0 or below leaves the previous selectedLevel in place.
            if (level > 0) {
                selectedLevel = level;
            }

            return packageModel;
        }


        int findPositionOf(@Nullable List<LevelPackagesModel.PackageModel> list) {
            if (list == null) {
                return -1;
            }

            for (int i = 0; i < list.size(); i++) {
                LevelPackagesModel.PackageModel packageModel = list.get(i);
                // A positive selectedLevel takes priority over firstLevel. Returns -1 for a null
                // list or when nothing matches.
                if (selectedLevel > 0) {
                    if (selectedLevel == packageModel.level) {
                        return i;
                    }
                } else if (firstLevel == packageModel.level) {
                    return i;
                } else if (firstLevel == Integer.MAX_VALUE) {
                    // 没有礼包
                    return list.size() - 1;
                }
            }
            return -1;
        }

        /**
         * Level of the last next package, which loadNextPackages uses as the page start; -1 when
         * there are no next packages.
         */
        int lastNextLevel() {
            if (nextPackages == null || nextPackages.isEmpty()) {
                return -1;
            }
            // For a total of zero with received packages [H,G1,G2,G3,F], the MAX_VALUE branch
            // returns 4, and a prev refresh subtracts 1 to land on G3.
            return nextPackages.get(nextPackages.size() - 1).level;
        }
    }

    private void runGiftCommands(@Nullable NetResponse<DrawGiftModel> response) {
        // A null response, null data or an empty command list does nothing; empty command strings
        // are skipped.
        if (response != null && response.data != null && response.data.cmdList != null && !response.data.cmdList.isEmpty()) {
            List<String> cmdList = response.data.cmdList;
            for (String cmd : cmdList) {
                if (!TextUtils.isEmpty(cmd)) {
                    // A new JavascriptAction is created for each command.
                    JavascriptAction javascriptAction = new JavascriptAction();
                    javascriptAction.do_command(cmd);
                }
            }
        }
    }

    /**
     * Fills the fixed page fields for this screen plus the caller's resource and block fields.
     */
    private void reportClickEvent(@Nullable String cli_res_type, @Nullable String cli_res_id,
                                  @Nullable String cli_res_name, @Nullable String block_type,
                                  @Nullable String block_name, @Nullable String station_uid) {
        // Any exception during reporting is swallowed, so analytics can never interrupt the click
        // that triggered it.
        try {
            EventMapData data = new EventMapData();
            data.page_type = "my_level";
            data.page_key = "my_level";
            data.page_name = "我的等级";
            data.cli_res_type = cli_res_type;
            data.cli_res_id = cli_res_id;
            data.cli_res_name = cli_res_name;
            data.block_type = block_type;
            data.block_name = block_name;
            data.station_uid = station_uid;

            EventReporter.clickEvent(data, false);
        }catch (Exception ignor){}
    }
}

/*
 * Loads a tree of up to three levels of enterprise groups for the current user and company, tracks
 * a single chosen group, and submits it. onCreate builds the GroupCallback before the inherited
 * onViewCreated calls refresh, which issues the GET with that callback. The callback parses the
 * JSON into groupData through parseGroupData and then either shows the items or ends the loading
 * state. onCheckItem keeps selectedItem as the one checked item. submitId either returns
 * selectedItem to the caller or sends its id to the server. The add and remove helpers keep the
 * list adapter and item animator in step when rows expand or collapse.
 */
package com.torbedor.iReader.common.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.adapter.GroupListAdapter;
import com.torbedor.iReader.common.fragment.EnterpriseGroupListFragment;
import com.torbedor.iReader.common.model.EnterpriseGroupBean;
import com.torbedor.iReader.common.model.EnterpriseGroupItemBean;
import com.torbedor.iReader.common.util.ApiUrls;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.iReader.common.Fetcher.netHelper.NetException;
import com.torbedor.net.netHelper.NetHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择企业分组 Presenter
 */
public class EnterpriseGroupListPresenter extends BaseLoadMorePresenter<EnterpriseGroupListFragment> {

    /**
     * Holds the presenter only weakly, so a pending request does not keep a destroyed presenter
     * alive.
     */
    private GroupCallback callback;
    /**
     * Replaced only by a parse that finds a non-empty list, so an empty response keeps the
     * previous tree.
     */
    public EnterpriseGroupBean groupData;
    /**
     * Either the one currently checked item or null; it is read by submitId and
     * isContainSelectBean.
     */
    public EnterpriseGroupItemBean selectedItem;
    public GroupListAdapter adapterController;

    public EnterpriseGroupListPresenter(EnterpriseGroupListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = new GroupCallback(this);
    }

    @Override
    public void refresh(NetProxy.CacheMode mode) {
        // The user name and company id go both into the query string and into the params map.
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("companyId", PluginRely.getUserCompanyId());
        String url = ApiUrls.RENT_DEPARTMENT_URL + "usr=" + PluginRely.getUserName() + "&companyId=" + PluginRely.getUserCompanyId();
        NetHelper.getInstance().get(url, callback, params, NetProxy.CacheMode.CACHE_THEN_NET);
    }

    @Override
    public void loadMore() {

    }

    /**
     * 判断当前的分组列表 是否有包含已选中对象
     */
    public boolean isContainSelectBean(List<EnterpriseGroupItemBean> items) {
        // Returns false for a null or empty list or when nothing is selected; otherwise the list's
        // contains decides, using the bean's equals.
        return items != null && !items.isEmpty() && selectedItem != null && items.contains(selectedItem);
    }

    /**
     * checkBox 勾选回调
     */
    public void onCheckItem(EnterpriseGroupItemBean bean) {
        // Expects bean.isCheck to be toggled already by the caller; for example, if A is selected
        // and B gets checked, A is unchecked and B is stored, while unchecking B leaves
        // selectedItem null.
        if (!isViewAttached()) {
            return;
        }
        //单选
        //1、之前的选中的数据取消选中
        if (selectedItem != null) {
            selectedItem.isCheck = false;
        }
        //2、记录本次选中的数据
        selectedItem = null;
        if (bean.isCheck) {
            selectedItem = bean;
        }
        //更新状态
        getView().updateState(true, (TextUtils.isEmpty(bean.parentNames) ? "" : (bean.parentNames + " / ")) + bean.name);
    }

    /**
     * 插入列表item后局部刷新
     */
    public void addDataForRefresh(int position, int count) {
        // getView() is used without an attachment check, so the view must be attached; inserted
        // rows start just below the expanded row at position.
        getView().mItemAnimator.addItemPositionAndSize(position, count);
        getView().mOverallView.getSuperRecycleView().getAdapter().notifyItemRangeInserted(position + 1, count);
    }

    public void removeDataForRefresh(int position, int top, int removeSize) {
        // The animator is given top, while the adapter removal starts at position + 1; for
        // example, collapsing row 2 with 3 children removes rows 3 to 5.
        getView().mItemAnimator.removeItemPositionAndSize(top, removeSize);
        getView().mOverallView.getSuperRecycleView().getAdapter().notifyItemRangeRemoved(position + 1, removeSize);
    }

    /**
     * 重新加载数据
     */
    public void refreshData() {
        if (!isViewAttached()) {
            return;
        }
        getView().mOverallView.notifyDataSetChanged();
    }

    /**
     * 点击确定，提交id
     */
    public void submitId(boolean needNet) {
        // With no selection there is nothing to submit, and the screen stays open.
        if (selectedItem == null) {
            return;
        }
        // Without the network the chosen group goes back to the opener, which sets it itself.
        if (!needNet) {
            getView().setResult(Activity.RESULT_OK, new Intent().putExtra("group", selectedItem));
            getView().finish();
            return;
        }
        // NET_ONLY means a cached response can never report success for this change.
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("groupId", "" + selectedItem.id);
        params.put("companyId", PluginRely.getUserCompanyId());
        String url = ApiUrls.RENT_SET_GROUP_URL + "usr=" + PluginRely.getUserName() + "&groupId=" + selectedItem.id + "&companyId=" + PluginRely.getUserCompanyId();
        NetHelper.getInstance().get(url, new IRequestCallback<Object>() {
            @Override
            public void onSuccess(Object model, boolean isCacheDate) {
                // The response may arrive after the view is gone, so every UI step waits for this
                // check.
                if (!isViewAttached()) {
                    return;
                }
                PluginRely.showToast("设置成功");
                // Unlike the local path, this result carries no group extra.
                getView().setResult(Activity.RESULT_OK);
                getView().finish();
            }

            @Override
            public void onFailed(NetException e) {
                if (!isViewAttached()) {
                    return;
                }
                // A failure with an empty message closes nothing and shows nothing.
                if (!TextUtils.isEmpty(e.msg)) {
                    PluginRely.showToast(e.msg);
                }
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }

    /**
     * A static class with a weak reference, so the request holds no implicit reference to the
     * presenter; each step re-reads presenterRef.get().
     */
    private static class GroupCallback implements IRequestCallback<String> {

        private WeakReference<EnterpriseGroupListPresenter> presenterRef;

        public GroupCallback(EnterpriseGroupListPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        private boolean isPresenterAlive() {
            // Alive means the presenter has not been collected and still has a view.
            return presenterRef != null && presenterRef.get() != null && presenterRef.get().getView() != null;
        }

        @Override
        public void onSuccess(String model, boolean isCacheDate) {
            if (!isPresenterAlive()) {
                return;
            }
            // An empty body changes nothing on screen.
            if (!TextUtils.isEmpty(model)) {
                // true means the server sent no groups. A parse exception returns false and leads
                // to showView when groups are available.
                boolean isEmpty = presenterRef.get().parseGroupData(model);
                if (!isEmpty && presenterRef.get().groupData != null) {
                    presenterRef.get().getView().showView(presenterRef.get().groupData.items, false);
                } else {
                    // Passes true when no usable items are present; if an earlier load left
                    // groupData filled, an empty response passes false.
                    presenterRef.get().getView().mOverallView.loadDataDone(presenterRef.get().groupData == null || presenterRef.get().groupData.items == null || presenterRef.get().groupData.items.isEmpty());
                }
            }
        }

        @Override
        public void onFailed(NetException e) {
            if (!isPresenterAlive()) {
                return;
            }
            // The error page appears only when the network is unavailable; other failures end
            // loading with the same emptiness test as an empty response.
            if (PluginRely.isNetInvalid()) {
                presenterRef.get().getView().showError(e.code, e.msg);
            } else {
                presenterRef.get().getView().mOverallView.loadDataDone(presenterRef.get().groupData == null || presenterRef.get().groupData.items == null || presenterRef.get().groupData.items.isEmpty());
            }
        }
    }

    /**
     * 解析获得所有分组
     *
     * @return true 表示返回的分组列表为空，否则为 false（解析异常时也为 false）
     */
    private boolean parseGroupData(String data) {
        // Returns true only when "lists" is missing or empty, leaving groupData untouched in that
        // case.
        boolean isEmpty = false;

        try {
            JSONObject json = new JSONObject(data);
            JSONArray jArray = json.optJSONArray("lists");
            if (jArray == null || jArray.length() == 0) {
                isEmpty = true;
            } else {
                // groupData is replaced before the loop, so an exception partway through leaves a
                // partly built tree and returns false.
                groupData = new EnterpriseGroupBean();
                groupData.items = new ArrayList<>();
                EnterpriseGroupItemBean firItem;
                EnterpriseGroupItemBean secItem;
                for (int i = 0; i < jArray.length(); i++) {
                    // An element that is not a JSON object throws here and ends the parse through
                    // the catch below.
                    JSONObject firstObj = (JSONObject) jArray.get(i);
                    if (firstObj != null) {
                        firItem = new EnterpriseGroupItemBean();
                        firItem.name = firstObj.optString("name");
                        firItem.id = firstObj.optInt("id");
                        firItem.parentId = firstObj.optInt("parent_Id");
                        // Each level gets its own style name: fri, sec or thr.
                        firItem.styleName = "city_site_fri";
                        firItem.children = new ArrayList<>();
                        groupData.items.add(firItem);
                        JSONArray secondArray = firstObj.optJSONArray("children");
                        if (secondArray == null || secondArray.length() == 0) {
                            // An item without children keeps an empty list rather than null.
                            continue;
                        }
                        for (int j = 0; j < secondArray.length(); j++) {
                            JSONObject secondObj = (JSONObject) secondArray.get(j);
                            if (secondObj != null) {
                                secItem = new EnterpriseGroupItemBean();
                                secItem.name = secondObj.optString("name");
                                secItem.id = secondObj.optInt("id");
                                secItem.parentId = secondObj.optInt("parent_id");
                                // Second-level items record the top-level name, e.g. "HQ", which
                                // onCheckItem shows before their own name.
                                secItem.parentNames = firItem.name;
                                secItem.styleName = "city_site_sec";
                                secItem.children = new ArrayList<>();
                                firItem.children.add(secItem);
                                JSONArray thirdArray = secondObj.optJSONArray("children");
                                if (thirdArray == null || thirdArray.length() == 0) {
                                    continue;
                                }
                                JSONObject thirdObj;
                                // Only three levels are read; the children of third-level items
                                // are ignored.
                                for (int l = 0; l < thirdArray.length(); l++) {
                                    thirdObj = (JSONObject) thirdArray.get(l);
                                    if (thirdObj != null) {
                                        EnterpriseGroupItemBean thrItem = new EnterpriseGroupItemBean();
                                        thrItem.name = thirdObj.optString("name");
                                        thrItem.styleName = "city_site_thr";
                                        thrItem.id = thirdObj.optInt("id");
                                        thrItem.parentId = thirdObj.optInt("parent_id");
                                        // Third-level items record both ancestor names, e.g. "HQ /
                                        // Sales".
                                        thrItem.parentNames = firItem.name + " / " + secItem.name;
                                        secItem.children.add(thrItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed, and the caller sees false.
            e.printStackTrace();
        }
        return isEmpty;
    }
}

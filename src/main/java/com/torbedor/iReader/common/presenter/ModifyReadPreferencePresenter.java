/*
 * Presents a three-level tree of reading-preference categories (main categories, their
 * second-level items and on-demand third-level items), keeps the user's selections in it, and
 * submits the result. The full tree is fetched once, and onSuccess turns it into mainTypes plus
 * per-parent lists in subTypeMap and thirdTypeMap; each list gets a synthetic "不限" entry at index
 * 0. Clicks arrive through expandThirdPreference, updateThirdPreference and updateMainPreference,
 * which record the current position in curParentId and curSecIndex. Changes propagate upward:
 * third-level toggles update the second-level item, and second-level count deltas update the main
 * category's mSelectNum. doReportPreference serializes the selected paths into two JSON strings,
 * sends them, and on success writes shared preference flags and navigates.
 */
package com.torbedor.iReader.common.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fetcher.PreferenceFetcher;
import com.torbedor.iReader.common.fragment.ModifyReadPreferenceFragment;
import com.torbedor.iReader.common.interfaces.PreferenceChangeListener;
import com.torbedor.iReader.common.model.MainTypeBean;
import com.torbedor.iReader.common.model.OtherTypeBean;
import com.torbedor.iReader.common.model.PreferenceData;
import com.torbedor.iReader.common.model.ReadPreferenceResponse;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.DeviceCompatUtil;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the UI listener for preference clicks and the callback for fetcher results, so all
 * selection state lives in this one object and is mutated from both directions.
 */
public class ModifyReadPreferencePresenter extends FragmentPresenter<ModifyReadPreferenceFragment> implements PreferenceChangeListener, PreferenceFetcher.PreferenceCallback {
   /**
    * Top-level categories, rebuilt on every full load and null until the first one succeeds; the
    * entry with mIsSelect is the one whose sub list is shown.
    */
   private ArrayList<MainTypeBean> mainTypes;
   private PreferenceFetcher dataFetcher;
   /**
    * Second-level lists keyed by the main category's parentId (equal to its id); index 0 of each
    * list is the "不限" entry, so real items start at 1.
    */
   private HashMap<String, ArrayList<OtherTypeBean>> subTypeMap;
   /**
    * Third-level lists keyed by the parentId given to cacheThirdPreference; index 0 is again a
    * "不限" entry.
    */
   private HashMap<String, ArrayList<OtherTypeBean>> thirdTypeMap;
   /**
    * Whether the third-level panel is open; read and written only through isThirdIsExpand and
    * setIsThirdExpand.
    */
   private boolean thirdExpanded;
   /**
    * Index into subTypeMap.get(curParentId) of the current second-level item, counting the "不限"
    * entry at 0; -1 means none is current.
    */
   private int curSecIndex = -1;
   /**
    * parentId of the main category whose lists are being edited; every count delta from
    * notifyModifyMainTypeSelectNum is applied to the main entry matching it.
    */
   private String curParentId;
   /**
    * Used after a full load to preselect a main category whose text equals it, but only when
    * nothing is selected yet.
    */
   private String pageName;
   /**
    * needClose and fromBookStore are read only when a url argument exists, so without one both
    * stay false.
    */
   private boolean needClose;
   private boolean fromBookStore;
   private boolean hasReportedShow; //用于防止重复上报偏好弹窗的曝光事件

   public ModifyReadPreferencePresenter(ModifyReadPreferenceFragment view) {
      super(view);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The fetcher and both maps are created here, before any request, because onSuccess and
      // clearPreference use the maps without null checks.
      dataFetcher = new PreferenceFetcher();
      subTypeMap = new HashMap<>();
      thirdTypeMap = new HashMap<>();
      if (getView().getArguments() != null) {
         String url = getView().getArguments().getString("url");
         if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
               pageName = uri.getQueryParameter("pageName");
            }
            needClose = getView().getArguments().getBoolean("needClose", false);
            fromBookStore = getView().getArguments().getBoolean("isFromBookStroe", false);
         }
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if (isViewAttached() && getView().getActivity() != null) {
         // No request is issued when the view is recreated with saved state; fetchData must then
         // be called explicitly for data to load.
         if (savedInstanceState == null) {
            fetchData();
         }
      }
   }


   @Override
   public void onSuccess(String optType, String pid, ReadPreferenceResponse response) {
      if (!isViewAttached()) {
         return;
      }
      if ("0".equals(optType)) {
         // Success passes 0 to handleEmptyView, while onFail passes 1 only when nothing has been
         // loaded.
         getView().handleEmptyView(0);
         if (mainTypes == null) {
            mainTypes = new ArrayList<>();
         } else {
            mainTypes.clear();
            subTypeMap.clear();
            thirdTypeMap.clear();
         }
         // Finds the category with the most selections so the panel opens on it; a strict > keeps
         // the earlier one on ties, e.g. counts [0,2,2] give index 1, and all zeros give 0.
         int maxSelectNum = 0;
         int maxItemSelectIndex = 0;
         int numSize = response.data.size();
         for (int i = 0; i < numSize; i++) {
            int subHasBeenSelect = 0;
            MainTypeBean typeBean = new MainTypeBean();
            typeBean.type = response.data.get(i).type;
            // parentId and id receive the same value, so subTypeMap entries stored under parentId
            // are found by the lookups by id in clearPreference and doReportPreference.
            typeBean.parentId = response.data.get(i).id;
            typeBean.id = response.data.get(i).id;
            typeBean.text = response.data.get(i).text;
            typeBean.isSet = response.data.get(i).isSet;
            typeBean.selected = response.data.get(i).selected;
            typeBean.mSelectNum = typeBean.getSelectNum();
            if (typeBean.mSelectNum > maxSelectNum) {
               maxSelectNum = typeBean.mSelectNum;
               maxItemSelectIndex = i;
            }
            List<OtherTypeBean> otherTypeBean = response.data.get(i).children;
            // Null children become an empty list so the "不限" entry is still added; such a category
            // ends up with "不限" as its only item.
            if (otherTypeBean == null) {
               otherTypeBean = new ArrayList<>();
            }
            if (otherTypeBean != null && !otherTypeBean.isEmpty()) {
               int secItemSize = otherTypeBean.size();
               for (int j = 0; j < secItemSize; j++) {
                  // Stamping the main id on each child lets notifySecPreferenceDataChanged find
                  // this list later through secTypeBean.parentId.
                  otherTypeBean.get(j).parentId = response.data.get(i).id;
                  if (subHasBeenSelect == 0 && otherTypeBean.get(j).isSelect()) {
                     subHasBeenSelect = 1;
                  }
                  // Third-level lists are prebuilt only for selected second-level items that
                  // arrive with embedded children, keyed by the item's id; the rest are fetched
                  // when the item is expanded.
                  if (otherTypeBean.get(j).isSelect() && otherTypeBean.get(j).hasThirdLevelType() && otherTypeBean.get(j).children != null && !otherTypeBean.get(j).children.isEmpty()) {
                     //缓存已选中二级偏好下的三级偏好
                     cacheThirdPreference(otherTypeBean.get(j), otherTypeBean.get(j).id, otherTypeBean.get(j).children);
                  }
               }
            }

            // The synthetic entry has no id or type; the JSON builders skip it by its text, and
            // clearSubSelection skips recursion for it because its id is empty.
            OtherTypeBean unlimitedBean = new OtherTypeBean();
            unlimitedBean.parentId = response.data.get(i).id;
            unlimitedBean.text = "\u4E0D\u9650";
            // "不限" starts selected only when the main category is selected and none of its real
            // children are, e.g. a selected category whose three children are all unselected.
            boolean onlyUnlimitedSelected = typeBean.isSelect() && subHasBeenSelect == 0;
            unlimitedBean.setSet(onlyUnlimitedSelected);
            // Inserting at 0 shifts every real child up by one, which is why curSecIndex and
            // itemIndex values count "不限" as position 0.
            otherTypeBean.add(0, unlimitedBean);
            if (onlyUnlimitedSelected) {
               //仅选中“不限”时，选中数量计为1
               typeBean.mSelectNum = 1;
               typeBean.selected = String.valueOf(typeBean.mSelectNum);
            }
            mainTypes.add(typeBean);
            subTypeMap.put(typeBean.parentId, (ArrayList<OtherTypeBean>) otherTypeBean);
         }
         int selectIndex = maxItemSelectIndex;
         // The pageName fallback runs only when no category beat index 0 and index 0 reports zero
         // selections; e.g. with pageName "漫画" at index 3, index 3 opens, and with no text match
         // index 0 stays.
         if (selectIndex == 0 && mainTypes.get(selectIndex).getSelectNum() == 0 && !TextUtils.isEmpty(pageName)) {
            int pageTextSize = response.data.size();
            for (int i = 0; i < pageTextSize; i++) {
               if (pageName.equals(response.data.get(i).text)) {
                  selectIndex = i;
                  break;
               }
            }
         }
         // response.data must hold at least one entry, since this index is read even when the loop
         // added nothing.
         mainTypes.get(selectIndex).mIsSelect = true;
         getView().notifyMainPreferenceDataChanged(mainTypes);
         curParentId = getSelectedParentId();
         // No second-level item is current after a load, so the guards that check curSecIndex skip
         // their work until the user clicks one.
         curSecIndex = -1;
         getView().notifyOtherPreferenceDataChanged(false, true, getCurSubTypes());
         if (!hasReportedShow) {
            hasReportedShow = true;
            EventTracker.eventShowPref(String.valueOf(2));
         }
      } else if ("1".equals(optType) && !CommonUtil.isEmptyNull(pid)) {
         ArrayList<OtherTypeBean> secList = subTypeMap.get(curParentId);
         // The third-level response is applied to the item expanded last; if the position no
         // longer resolves to an item, the response is dropped.
         OtherTypeBean otherTypeBean = secList != null && curSecIndex >= 0 && curSecIndex < secList.size() ? secList.get(curSecIndex) : null;
         if (otherTypeBean != null) {
            // The third-level list is stored under pid, but expandThirdPreference looks lists
            // up by typeBean.id. A later expand hits this cache only when the two values match.
            cacheThirdPreference(otherTypeBean, pid, response.data);
            // The list passed on is the one just cached under pid, so the panel shows fresh data
            // even when the key differs from the item's id.
            toggleThirdPanel(otherTypeBean, curSecIndex, thirdTypeMap.get(pid));
         }
      }
   }

   @Override
   public void onFail(String optType, String pid) {
      // The toast is shown before the attach check, so it appears even after the view has gone.
      PluginRely.showToast(R.string.tip_net_error);
      if (!isViewAttached()) {
         return;
      }
      if ("0".equals(optType)) {
         // A failed reload keeps the existing tree on screen; the empty state appears only when
         // nothing was ever loaded, and a failed third-level request ("1") only shows the toast.
         if (mainTypes == null || mainTypes.isEmpty()) {
            getView().handleEmptyView(1);
         }
      }
   }

   /**
    * Unselects everything: each main category, its second-level list including "不限", and the
    * third-level lists under those items, then refreshes the visible panels.
    */
   public void clearPreference() {
      if (!isViewAttached()) {
         return;
      }
      if (mainTypes != null && !mainTypes.isEmpty()) {
         int numSize = mainTypes.size();
         for (int i = 0; i < numSize; i++) {
            mainTypes.get(i).setSet(false);
            // The count and its string copy are zeroed together so later deltas in
            // notifyModifyMainTypeSelectNum start from 0.
            mainTypes.get(i).mSelectNum = 0;
            mainTypes.get(i).selected = "0";
            String parentId = mainTypes.get(i).id;
            if (!TextUtils.isEmpty(parentId)) {
               clearSubSelection(subTypeMap, parentId, true);
            }
         }
      }
      getView().notifyMainPreferenceDataChanged(mainTypes);
      getView().notifyOtherPreferenceDataChanged(false, false, subTypeMap.get(curParentId));
      // The open third-level panel is redrawn only when a current second-level item exists and has
      // a third level; it is looked up by the item's id.
      if (!TextUtils.isEmpty(curParentId) && curSecIndex != -1) {
         ArrayList<OtherTypeBean> typeBeanList = subTypeMap.get(curParentId);
         if (typeBeanList != null && !typeBeanList.isEmpty() && curSecIndex >= 0 && curSecIndex < typeBeanList.size()) {
            OtherTypeBean typeBean = typeBeanList.get(curSecIndex);
            if (typeBean.hasThirdLevelType()) {
               getView().notifyOtherPreferenceDataChanged(true, false, thirdTypeMap.get(typeBean.id));
            }
         }
      }
   }

   @Override
   public void notifyModifyMainTypeSelectNum(int count) {
      if (!isViewAttached()) {
         return;
      }
      if (mainTypes != null && !mainTypes.isEmpty()) {
         for (int i = 0; i < mainTypes.size(); ++i) {
            // curParentId must be non-null here; it is always assigned through getSelectedParentId
            // or a bean's parentId before this can be reached.
            if (curParentId.equals(mainTypes.get(i).parentId)) {
               MainTypeBean mainType = mainTypes.get(i);
               mainType.mSelectNum = mainType.mSelectNum + count;
               mainType.selected = String.valueOf(mainType.mSelectNum);
               mainType.setSet(mainType.mSelectNum > 0);
            }
         }
         getView().notifyMainPreferenceDataChanged(mainTypes);
      }
   }

   @Override
   public void notifyModifySecondTypeState(boolean isSelect) {
      if (!isViewAttached()) {
         return;
      }
      if (curSecIndex != -1 && !TextUtils.isEmpty(curParentId)) {
         ArrayList<OtherTypeBean> typeBeanList = subTypeMap.get(curParentId);
         if (typeBeanList != null && !typeBeanList.isEmpty() && curSecIndex >= 0 && curSecIndex < typeBeanList.size()) {
            // Setting the change flag on the second-level item makes resetThirdState in
            // updateSecondPreference clear the "不限" entry of its list when a third-level item
            // becomes selected; with the flag false nothing is reset.
            typeBeanList.get(curSecIndex).setNeedChangeState(isSelect);
         }
      }
      //根据三级的选中情况同步当前二级偏好的状态
      updateSecondPreference(curParentId, curSecIndex, isSelect, false, false);
   }

   /**
    * Switches the visible main category: only the entry whose parentId equals mainCategoryId stays
    * marked, and the previously current second-level item is unbolded.
    */
   public void updateMainPreference(String mainCategoryId) {
      if (!isViewAttached()) {
         return;
      }
      if (mainTypes != null && !mainTypes.isEmpty()) {
         for (int i = 0; i < mainTypes.size(); i++) {
            mainTypes.get(i).mIsSelect = false;
            // mainCategoryId is compared with parentId here and is also passed on to pick the
            // background color.
            if (mainCategoryId.equals(mainTypes.get(i).parentId)) {
               mainTypes.get(i).mIsSelect = true;
            }
         }
      }
      ArrayList<OtherTypeBean> typeBeanList = subTypeMap.get(curParentId);
      if (typeBeanList != null && !typeBeanList.isEmpty() && curSecIndex >= 0 && curSecIndex < typeBeanList.size()) {
         typeBeanList.get(curSecIndex).setIsBold(false);
      }
      //三级面板展开时，切换分类 需要关闭面板并恢复前一个二级的状态
      if (isThirdIsExpand()) {
         getView().hideThirdIndicator();
         // curSecIndex is passed, so the index check in doThirdPanelAnimation passes and the
         // reverse animation is requested.
         doThirdPanelAnimation(curSecIndex, true, 1);
         // The flag is cleared before the refresh so the next expand on the new category goes
         // through the not-expanded branch of toggleThirdPanel.
         setIsThirdExpand(false);
         refreshMainPreference(mainCategoryId);
      } else {
         refreshMainPreference(mainCategoryId);
      }
   }

   @Override
   public void updatePreferenceThemeColor(String mainCategoryId) {
      if (isViewAttached()) {
         getView().changeRecyclerViewBg(mainCategoryId);
      }
   }

   public void fetchData() {
      if (isViewAttached()) {
         getView().startLoadingAnimation();
         // "0" matches the optType values that onSuccess and onFail branch on for the full tree.
         dataFetcher.fetchPreferenceData("0", "0", "", this);
      }
   }

   /**
    * Builds two encodings of the same selection. The first is an object keyed by text, e.g.
    * {"男频":{"X":{"Y":{}}}}. The second is an array of id, type and children objects, e.g.
    * [{"id":1,"type":2,"children":[{"id":5,"type":3,"children":[{"id":9,"type":4}]}]}].
    */
   public void doReportPreference() {
      if (dataFetcher != null) {
         StringBuilder reportStrBuilder = new StringBuilder();
         reportStrBuilder.append("{");
         String reportStr = null;
         if (mainTypes != null && !mainTypes.isEmpty()) {
            StringBuilder mainReportBuilder = new StringBuilder();
            int numSize = mainTypes.size();
            for (int i = 0; i < numSize; i++) {
               // Only main categories reporting isSelect are included; their nested content comes
               // from subTypeMap and, one level further down, thirdTypeMap.
               if (mainTypes.get(i).isSelect()) {
                  mainReportBuilder.append("\"");
                  mainReportBuilder.append(mainTypes.get(i).text);
                  mainReportBuilder.append("\"");
                  mainReportBuilder.append(":");
                  mainReportBuilder.append("{");
                  String parentId = mainTypes.get(i).id;
                  String reportData = buildSelectedJson(subTypeMap, parentId, true);
                  if (!TextUtils.isEmpty(reportData)) {
                     mainReportBuilder.append(reportData);
                  }
                  mainReportBuilder.append("},");
               }
            }
            String dataStr = mainReportBuilder.toString();
            if (!TextUtils.isEmpty(dataStr)) {
               // Each entry ends with "},", so cutting at the last comma removes the trailing
               // separator, e.g. "\"A\":{},\"B\":{}," becomes "\"A\":{},\"B\":{}".
               reportStr = dataStr.substring(0, dataStr.lastIndexOf(","));
            }
         }

         if (!TextUtils.isEmpty(reportStr)) {
            reportStrBuilder.append(reportStr);
         }
         reportStrBuilder.append("}");
         StringBuilder reportJsonTemp = new StringBuilder();
         reportJsonTemp.append("[");
         if (mainTypes != null && !mainTypes.isEmpty()) {
            StringBuilder mainReportBuilder = new StringBuilder();
            int numSize = mainTypes.size();
            for (int i = 0; i < numSize; i++) {
               if (mainTypes.get(i).isSelect()) {
                  mainReportBuilder.append("{");
                  mainReportBuilder.append("\"id\":");
                  // Ids and types are appended unquoted, so they appear as raw values in the array
                  // form.
                  mainReportBuilder.append(mainTypes.get(i).id);
                  mainReportBuilder.append(",");
                  mainReportBuilder.append("\"type\":");
                  mainReportBuilder.append(mainTypes.get(i).type);
                  mainReportBuilder.append(",");
                  mainReportBuilder.append("\"children\":");
                  mainReportBuilder.append("[");
                  String parentId = mainTypes.get(i).id;
                  String reportData = buildSelectedArrayJson(subTypeMap, parentId, true);
                  if (!TextUtils.isEmpty(reportData)) {
                     mainReportBuilder.append(reportData);
                  }
                  mainReportBuilder.append("]");
                  mainReportBuilder.append("},");
               }
            }
            String dataStr = mainReportBuilder.toString();
            if (!TextUtils.isEmpty(dataStr)) {
               reportStr = dataStr.substring(0, dataStr.lastIndexOf(","));
            }
         }
         if (!TextUtils.isEmpty(reportStr)) {
            reportJsonTemp.append(reportStr);
         }
         reportJsonTemp.append("]");
         // Nothing is sent, and no toast is shown, when no main category is selected, because both
         // strings then stay "{}" and "[]".
         if (!"{}".equals(reportStrBuilder.toString()) && !"[]".equals(reportJsonTemp.toString())) {
            dataFetcher.doReportPreference(reportStrBuilder.toString(), reportJsonTemp.toString(), new PreferenceFetcher.PreferenceReportCallback() {
               @Override
               public void onSuccess() {
                  if (isViewAttached() && getView().getActivity() != null) {
                     PluginRely.showToast("偏好修改成功");
                     // With needClose the screen finishes; the remaining flag writes and
                     // navigation run only when the screen was also opened from the book store.
                     if (needClose) {
                        getView().finish();
                        if (!fromBookStore) {
                           return;
                        }
                     }
                     if (DeviceCompatUtil.isRunningInOppo() && CommonUtil.isVersionAbove7180000()) {
                        PluginRely.setSPBoolean("needShowFirstPreference", false);
                        DeviceCompatUtil.setNeedShowSecondSelPreference(false, true);
                        DeviceCompatUtil.setNeedShowSecondSelPreference(false, false);
                     }
                     // The channel key is computed once and used both for the saved refresh key
                     // and for the navigation target.
                     String channelKey = getChannelKey();
                     if (CommonUtil.isVersionAbove770()) {
                        PluginRely.setSPBoolean("user_unselected_prefer", false);
                        PluginRely.setSPString("refreshBookStoreKey", channelKey);
                        PluginRely.setSPBoolean("new_user_preference_show_entrance_3", false);
                        // Called here for its side effect of saving the preference key; the
                        // returned tab index is not used.
                        calcTabIndex();
                        PluginRely.jumpToStorePageAndChannel(getView().getActivity(), channelKey);
                     }
                     if (CommonUtil.isVersionAbove7100000()) {
                        PluginRely.clearOnlineSearchKeys();
                     }
                  }
               }

               @Override
               public void onFail() {
                  if (isViewAttached()) {
                     PluginRely.showToast("偏好修改失败");
                  }
               }
            });
         }
      }
   }

   private static final String REPORT_JSON_ID_KEY = "\"id\":";
   private static final String REPORT_JSON_TYPE_KEY = "\"type\":";
   private static final String REPORT_JSON_CHILDREN_KEY = "\"children\":";

   private String getChannelKey() {
      // Outside the five-tab layout the key depends only on CommonUtil.isLite, not on the
      // selection.
      if (!CommonUtil.isFiveMainTabVersion()) {
         return CommonUtil.isLite() ? "feature_lite" : "ch_feature";
      }
      int numSize = mainTypes.size();
      StringBuilder sb = new StringBuilder();
      int selectNum = 0;
      // Joins the texts of categories with a positive mSelectNum, e.g. "男频,出版" for two of them;
      // this uses counts rather than isSelect.
      for (int j = 0; j < numSize; j++) {
         if (mainTypes.get(j).mSelectNum > 0) {
            if (selectNum > 0) {
               sb.append(",");
            }
            sb.append(mainTypes.get(j).text);
            selectNum++;
         }
      }
      String preType = sb.toString();
      // With one category the key is chosen by exact text, and an empty text gives "". With none,
      // preType is "" and the default key is returned; with several, a preType containing "出版"
      // wins, so "男频,出版" gives "channel_cdfd5358".
      if (selectNum == 1) {
         if (TextUtils.isEmpty(preType)) {
            return "";
         } else {
            switch (preType) {
               case "出版":
                  return "channel_cdfd5358";
               case "男频":
                  return "channel_8731c9a6";
               case "漫画":
                  return "ch_comic7.2";
               case "女频":
                  return "channel_9b3ba67f";
               case "音频":
               case "听书":
                  return "ch_yousheng_JX";
               default:
                  CommonUtil.isLite();
                  return "channel_45aef22c";
            }
         }
      } else if (preType.contains("出版")) {
         return "channel_cdfd5358";
      } else {
         CommonUtil.isLite();
         return "channel_45aef22c";
      }
   }

   /**
    * 根据所选偏好计算跳转的 tab，并保存单选偏好对应的频道
    **/
   private int calcTabIndex() {
      // Default tab 1; outside the five-tab layout the method returns it without saving any key.
      int index = 1;
      if (!CommonUtil.isFiveMainTabVersion()) {
         return index;
      }
      int numSize = mainTypes.size();
      StringBuilder sb = new StringBuilder();
      int selectNum = 0;
      for (int j = 0; j < numSize; j++) {
         if (mainTypes.get(j).mSelectNum > 0) {
            if (selectNum > 0) {
               sb.append(",");
            }
            sb.append(mainTypes.get(j).text);
            selectNum++;
         }
      }
      String preType = sb.toString();
      if (selectNum == 1) {
         // && binds tighter than ||, so this is true for the package check together with version
         // 7160200 or above, or for any version of 7180000 or above.
         boolean isCCVersion = "com.vellelor.iReaderFree15".equals(PluginRely.getAppContext().getPackageName()) && CommonUtil.getVersionCode() >= 7160200
                 || CommonUtil.getVersionCode() >= 7180000;
         // A single "音频" or "听书" gives tab 3 or 2 and a saved "ch_earclub"; "漫画" gives tab 1 or 3
         // and "ch_cartoon"; any other single category keeps 1 and saves nothing.
         if ("音频".equals(preType) || "听书".equals(preType)) {
            index = isCCVersion ? 3 : 2;
            savePreferenceKey("ch_earclub");
         } else if ("漫画".equals(preType)) {
            if (!isCCVersion) {
               index = 3;
            }
            savePreferenceKey("ch_cartoon");
         }
      } else {
         // Zero or several selected categories store an empty key.
         savePreferenceKey("");
      }

      return index;
   }

   /**
    * Returns null when the map or the list under parentId is missing or empty, "" when nothing in
    * the list is selected, and otherwise comma-joined objects without the trailing comma.
    */
   private String buildSelectedArrayJson(HashMap<String, ArrayList<OtherTypeBean>> arrayMap, String parentId, boolean needChildren) {
      if (arrayMap == null || arrayMap.isEmpty()) {
         return null;
      }
      ArrayList<OtherTypeBean> typeBeanArray = arrayMap.get(parentId);
      if (typeBeanArray == null || typeBeanArray.isEmpty()) {
         return null;
      }
      StringBuilder sb = new StringBuilder();
      int typeSize = typeBeanArray.size();
      for (int i = 0; i < typeSize; i++) {
         if (typeBeanArray.get(i).isSelect() && !"\u4E0D\u9650".equals(typeBeanArray.get(i).text)) {
            sb.append("{");
            sb.append(REPORT_JSON_ID_KEY);
            sb.append(typeBeanArray.get(i).id);
            sb.append(",");
            sb.append(REPORT_JSON_TYPE_KEY);
            sb.append(typeBeanArray.get(i).type);
            // needChildren is true only for second-level lists; the recursive call passes false,
            // so third-level objects carry just id and type and recursion stops at two levels.
            if (needChildren) {
               sb.append(",");
               sb.append(REPORT_JSON_CHILDREN_KEY);
               sb.append("[");
               // Every second-level object gets a children array, left empty when the item has no
               // third level or nothing is selected or cached under its id.
               if (typeBeanArray.get(i).hasThirdLevelType()) {
                  String childParentId = typeBeanArray.get(i).id;
                  String childJson = buildSelectedArrayJson(thirdTypeMap, childParentId, false);
                  if (!TextUtils.isEmpty(childJson)) {
                     sb.append(childJson);
                  }
                  sb.append("]");
               } else {
                  sb.append("]");
               }
            }
            sb.append("},");
         }
      }
      String dataStr = sb.toString();
      if (!TextUtils.isEmpty(dataStr)) {
         return dataStr.substring(0, dataStr.lastIndexOf(","));
      } else {
         return "";
      }

   }


   /**
    * Same traversal as buildSelectedArrayJson, but each selected item becomes "text":{...}, with
    * children nested only below second-level items.
    */
   private String buildSelectedJson(HashMap<String, ArrayList<OtherTypeBean>> arrayMap, String parentId, boolean needChild) {
      if (arrayMap == null || arrayMap.isEmpty()) {
         return null;
      }
      ArrayList<OtherTypeBean> typeBeanArray = arrayMap.get(parentId);
      if (typeBeanArray == null || typeBeanArray.isEmpty()) {
         return null;
      }
      StringBuilder sb = new StringBuilder();
      int typeSize = typeBeanArray.size();
      for (int i = 0; i < typeSize; i++) {
         if (typeBeanArray.get(i).isSelect() && !"\u4E0D\u9650".equals(typeBeanArray.get(i).text)) {
            sb.append("\"");
            sb.append(typeBeanArray.get(i).text);
            sb.append("\"");
            sb.append(":");
            sb.append("{");
            if (needChild && typeBeanArray.get(i).hasThirdLevelType()) {
               String childParentId = typeBeanArray.get(i).id;
               String childJson = buildSelectedJson(thirdTypeMap, childParentId, false);
               if (!TextUtils.isEmpty(childJson)) {
                  sb.append(childJson);
               }
            }
            sb.append("},");
         }
      }
      String dataStr = sb.toString();
      if (!TextUtils.isEmpty(dataStr)) {
         return dataStr.substring(0, dataStr.lastIndexOf(","));
      } else {
         return "";
      }
   }

   /**
    * Sets one second-level item to isSel and sends the change in the list's selected count to the
    * main category. curParentId and curSecIndex are updated first, even when parentId has no list.
    */
   private void updateSecondPreference(String parentId, int itemIndex, boolean isSel, boolean forcePanelRefresh, boolean searchIcon) {
      curParentId = parentId;
      curSecIndex = itemIndex;
      if (!subTypeMap.keySet().contains(parentId)) {
         return;
      }
      ArrayList<OtherTypeBean> subListBean = subTypeMap.get(parentId);
      // True when the target item is the "不限" entry, which decides how resetThirdState clears its
      // siblings.
      boolean isThirdUnLimit = "不限".equals(subListBean.get(itemIndex).text);
      // The count before the change; compared with changeSelectedNum below, e.g. 1 before and 2
      // after sends +1 to the main category.
      int tempSelectedNum = 0;
      for (int j = 0; j < subListBean.size(); j++) {
         if (subListBean.get(j).isSelect()) {
            tempSelectedNum++;
         }
      }
      // Runs before the new state is written, so resetThirdState sees the item's old selection
      // when it decides whether "不限" is being turned on.
      resetThirdState(subListBean.get(itemIndex), isThirdUnLimit, subListBean);
      int changeSelectedNum = 0;
      for (int j = 0; j < subListBean.size(); j++) {
         // Bold moves to the target item alone.
         subListBean.get(j).setIsBold(false);
         if (j == itemIndex) {
            subListBean.get(j).setSet(isSel);
            subListBean.get(j).setIsBold(true);
         }
         if (subListBean.get(j).isSelect()) {
            changeSelectedNum++;
         }
      }
      // forcePanelRefresh asks the view for a local refresh of the second-level panel; otherwise
      // the whole list is resent.
      if (forcePanelRefresh) {
         getView().notifySecPreferenceLocalRefresh(searchIcon);
      } else {
         getView().notifyOtherPreferenceDataChanged(false, false, subTypeMap.get(parentId));
      }
      // When the counts are equal no main update happens; e.g. selecting A while "不限" is cleared
      // keeps the count at 1.
      if (tempSelectedNum != changeSelectedNum) {
         notifyModifyMainTypeSelectNum(changeSelectedNum - tempSelectedNum);
      }
   }


   /**
    * Returns null when no main category is marked, since getSelectedParentId then gives "".
    */
   private ArrayList<OtherTypeBean> getCurSubTypes() {
      if (subTypeMap == null) {
         return null;
      } else {
         String parentId = getSelectedParentId();
         return !CommonUtil.isEmptyNull(parentId) ? subTypeMap.get(parentId) : null;
      }
   }

   private String getSelectedParentId() {
      if (mainTypes == null) {
         return "";
      } else {
         String parentId = "";
         // The last marked entry wins; "" is returned when none is marked.
         for (int i = 0; i < mainTypes.size(); i++) {
            if (mainTypes.get(i).mIsSelect) {
               parentId = mainTypes.get(i).parentId;
            }
         }

         return parentId;
      }
   }

   private void refreshMainPreference(String mainCategoryId) {
      if (isViewAttached()) {
         getView().notifyMainPreferenceDataChanged(mainTypes);
         curParentId = getSelectedParentId();
         // After a category switch no second-level item is current until the user clicks one.
         curSecIndex = -1;
         getView().notifyOtherPreferenceDataChanged(false, true, getCurSubTypes());
         updatePreferenceThemeColor(mainCategoryId);
      }
   }

   /**
    * Entry point for a click on a second-level item. It records the item as current, which the "1"
    * branch of onSuccess relies on, then either shows the cached third level, fetches it, or, for
    * items without a third level, closes an open panel or just toggles the item.
    */
   public void expandThirdPreference(OtherTypeBean typeBean, int itemIndex) {
      if (!isViewAttached()) {
         return;
      }
      curParentId = typeBean.parentId;
      curSecIndex = itemIndex;
      getView().changeIndicatorLocation(typeBean, itemIndex);
      if (typeBean.hasThirdLevelType()) {
         // The cache is probed by the item's id, the key used when onSuccess prebuilds lists from
         // embedded children.
         if (thirdTypeMap.keySet().contains(typeBean.id)) {
            toggleThirdPanel(typeBean, itemIndex, thirdTypeMap.get(typeBean.id));
         } else {
            // The reply arrives in onSuccess with optType "1" and this id as pid.
            dataFetcher.fetchPreferenceData("1", typeBean.id, typeBean.type, ModifyReadPreferencePresenter.this);
         }
      } else {
         if (isThirdIsExpand()) {
            closeThreeLevelPanel(typeBean, itemIndex);
         } else {
            notifySecPreferenceDataChanged(typeBean, itemIndex, false, false);
         }
      }
   }

   /**
    * Both branches refresh the third-level items; only the closed branch marks the panel open and
    * requests a local refresh of the second-level panel.
    */
   private void toggleThirdPanel(OtherTypeBean secTypeBean, int secItemIndex, ArrayList<OtherTypeBean> list) {
      if (getView() != null) {
         getView().showThirdIndicator();
      }
      if (isThirdIsExpand()) {
         updateThirdItemsState(secTypeBean, list);
         notifySecPreferenceDataChanged(secTypeBean, secItemIndex, false, false);
      } else {
         updateThirdItemsState(secTypeBean, list);
         setIsThirdExpand(true);
         notifySecPreferenceDataChanged(secTypeBean, secItemIndex, true, false);
      }
   }

   public void notifySecPreferenceDataChanged(OtherTypeBean secTypeBean, int secItemIndex, boolean isRefresh, boolean needSearch) {
      // A flagged item has its selection inverted; an unflagged one keeps its current state.
      boolean isSet = secTypeBean.isNeedChangeState() ? !secTypeBean.isSelect() : secTypeBean.isSelect();
      updateSecondPreference(secTypeBean.parentId, secItemIndex, isSet, isRefresh, needSearch);
   }

   public void closeThreeLevelPanel(OtherTypeBean typeBean, int itemIndex) {
      // Marks the panel closed first, then refreshes locally with needSearch true.
      setIsThirdExpand(false);
      notifySecPreferenceDataChanged(typeBean, itemIndex, true, true);
   }


   private void updateThirdItemsState(OtherTypeBean secTypeBean, ArrayList<OtherTypeBean> list) {
      if (list == null || secTypeBean == null) {
         return;
      }
      // For a flagged item: if the item is selected, all third-level entries are cleared; if not,
      // the "不限" entry at index 0 is selected, relying on cacheThirdPreference always prepending
      // it.
      if (secTypeBean.isNeedChangeState()) {
         if (secTypeBean.isSelect()) {
            int numSize = list.size();
            for (int i = 0; i < numSize; i++) {
               list.get(i).setSet(false);
            }
         } else {
            list.get(0).setSet(true);
         }
      }
      //点击二级偏好时，刷新面板
      getView().notifyOtherPreferenceDataChanged(true, true, list);
   }

   public boolean isThirdIsExpand() {
      return thirdExpanded;
   }

   public void setIsThirdExpand(boolean expand) {
      thirdExpanded = expand;
   }

   public void changeIndicatorLocation(final OtherTypeBean typeBean, final int itemIndex) {
      // Acts only for the current item, and the view updates 300 ms later through its handler.
      if (isViewAttached() && getView().getHandler() != null && curSecIndex == itemIndex) {
         getView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
               getView().realChangeIndicatorLocation(typeBean, itemIndex);
            }
         }, 300);
      }
   }

   public void doThirdPanelAnimation(int itemIndex, boolean forReverse, float startRate) {
      // Requests for any item other than the current one are ignored.
      if (isViewAttached() && itemIndex == curSecIndex) {
         getView().doThirdPanelAnimation(forReverse, startRate);
      }
   }

   public void updateThirdPreference(OtherTypeBean typeBean, int itemIndex) {
      // Third-level items carry their list's key in parentId, set by cacheThirdPreference, so the
      // list is found directly from the clicked item.
      if (isViewAttached() && thirdTypeMap.keySet().contains(typeBean.parentId)) {
         boolean isThirdUnLimit = "不限".equals(typeBean.text);
         ArrayList<OtherTypeBean> thirdTypeBeanList = thirdTypeMap.get(typeBean.parentId);
         resetThirdState(typeBean, isThirdUnLimit, thirdTypeBeanList);
         int selectedNum = 0;
         int numSize = thirdTypeBeanList.size();
         for (int i = 0; i < numSize; i++) {
            thirdTypeBeanList.get(i).setIsBold(false);
            if (i == itemIndex) {
               // The clicked entry flips its selection, e.g. an unselected P becomes selected.
               thirdTypeBeanList.get(i).setSet(!typeBean.isSelect());
            }
            if (thirdTypeBeanList.get(i).isSelect()) {
               selectedNum++;
            }
         }
         getView().notifyOtherPreferenceDataChanged(true, false, thirdTypeBeanList);
         // Any selected third-level entry marks the second-level item as selected, and none
         // unmarks it, via notifyModifySecondTypeState.
         if (selectedNum == 0) {
            notifyModifySecondTypeState(false);
         } else {
            notifyModifySecondTypeState(true);
         }
      }
   }

   /**
    * Applies only to flagged items. Turning "不限" on clears all its siblings, including nested
    * third-level lists when the list is second-level; turning on any other item unselects the "不限"
    * entry at index 0 of the given list.
    */
   private void resetThirdState(OtherTypeBean typeBean, boolean isThirdUnLimit, ArrayList<OtherTypeBean> thirdTypeBeanList) {
      if (typeBean.isNeedChangeState()) {
         if (isThirdUnLimit) {
            if (!typeBean.isSelect()) {
               // Third-level items are cleared inside thirdTypeMap without recursion; second-level
               // items are cleared in subTypeMap with their third-level lists as well.
               if (typeBean.isThirdPreference()) {
                  String parentId = typeBean.parentId;
                  if (!TextUtils.isEmpty(parentId)) {
                     clearSubSelection(thirdTypeMap, parentId, false);
                  }
               } else {
                  String parentId = typeBean.parentId;
                  if (!TextUtils.isEmpty(parentId)) {
                     clearSubSelection(subTypeMap, parentId, true);
                  }
               }
            }
         } else {
            thirdTypeBeanList.get(0).setSet(false);
         }
      }
   }

   private void savePreferenceKey(String preferenceKey) {
      // When the view is detached nothing is saved.
      if (!isViewAttached()) {
         return;
      }
      // The value is stored per user name and written asynchronously by apply().
      SharedPreferences sharedPreferences = PluginRely.getAppContext().getSharedPreferences("com.torbedor.iReader.SharedPreferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      String keyValue = "PresenerceKey_" + PluginRely.getUserName();
      editor.putString(keyValue, preferenceKey);
      editor.apply();
   }

   /**
    * Replaces any earlier list stored under parentId. Every built entry is flagged as third-level,
    * so resetThirdState clears it inside thirdTypeMap.
    */
   private void cacheThirdPreference(OtherTypeBean selOtherTypeBean, String parentId, List<PreferenceData> treeData) {
      ArrayList<OtherTypeBean> thirdTypeBeanArray = new ArrayList<>();
      int childSelected = 0;

      int treeSize = treeData.size();
      for (int j = 0; j < treeSize; j++) {
         OtherTypeBean thirdTypeBean = new OtherTypeBean();
         thirdTypeBean.type = treeData.get(j).type;
         thirdTypeBean.mIsThirdPreference = true;
         thirdTypeBean.parentId = parentId;
         thirdTypeBean.id = treeData.get(j).id;
         thirdTypeBean.text = treeData.get(j).text;
         thirdTypeBean.isSet = treeData.get(j).isSet;
         thirdTypeBeanArray.add(thirdTypeBean);

         if (childSelected == 0 && thirdTypeBean.isSelect()) {
            childSelected = 1;
         }
      }
      OtherTypeBean defaultTypeBean = new OtherTypeBean();
      defaultTypeBean.mIsThirdPreference = true;
      defaultTypeBean.parentId = parentId;
      defaultTypeBean.text = "\u4E0D\u9650";
      // "不限" starts selected only when the owning second-level item is selected and none of its
      // children are.
      defaultTypeBean.setSet(selOtherTypeBean.isSelect() && childSelected == 0);
      thirdTypeBeanArray.add(0, defaultTypeBean);

      thirdTypeMap.put(parentId, thirdTypeBeanArray);
   }

   public String getCurClickSecParentId() {
      // Holds the main category's parentId set by the last expand, update or refresh, not a
      // second-level id.
      return curParentId;
   }

   public Bitmap getSelectCheckBoxBp(Context context) {
      Bitmap drawBp = null;
      // null is returned when the current main category has no entry in the icon map.
      if (ImageHelper.typePreviewIconMap.keySet().contains(curParentId)) {
         drawBp = VolleyLoader.getInstance().get(context, ImageHelper.typePreviewIconMap.get(curParentId));
      }
      return drawBp;
   }

   /**
    * Unselects and unbolds every entry under parentId. With isNeedClearChild it also clears the
    * third-level list keyed by each entry's id, going one level deep because the recursive call
    * passes false.
    */
   private void clearSubSelection(HashMap<String, ArrayList<OtherTypeBean>> mapList, String parentId, boolean isNeedClearChild) {
      if (TextUtils.isEmpty(parentId)) {
         return;
      }
      ArrayList<OtherTypeBean> typeBeanList = mapList.get(parentId);

      if (typeBeanList == null || typeBeanList.isEmpty()) {
         return;
      }
      int subItemSize = typeBeanList.size();
      for (int i = 0; i < subItemSize; ++i) {
         typeBeanList.get(i).setSet(false);
         typeBeanList.get(i).setIsBold(false);
         if (isNeedClearChild) {
            String id = typeBeanList.get(i).id;
            // Entries without an id, such as the synthetic "不限", have no third-level list to
            // clear.
            if (!TextUtils.isEmpty(id)) {
               clearSubSelection(thirdTypeMap, id, false);
            }
         }

      }
   }
}

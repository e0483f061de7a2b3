/*
 * Drives an album picker fragment. It reads the fragment arguments, asks the AlbumRepository to
 * load images once the view exists, and receives the folders back through onInitFinish. The
 * repository holds the selection as a list of paths, and the presenter keeps each ImageInfo
 * selected flag and the view's counters in step with it. Camera capture runs openCamera, then a
 * permission check, then view.showCamera, and finally cameraResult, which uses mTmpFile. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, and it closes the
 * picker when a cover-update broadcast arrives.
 */
package com.torbedor.iReader.common.album;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.model.AlbumDataSource;
import com.torbedor.iReader.common.album.model.AlbumFolder;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.fragment.ImageDetailFragment;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.DeviceCompatUtil;
import com.torbedor.iReader.common.util.PermissionUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends FragmentPresenter<AlbumFragment> implements AlbumDataSource.InitAlbumCallback {

    private AlbumRepository repository;

    /**
     * Read from "key_from_type"; the value 1 makes a camera result open the preview with only that
     * photo and sets preview mode 3, and any other value gives mode 1.
     */
    public int mFromType = 0;
    /**
     * Defaults to 9 until "key_max_num" overrides it; openCamera checks against this, while
     * selectImage is given its limit by the caller.
     */
    public int mMaxNum = 9;//可选照片数
    /**
     * Capture target used by cameraResult: on RESULT_OK its path is selected, otherwise the file
     * is deleted if it exists.
     */
    public File mTmpFile;
    public String mCoverPath;//封面路径
    private UpdateCoverReceiver coverReceiver;
    public static final String IMAGE_LIST = "imageInfo";//传给图片预览界面的图片集合
    public final static String CURRENT_POSITION = "currentPosition";//传给图片预览界面的初始图片位置

    /**
     * The repository passed here owns the selected-path list that every select, unselect and
     * preview call reads.
     */
    AlbumPresenter(AlbumRepository repository, AlbumFragment view) {
        super(view);
        this.repository = repository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults of 0, 9 and null.
        if (getView() != null && getView().getArguments() != null) {
            List<String> insertImages = getView().getArguments().getStringArrayList("insert_result");
            if (insertImages != null && !insertImages.isEmpty()) {
                // Paths chosen earlier are seeded before the image load, so onInitFinish can mark
                // them as selected.
                repository.addSelect(insertImages);
            }
            mFromType = getView().getArguments().getInt("key_from_type", 0);
            mMaxNum = getView().getArguments().getInt("key_max_num", 9);
            mCoverPath = getView().getArguments().getString("key_cover_path");
        }

        try {
            // The receiver is registered on the host activity, and onDestroy unregisters it from
            // the same activity.
            if (isViewAttached()) {
                coverReceiver = new UpdateCoverReceiver();
                IntentFilter filter = new IntentFilter("action_bookshelf_update_cover");
                getView().getActivity().registerReceiver(coverReceiver, filter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (isViewAttached() && null != coverReceiver) {
                getView().getActivity().unregisterReceiver(coverReceiver);
                // Clearing the reference stops a second onDestroy from unregistering it again.
                coverReceiver = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Images load only on first creation; a restore with a saved state does not reload them
        // here.
        if (isViewAttached() && getView().getActivity() != null && savedInstanceState == null) {
            if (DeviceCompatUtil.isRunningInOppo()) {
                if (CommonUtil.isVersionAbove7180003()) {
                    // On this device and version branch the helper may show an alert instead; when
                    // it reports one, no load starts, and the Runnable closes the picker once the
                    // helper runs it.
                    boolean needShowAlert = DeviceCompatUtil.noNecessaryPermissionNeedShowAlert(null, new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().finish();
                            }
                        }
                    });
                    if (!needShowAlert) {
                        repository.getImages(getView().getActivity());
                    }
                } else {
                    repository.getImages(getView().getActivity());
                }
            } else {
                repository.getImages(getView().getActivity());
            }
        }
    }

    @Override
    public void onInitFinish(List<AlbumFolder> folders) {
        if (getView() == null) {
            return;
        }
        //当文件夹为空并且图片为空的时候显示空界面
        if (folders.size() == 1 && folders.get(0).getImgInfos().size() == 0) {
            getView().initFolderList(folders);
            return;
        }
        // With nothing selected the existing flags are left untouched.
        if (getSelectCount() != 0) {
            //更新最新count
            getView().showSelectedCount(getSelectCount());
            //清除选中状态，恢复所有
            List<ImageInfo> imageInfoList = folders.get(0).getImgInfos();
            List<String> selected = getSelectList();
            if (imageInfoList != null && !imageInfoList.isEmpty()) {
                for (int i = 0; i < imageInfoList.size(); i++) {
                    imageInfoList.get(i).setSelected(false);
                    for (int j = 0; j < selected.size(); j++) {
                        if (imageInfoList.get(i).getPath().equals(selected.get(j))) {
                            imageInfoList.get(i).setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        getView().showImages(folders.get(0));
        getView().initFolderList(folders);
    }

    /**
     * A null folder is ignored.
     */
    public void switchFolder(AlbumFolder folder) {
        if (folder != null) {
            getView().showImages(folder);
            getView().showFolderList(folder.getFloderName());
        }
    }

    /**
     * The limit is checked before adding: with a limit of 9 and 9 already chosen, a tenth tap only
     * calls showOutOfRange for that cell.
     */
    public void selectImage(ImageInfo imageInfo, int maxSelectNum, int selectPosition) {
        if (imageInfo != null) {
            if (repository.getSelectedResult().size() >= maxSelectNum) {
                getView().showOutOfRange(selectPosition);
                return;
            }
            imageInfo.setSelected(true);
            repository.addSelect(imageInfo.getPath());
            getView().showSelectedCount(repository.getSelectedCount());
            getView().syncCheckboxStatus(selectPosition, true);
        }
    }

    /**
     * Mirrors selectImage without a limit check, removing the path and clearing the cell checkbox.
     */
    public void unSelectImage(ImageInfo imageInfo, int selectPosition) {
        imageInfo.setSelected(false);
        repository.removeSelect(imageInfo.getPath());
        getView().showSelectedCount(repository.getSelectedCount());
        getView().syncCheckboxStatus(selectPosition, false);
    }

    /**
     * The preview shows only the selected paths, and position indexes into that list.
     */
    void showDetailAt(int position) {
        showImageDetailUi((ArrayList<String>) repository.getSelectedResult(), position);
    }

    /**
     * @param listPaths  image list
     * @param clickIndex the index clicked
     */
    public void showImageDetailUi(ArrayList<String> listPaths, int clickIndex) {
        if (isViewAttached()) {
            Bundle bd = new Bundle();
            bd.putStringArrayList(IMAGE_LIST, listPaths);
            bd.putInt(CURRENT_POSITION, clickIndex);
            bd.putInt("mode", mFromType == 1 ? 3 : 1);
            bd.putInt("key_from_type", mFromType);
            bd.putInt("key_max_num", mMaxNum);
            bd.putString("key_cover_path", mCoverPath);
            bd.putBoolean("needShowOriginSize", true);
            BaseFragment fragment = new ImageDetailFragment();
            fragment.setArguments(bd);
            // The preview returns its result to the view under request code 10000.
            PluginRely.startFragmentForResult(getView(), fragment, 10000);
        }
    }

    public void openCamera() {
        if (isViewAttached()) {
            if (repository.getSelectedResult().size() >= mMaxNum) {
                // A position of -1 is passed because no grid cell triggered this.
                getView().showOutOfRange(-1);
                return;
            }
            // A version-code threshold chooses between two permission helpers, and both open the
            // camera only if the view is still attached.
            if (CommonUtil.getVersionCode() >= 7250000) {
                PluginRely.checkPermissionIfNotRequest(Manifest.permission.CAMERA,
                        APP.getString(R.string.zz_tip_msg_permission_request_camera), new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().showCamera();
                                }
                            }
                        });
            } else {
                PermissionUtil.checkCameraPermissionIfNotRequest(getView(), new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showCamera();
                        }
                    }
                });
            }
        }
    }

    public void returnResult(boolean closeAfterSelect) {
        List<String> results = repository.getSelectedResult();
        // The second argument is false here, while a direct camera result passes true.
        getView().selectComplete(results, false, closeAfterSelect);
    }

    public int getSelectCount() {
        return repository.getSelectedCount();
    }

    public List<String> getSelectList() {
        return repository.getSelectedResult();
    }

    public void cameraResult(int requestCode, int resultCode) {
        // Only request code 8264 is handled; any other code is ignored.
        if (requestCode == 8264) {
            if (resultCode == Activity.RESULT_OK) {
                // For from-type 1 the photo replaces the whole selection and the preview opens at
                // index 0; otherwise it is appended and the selection is returned at once.
                if (mFromType == 1 && mTmpFile != null) {
                    addSingleImage(mTmpFile.getPath());
                    showImageDetailUi(0);//先跳转到图片预览界面
                } else if (mTmpFile != null) {
                    repository.addSelect(mTmpFile.getPath());
                    getView().selectComplete(repository.getSelectedResult(), true, false);
                }
            } else {
                if (null != mTmpFile && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }
    }

    public void clearCache() {
        repository.clearCacheAndSelect();
    }

    /**
     * The cache and selection are cleared first, so the selection ends up holding exactly this one
     * path.
     */
    public void addSingleImage(ImageInfo imageInfo) {
        if (null != imageInfo) {
            repository.clearCacheAndSelect();
            repository.addSelect(imageInfo.getPath());
        }
    }

    public void addSingleImage(String path) {
        // A null or empty path leaves the selection unchanged.
        if (!TextUtils.isEmpty(path)) {
            repository.clearCacheAndSelect();
            repository.addSelect(path);
        }
    }

    public void showImageDetailUi(int position) {
        showImageDetailUi((ArrayList<String>) repository.getSelectedResult(), position);
    }

    private class UpdateCoverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the registered filter before the picker is closed.
            if (intent != null && "action_bookshelf_update_cover".equals(intent.getAction())) {
                if (isViewAttached()) {
                    getView().finish();
                }
            }
        }
    }
}

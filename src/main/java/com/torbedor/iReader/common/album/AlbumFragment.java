/*
 * Fragment that lets the user pick images: a three-column grid shows the current folder, a list
 * slides in to switch folders, and a submit menu and preview button act on the selection. The
 * constructor wires repository, presenter and fragment so that repository callbacks reach the
 * presenter, and the presenter drives this view through showImages, initFolderList,
 * showSelectedCount, showOutOfRange, syncCheckboxStatus and selectComplete. Camera capture
 * launches with request code 8264, and its result is handed back to the presenter. Results from
 * the preview screen re-sync each grid item's selected flag with the presenter's list before the
 * grid is redrawn.
 */
package com.torbedor.iReader.common.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.adapter.FolderListAdapter;
import com.torbedor.iReader.common.album.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.album.model.AlbumFolder;
import com.torbedor.iReader.common.album.model.AlbumRepository;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.util.BaseFragmentPermissionAbility;
import com.torbedor.iReader.common.util.PermissionUtil;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageFiles;
import com.torbedor.iReader.common.widiget.AlbumNameView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.ImageTextMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.MenuItem;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment<AlbumPresenter> implements View.OnClickListener {

    TitleBar              titleBar;
    RecyclerView          imageGridView;
    RecyclerView          albumListView;
    FrameLayout           bottomBar;
    View                  bottomShadow;
    FrameLayout           titleBarLayout;

    /**
     * Created in onCreateView, so it is null before the view exists; showImages checks for that,
     * but most other methods here assume it is set.
     */
    public ImageGridAdapter mImagesAdapter;
    /**
     * The folder name shown in albumNameView; it starts as the fixed label set in onCreateView and
     * is replaced on each showFolderList call.
     */
    private String          currentFolderName;
    private AlbumNameView   albumNameView;
    private FolderListAdapter folderListAdapter;
    private TextView          previewButton;
    /**
     * The last folder passed to showImages, kept only to decide whether the grid data must be
     * replaced.
     */
    private AlbumFolder       currentFolder;
    /**
     * Starts true; showCamera clears it before launching, and only a failed temp file or the
     * permission callback set it again, so a 10002 result is acted on only while it is true.
     */
    private boolean           cameraPending = true;

    /**
     * If the app context is null, no repository or presenter is created here.
     */
    public AlbumFragment() {
        if(PluginRely.getAppContext() != null) {
            AlbumRepository repository = AlbumRepository.getInstance(PluginRely.getAppContext());
            AlbumPresenter presenter = new AlbumPresenter(repository, this);
            repository.setCallBack(presenter);
            setPresenter(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);


        titleBar = view.findViewById(R.id.title_bar);
        previewButton = view.findViewById(R.id.tv_preview);
        albumNameView = view.findViewById(R.id.album_view);
        bottomBar = view.findViewById(R.id.fl_bottom_bar);
        titleBarLayout = view.findViewById(R.id.fl_title_bar);
        bottomShadow = view.findViewById(R.id.bottom_shadow);

        albumNameView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        // Stays disabled until setSubmitBtnText enables it with the submit menu.
        previewButton.setEnabled(false);
        previewButton.setOnClickListener(this);
        previewButton.setTextColor(getResources().getColorStateList(R.color.selector_review_btn));

        FragmentActivity activity = getActivity();
        titleBar.setNavigationIcon(R.drawable.back_btn_reverse_selector);
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(true);
        // The submit item guards against quick repeat taps and asks the presenter for the result
        // with finishSelfByBack false.
        titleBar.addMenu(new ImageTextMenu(activity, MenuItem.ITEM_ID_SURE, activity.getResources().getString(R.string.submit)) {
            @Override public void onMenuClick(View child) {
                if (!PluginRely.inQuickClick()) {
                    mPresenter.returnResult(false);
                }
            }
        });
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!PluginRely.inQuickClick()) {
                    activity.finish();
                }
            }
        });
        // Index 0 of the menu is the submit item added above; setSubmitBtnText, showFolderList and
        // this styling all rely on that position.
        titleBar.getMenu().get(0).setBackgroundResource(R.drawable.selector_review_publish);
        ((TextView) titleBar.getMenu().get(0)).setTextColor(getResources().getColorStateList(R.color.selector_review_publish));

        titleBar.setBackgroundColor(Color.TRANSPARENT);



        imageGridView = view.findViewById(R.id.rv_image_grid);
        albumListView = view.findViewById(R.id.rv_album_list);

        currentFolderName = "全部图片";

        folderListAdapter = new FolderListAdapter(mPresenter);
        albumListView.setHasFixedSize(true);
        albumListView.setItemAnimator(null);
        albumListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        albumListView.setAdapter(folderListAdapter);
        CommonUtil.setPauseOnScrollListener(albumListView,null);

        imageGridView.setHasFixedSize(true);
        mImagesAdapter = new ImageGridAdapter(mPresenter);
        imageGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imageGridView.setAdapter(mImagesAdapter);
        imageGridView.setItemAnimator(null);
        CommonUtil.setPauseOnScrollListener(imageGridView,null);

        // Grid top padding clears the status bar (only when immersive) plus a 50dp title bar, and
        // the bottom 48dp clears the bottom bar; e.g. a 24px status bar and 150px for 50dp give
        // 174px. The folder list gets the same value as its top margin so it starts below the
        // title bar.
        int statusBarHeight = getIsImmersive() ? PluginRely.getStatusBarHeight() : 0;
        int titleBarHeight = CommonUtil.dipToPixel(getActivity(),50);

        int padding = statusBarHeight + titleBarHeight;
        imageGridView.setPadding(0, padding

                , 0,  CommonUtil.dipToPixel(getActivity(),48));

        ((FrameLayout.LayoutParams)albumListView.getLayoutParams()).topMargin = padding;

        return view;
    }

    /**
     * The preview button always follows the submit item's enabled state.
     */
    public void setSubmitBtnText(CharSequence text ,boolean enable) {
        titleBar.getMenu().get(0).setEnabled(enable);
        ((TextView) titleBar.getMenu().get(0)).setText(text);
        setPreviewBtnState(enable);
    }

    public void setPreviewBtnState(boolean enable) {
        previewButton.setEnabled(enable);
    }

    @Override public void onResume() {
        super.onResume();

    }

    /**
     * Repeat taps inside the quick-click window are ignored; the name view toggles the folder list
     * and the preview button opens the detail view at index 0.
     */
    @Override public void onClick(View v) {
        if (!PluginRely.inQuickClick()) {
            if (v == albumNameView) {
                showFolderList(this.currentFolderName);
            } else if (v == previewButton) {
                mPresenter.showDetailAt(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10002 re-checks camera permission only while no capture is pending; on access
        // the flag is set again before the presenter opens the camera.
        if(requestCode ==  10002 && cameraPending) {
            //cameraPending 在启动相机后被置为 false
            PermissionUtil.checkCameraPermissionIfNotRequest(this, new BaseFragmentPermissionAbility() {
                @Override
                protected Object getResource() {
                    return null;
                }

                @Override
                protected void accessToBusiness() {
                    cameraPending = true;
                    mPresenter.openCamera();
                }

                @Override
                protected void denyPermission() {

                }
            });
        } else if(requestCode == 8264) {
            // 8264 is the request code showCamera launches the capture with.
            mPresenter.cameraResult(requestCode, resultCode);
        }
    }

    public void showToast(CharSequence msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Replaces grid data only when there was no earlier folder, or the folder name or image count
     * differ; e.g. the same folder sent twice with 120 images both times is skipped. The folder is
     * stored even when the adapter does not exist yet.
     */
    public void showImages(AlbumFolder folder) {
        //标记数据源是否有变化
        boolean dataSourceChanged =
                currentFolder == null || (!currentFolder.getFloderName().equals(folder.getFloderName()) || currentFolder.getImgInfos().size()!= folder.getImgInfos().size());

        currentFolder = folder;
        if(dataSourceChanged && mImagesAdapter != null) {
            mImagesAdapter.replaceData(folder.getImgInfos());
        }
    }

    /**
     * Toggles the folder list. If the list is visible now, it slides up out of view while the bars
     * fade in and the grid returns; otherwise it slides down from delta to 0 while the bars fade
     * out.
     */
    public void showFolderList(final String folderName) {
        currentFolderName = folderName;
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        albumNameView.setText(currentFolderName);

        boolean listVisible = albumListView.getVisibility() == View.VISIBLE;

        int startAlpha = listVisible ? 0 : 1;
        int endAlpha = listVisible ? 1 : 0;

        //增量式动画
        int delta = albumListView.getPaddingTop()- PluginRely.getDisplayHeight();

        int startY =listVisible ? 0 :delta;
        int endY = listVisible ? delta :0;

        View[] viewList = new View[]{bottomBar, bottomShadow, titleBar.getNavigation(), titleBar.getMenu().get(0)};
        for (int i = 0; i < viewList.length; i++) {
            viewList[i].setAlpha(startAlpha);
            viewList[i].animate().alpha(endAlpha).setDuration(300).start();

        }

        albumNameView.startAnimator(listVisible);
        // Every animated view is made visible first so both directions are seen; the end listener
        // then hides whichever side was closed.
        setViewsVisibility(View.VISIBLE, albumListView, bottomBar, bottomShadow, titleBar.getNavigation(), titleBar.getMenu().get(0));

        if(listVisible) {
            imageGridView.setVisibility(View.VISIBLE);
        }

        albumListView.setTranslationY(startY);
        albumListView.animate().translationY(endY).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The title bar area is coloured only during the slide and turns transparent again
                // when it ends.
                titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
                if(!listVisible) {
                    imageGridView.setVisibility(View.GONE);
                    // After the list opens, the grid is removed and the bars that faded to 0 are
                    // made invisible so they stop taking taps.
                    setViewsVisibility(View.INVISIBLE, new View[] {bottomBar, bottomShadow, titleBar.getNavigation(), titleBar.getMenu().get(0)});
                } else {
                    albumListView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        }).start();
    }


    public void initFolderList(List<AlbumFolder> folders){

        folderListAdapter.setData(folders);
    }


    /**
     * A position of -1 means no single cell to rebind; otherwise that cell is redrawn after the
     * limit toast.
     */
    public void showOutOfRange(int currentPosition) {
        PluginRely.showToast(getString(R.string.out_of_limit,mPresenter.mMaxNum));
        if(currentPosition!=-1) {
            mImagesAdapter.notifyItemChanged(currentPosition);
        }
    }

    public void showSelectedCount(int count) {
        // A positive count shows the count text and enables submit and preview; zero or less
        // restores the plain submit text and disables both.
        if(count > 0) {
            setSubmitBtnText(getString(R.string.update_count,count),true);
        } else {
            setSubmitBtnText(getString(R.string.submit), false);
        }
    }

    /**
     * 选择完成
     * @param paths
     */
    public void selectComplete(List<String> paths,boolean isCamera,boolean finishSelfByBack) {
        // The selected paths are copied into an ArrayList because putStringArrayListExtra takes
        // that type.
        Intent data = new Intent();
        ArrayList<String> picturePaths = new ArrayList<>();
        picturePaths.addAll(paths);
        data.putStringArrayListExtra("selected_result",picturePaths);

        // 通知媒体库扫描拍摄的照片
        if (isCamera && mPresenter.mTmpFile != null && getActivity() != null) {
            // The media scan is sent only for a camera result with a temp file and an attached
            // activity.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mPresenter.mTmpFile.getAbsolutePath())));
        }

        this.setResult(Activity.RESULT_OK,data);
        this.finish();
    }

    /**
     * //同步checkbox状态
     * @param currentPosition
     * @param flag
     */
    public void syncCheckboxStatus(int currentPosition,boolean flag) {
        // Adapter positions run two ahead of data indices, so position 5 updates image 3; the
        // "update" payload lets the adapter rebind just that item.
        List<ImageInfo> allImages = mImagesAdapter.getData();
        if(allImages != null && !allImages.isEmpty()) {      //更新数据源
            allImages.get(currentPosition - 2).setSelected(flag);
        }
        mImagesAdapter.notifyItemChanged(currentPosition,"update");    // 单个更新
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its cached data when the fragment is destroyed.
        mPresenter.clearCache();
    }

    /**
     * Accepts a null array; callers pass both loose views and an explicit array.
     */
    static void setViewsVisibility(int visibility, View... views) {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(visibility);
            }
        }
    }

    @Override protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the 10000 request answered with 10001 from the preview screen is handled here.
        if(requestCode ==  10000 && resultCode  == 10001) {
            //从预览界面返回数据
            if(data != null) {
                boolean finishSelfByBack = data.getBooleanExtra("finishSelf",false);
                // A finishSelf flag returns the result at once and skips re-syncing the grid.
                if(finishSelfByBack) {
                    mPresenter.returnResult(finishSelfByBack);
                    return;
                }
            }
            // Each image is cleared, then marked selected if its path equals any selected path;
            // e.g. grid a, b, c with selection [b] ends false, true, false. The whole grid is then
            // redrawn.
            showSelectedCount(mPresenter.getSelectCount());
            List<ImageInfo> allImages = mImagesAdapter.getData();
            List<String> selectedList = mPresenter.getSelectList() ;
            if(allImages != null && !allImages.isEmpty()) {
                for (int i = 0; i < allImages.size(); i++) {
                    allImages.get(i).setSelected(false);
                    for (int j = 0; j < selectedList.size(); j++) {
                        if(allImages.get(i).getPath().equals(selectedList.get(j))) {
                            allImages.get(i).setSelected(true);
                            break;
                        }
                    }

                }
            }
            mImagesAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Clears cameraPending before launching. If the temp file cannot be created, the camera is not
     * started, cameraPending is set again and a toast is shown.
     */
    public void showCamera() {
        cameraPending = false;
        // Create the File where the photo should go
        mPresenter.mTmpFile = null;
        try {
            mPresenter.mTmpFile = ImageFiles.createTmpFile(getActivity());
        } catch (IOException ex) {
            // Error occurred while creating the File
            cameraPending = true;
            showToast("图片文件创建失败");
        }
        // Continue only if the File was successfully created
        if (mPresenter.mTmpFile != null) {
            // From API 24 up the output location comes from get24MediaFileUri, below that from
            // getMediaFileUri; both paths launch with request code 8264.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtil.get24MediaFileUri(mPresenter.mTmpFile));
                startActivityForResult(takePictureIntent, 8264);
          } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtil.getMediaFileUri(mPresenter.mTmpFile));
                startActivityForResult(takePictureIntent, 8264);
            }
        }
    }
}

/*
 * Shows a screen for picking local book files and adding them to the shelf, with two pager tabs
 * (an indexed list of found books and a directory browser) and a search mode that filters the
 * index list. The presenter holds the shared state: indexItems, searchItems, selectedFileItems,
 * currentFilePath and rootPath. The fragment changes these fields directly, asks the presenter to
 * load lists, and the presenter reports back through showViewForIndex, refreshViewForLocal,
 * showEmpty and refreshDataForAddShelfSuccess. Most selection changes, whether from row clicks,
 * handler messages or select-all, end in refreshBottomBar, which recounts selected and selectable
 * items for the active list and updates the counter, checkbox and add button. The inSearchMode and
 * currentTab fields decide which list those counts read and which flag, mSelect or mSearchSelect,
 * a toggle changes.
 */
package com.torbedor.iReader.common.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.FileIndexAdapter;
import com.torbedor.iReader.common.adapter.FileLocalAdapter;
import com.torbedor.iReader.common.model.CurrentFilePath;
import com.torbedor.iReader.common.model.FileIndexItem;
import com.torbedor.iReader.common.model.FileItem;
import com.torbedor.iReader.common.presenter.LocalBookPresenter;
import com.torbedor.iReader.common.util.AppState;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.common.util.SpManager;
import com.torbedor.iReader.common.util.StorageTimeUtil;
import com.torbedor.iReader.common.util.StorageUtil;
import com.torbedor.iReader.common.view.BottomNavigationLayout;
import com.torbedor.iReader.common.view.FileIndexListView;
import com.torbedor.iReader.common.view.FileLocalListView;
import com.torbedor.iReader.common.view.LocalBookAdapterViewPager;
import com.torbedor.iReader.common.view.OverScrollListView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.chap.listener.OnItemClickListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;
import com.torbedor.iReader.ui.view.widget.CommonEmptyView;
import com.torbedor.iReader.ui.view.widget.ViewSoftKeyboard;
import com.torbedor.iReader.ui.view.widget.dialog.helper.PopListDialogHelper;
import com.torbedor.iReader.common.view.SlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds three lists (index, local directory, search) and routes all of their selection changes
 * through the shared clickedIndexItem and clickedFileItem fields.
 */
public class LocalBookFragment extends BaseFragment<LocalBookPresenter> {

    FileLocalListView localListView;
    FileIndexListView indexListView;
    OverScrollListView searchListView;
    EditText searchEdit;
    ImageView searchClearButton;
    /**
     * Set by enterSearchMode before its 300 ms delay and cleared by exitSearchMode. While true,
     * index toggles use mSearchSelect, the bottom bar counts search results, and the text watcher
     * runs searches.
     */
    boolean inSearchMode;
    /**
     * 0 is the index tab and 1 is the local directory tab. The pager and the tab strip both update
     * it, and onSaveInstanceState writes it under "tab".
     */
    int currentTab = 0;

    public LocalBookFragment() {
        super();
        // The presenter is created here so that mPresenter already exists when onCreateView hands
        // it to the adapters and reads its searchItems.
        setPresenter(new LocalBookPresenter(this));
    }

    private ZYToolbar toolbar;

    private View rootView;

    private View searchLayout;

    private ViewSoftKeyboard softKeyboard;

    private SlidingTabStrip tabStrip;

    ZYViewPager viewPager;

    private View indexView;

    private View localView;

    private TextView localPathText;

    private TextView localBackText;

    private BottomNavigationLayout bottomLayout;

    /**
     * Index tab adapter, built with list type 0. Its getFileIndexList is what the add-to-shelf
     * button sends for both the index tab and search mode.
     */
    FileIndexAdapter indexAdapter;

    private FileLocalAdapter localFileAdapter;

    /**
     * Search adapter, built with list type 1. Its rows are FileIndexItem objects taken from the
     * index data, which is why search selection uses the separate mSearchSelect flag and leaves
     * mSelect alone.
     */
    FileIndexAdapter searchAdapter;

    private CommonEmptyView indexEmptyView;

    private CommonEmptyView localEmptyView;

    private CommonDefaultPage searchEmptyPage;

    /**
     * Acts as an implicit argument: updateSelectedFileItems reads it, so it must be assigned
     * before that call.
     */
    FileItem clickedFileItem;

    /**
     * Acts as an implicit argument for toggleIndexItemSelected and must be set to the row being
     * changed before the call.
     */
    FileIndexItem clickedIndexItem;

    private View searchSubmitView;

    private InputMethodManager inputMethodManager;
    private ImageView searchIcon;
    private ImageView orderIcon;

    /**
     * Moves the bottom bar up by the keyboard height so it stays above the keyboard. For example,
     * a 700 px keyboard gives translationY -700, and hiding the keyboard puts it back at 0.
     */
    private ViewSoftKeyboard.IUIListener softKeyboardListener = new ViewSoftKeyboard.IUIListener() {

        @Override
        public void show(int height) {
            if (bottomLayout != null)
                bottomLayout.setTranslationY(0.0f - height);
        }

        @Override
        public void hide() {
            if (bottomLayout != null)
                bottomLayout.setTranslationY(0.0f);
        }
    };

    /**
     * Focus is requested before showSoftInput because the keyboard attaches to the focused view.
     * The manager is cached in the field so hideKeyboard can use it; hideKeyboard does nothing
     * until this method has run once.
     */
    static void showSearchKeyboard(LocalBookFragment fragment) {
        fragment.searchEdit.setFocusableInTouchMode(true);
        fragment.searchEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        fragment.inputMethodManager = inputMethodManager;
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(fragment.searchEdit, 0);
        }
    }

    /**
     * Clears the query, shows the search bar, and plays three 300 ms animations at once: the field
     * scales in horizontally while the bar and the submit button fade in. The list swap waits for
     * the animations to finish.
     */
    static void enterSearchMode(LocalBookFragment fragment) {
        fragment.searchEdit.setText("");
        fragment.searchLayout.setVisibility(View.VISIBLE);
        fragment.inSearchMode = true;
        // Before the field has been laid out its width is 0, so the width is estimated as the
        // display width minus dp_106.
        int editWidth = fragment.searchEdit.getWidth() > 0 ? fragment.searchEdit.getWidth() : PluginRely.getDisplayWidth() - ResourceUtil2.getDimen(R.dimen.dp_106);
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.searchEdit, "scaleX", 0f, 1.0f);
        // Putting the pivot at the right edge makes the field grow leftward from the search-icon
        // side instead of from its left edge.
        fragment.searchEdit.setPivotX(editWidth);
        fragment.searchEdit.setPivotY(0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(fragment.searchLayout, "alpha", 0f, 1.0f);
        animatorAlpha.setDuration(300);
        animatorAlpha.start();

        ObjectAnimator animatorSearch = ObjectAnimator.ofFloat(fragment.searchSubmitView, "alpha", 0f, 1.0f);
        animatorSearch.setDuration(300);
        animatorSearch.start();
        fragment.searchIcon.setVisibility(View.GONE);
        fragment.orderIcon.setVisibility(View.GONE);
        // The 300 ms delay matches the animation length, so the pager is hidden only after the
        // search bar has fully appeared.
        fragment.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.viewPager.setVisibility(View.GONE);
                fragment.searchListView.setVisibility(View.VISIBLE);
                if (fragment.mPresenter != null && fragment.mPresenter.isViewAttached() && fragment.indexAdapter != null) {
                    // The existing list is cleared in place when present, so any holder of the
                    // same list object sees the new contents.
                    if (fragment.mPresenter.searchItems == null)
                        fragment.mPresenter.searchItems = new ArrayList<FileIndexItem>();
                    else
                        fragment.mPresenter.searchItems.clear();
                    // Seeds the search list with every non-title index row, so the search list
                    // starts out showing all books before the user types.
                    if (fragment.indexAdapter.getData() != null) {
                        for (FileIndexItem item : fragment.indexAdapter.getData()) {
                            if (item != null && item.mUIType != FileIndexItem.UI_TYPE_TITLE) {//搜索列表不展示分组标题
                                fragment.mPresenter.searchItems.add(item);
                            }
                        }
                    }
                }
                // When the presenter is detached, searchItems may not have been rebuilt, so a
                // fresh empty list is shown instead.
                fragment.searchAdapter.updateListNotify(fragment.mPresenter != null && fragment.mPresenter.isViewAttached() ? fragment.mPresenter.searchItems : new ArrayList<FileIndexItem>());
                showSearchKeyboard(fragment);
                fragment.refreshBottomBar();
            }
        }, 300);
    }

    /**
     * Moves the local browser up one directory, or returns to the list of storage roots. Example:
     * with rootPath "/storage/emulated/0" and the current path "/storage/emulated/0/Books", the
     * parent is readable and the current path is not the root, so the browser moves to
     * "/storage/emulated/0". On the next press the current path equals rootPath, so the else
     * branch resets to the root listing.
     */
    final static void goToParentDirectory(LocalBookFragment fragment) {
        String currentPath = fragment.mPresenter.currentFilePath.mFilePath;
        File parentFile = new File(currentPath).getParentFile();
        if (parentFile != null && parentFile.exists() && parentFile.canRead() && !currentPath.equals(fragment.mPresenter.rootPath)) {
            try {
                // The parent is shown relative to rootPath, as on the way down; if that fails the
                // whole fragment is closed.
                fragment.mPresenter.currentFilePath.mShowPath = StorageTimeUtil.getRelativelyPath(fragment.mPresenter.rootPath, parentFile.getAbsolutePath());
            } catch (Exception e) {
                fragment.finish();
                return;
            }
            // The file path is updated only after the show path succeeds, so a failure leaves
            // currentFilePath unchanged before finish().
            fragment.mPresenter.currentFilePath.mFilePath = parentFile.getAbsolutePath();
            fragment.mPresenter.currentFilePath.mIsRoot = false;
            fragment.refreshBottomBar();
            fragment.refreshCurrPathView();
            // Reloads with the same true flag that reloadLocalBooks passes when a directory is
            // entered.
            fragment.mPresenter.searchFileLocal(true);
        } else {
            // An empty mFilePath with mIsRoot true marks the storage-root listing, and clearing
            // rootPath means the next root row clicked sets a new base.
            CurrentFilePath currentPathItem = fragment.mPresenter.currentFilePath;
            currentPathItem.mShowPath = File.separator;
            currentPathItem.mFilePath = "";
            currentPathItem.mIsRoot = true;
            fragment.mPresenter.rootPath = "";
            fragment.mPresenter.searchFileLocalRoot();
        }
    }

    /**
     * Flips the selection flag of clickedIndexItem that belongs to the current mode. Rows already
     * imported never change, so select-all loops can call this on every row.
     */
    final void toggleIndexItemSelected() {
        if (clickedIndexItem.mIsImport)
            return;

        boolean selected;
        if (inSearchMode)
            selected = clickedIndexItem.mSearchSelect;
        else
            selected = clickedIndexItem.mSelect;

        if (!selected)
            selected = true;
        else
            selected = false;

        if (inSearchMode)
            clickedIndexItem.mSearchSelect = selected;
        else
            clickedIndexItem.mSelect = selected;
    }

    /**
     * Brings presenter.selectedFileItems in line with clickedFileItem.mSelected. Entries are
     * matched by full path instead of by object, so an entry stored from an earlier listing of the
     * same directory is still found. A path is never added twice, and nothing changes when the
     * flag already agrees with the list.
     */
    final void updateSelectedFileItems() {
        if (mPresenter.selectedFileItems == null) {
            mPresenter.selectedFileItems = new ArrayList<FileItem>();
        }
        FileItem item = null;
        for (FileItem t : mPresenter.selectedFileItems) {
            if (t != null && TextUtils.equals(t.getFullPath(), clickedFileItem.getFullPath())) {
                item = t;
                break;
            }
        }
        if (clickedFileItem.mSelected && item == null)
            mPresenter.selectedFileItems.add(clickedFileItem);
        else if (!clickedFileItem.mSelected && item != null)
            mPresenter.selectedFileItems.remove(item);
    }

    /**
     * Does nothing unless the search bar is on screen. The reverse animations run for 300 ms, and
     * the delayed runnable hides the bar afterwards; the pager, icons and list visibility switch
     * at once.
     */
    private void exitSearchMode() {
        if (searchLayout != null && searchLayout.isShown()) {
            ObjectAnimator animatorExit = ObjectAnimator.ofFloat(searchEdit, "scaleX", 1.0f, 0f);
            searchEdit.setPivotX(searchEdit.getWidth());
            searchEdit.setPivotY(0);
            animatorExit.setDuration(300);
            animatorExit.setInterpolator(new DecelerateInterpolator());
            animatorExit.start();
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(searchLayout, "alpha", 1.0f, 0f);
            animatorAlpha.setDuration(300);
            animatorAlpha.start();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The text is cleared only after inSearchMode has been set to false below. The
                    // TextWatcher therefore returns early and does not run an empty search.
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        searchEdit.setText("");
                    }
                    searchLayout.setVisibility(View.GONE);
                }
            }, 300);
            orderIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // Redraws the index rows because their shared item objects may have been redrawn in
            // the search list while search mode was active.
            indexAdapter.notifyDataSetChanged();
            searchEmptyPage.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            mPresenter.clearSearchSelectState();
            inSearchMode = false;
            hideKeyboard();
            refreshBottomBar();
        }
    }

    /**
     * Outside search mode this returns the adapter's own count for the active tab, or 0 when that
     * adapter is missing. In search mode it counts results that are not titles, not imported and
     * not yet search-selected. For example, 5 results with 1 imported and 2 selected give 2.
     */
    private int getSelectableCount() {

        if (!inSearchMode) {
            if (currentTab == 0) {
                if (indexAdapter != null) {
                    return indexAdapter.getCanSelectCount();
                }
            } else {
                if (localFileAdapter != null) {
                    return localFileAdapter.getCanSelectSize();
                }
            }
            return 0;
        } else {
            int count = 0;
            if (mPresenter.searchItems == null)
                return count;

            // Items here are dereferenced without a null check; enterSearchMode and searchBooks
            // add only non-null, non-title rows.
            for (int i = 0, size = mPresenter.searchItems.size(); i < size; i++) {
                FileIndexItem t = mPresenter.searchItems.get(i);
                if (t.isTitle())
                    continue;
                if (t.isImport())
                    continue;
                if (t.mSearchSelect)
                    continue;
                count++;
            }
            return count;

        }
    }

    /**
     * On the local tab outside search, the count is the size of selectedFileItems, which keeps
     * selections from other directories. Every other case walks presenter.indexItems, skipping
     * titles and rows with an empty file name, and reads mSearchSelect in search mode or mSelect
     * otherwise.
     */
    private int getSelectedCount() {
        if (!inSearchMode && currentTab == 1 && localFileAdapter != null) {
            return mPresenter.selectedFileItems != null ? mPresenter.selectedFileItems.size() : 0;
        }
        int count = 0;
        if (mPresenter.indexItems == null)
            return count;
        for (FileIndexItem t : mPresenter.indexItems) {
            if (t.isTitle())
                continue;
            if (TextUtils.isEmpty(t.mFileName))
                continue;
            boolean selected;
            if (inSearchMode)
                selected = t.mSearchSelect;
            else
                selected = t.mSelect;
            if (selected)
                count++;
        }
        return count;
    }

    /**
     * Hides the keyboard and also clears focus from the visible search field so it no longer holds
     * the caret. It is called on scrolls, row clicks and navigation.
     */
    final void hideKeyboard() {
        if (inputMethodManager != null && searchEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            if (searchEdit != null && searchEdit.getVisibility() == View.VISIBLE && searchEdit.isFocused()) {
                searchEdit.clearFocus();
            }
        }
    }

    /**
     * Has two independent parts. The selected count drives the counter, its visibility and whether
     * the add button is enabled. The selectable count drives the select-all checkbox and its label
     * colour. Example: 4 search results all search-selected give selectable 0 and selected 4, so
     * the checkbox is enabled and checked and the label turns grey.
     */
    final void refreshBottomBar() {
        int count = getSelectedCount();
        int maxCount = getSelectableCount();
        if (count == 0) {
            bottomLayout.setCountText(String.valueOf(0));
            bottomLayout.getCheckBox().setChecked(false);
            bottomLayout.getSelectNumView().setVisibility(View.GONE);
            bottomLayout.getAddBKTextView().setEnabled(false);
            bottomLayout.getAddBKTextView().setBackgroundResource(R.drawable.shape_local_book_button_unselect);
        } else {
            bottomLayout.getSelectNumView().setVisibility(View.VISIBLE);
            bottomLayout.setCountText(String.valueOf(count));
            bottomLayout.getAddBKTextView().setEnabled(true);
            bottomLayout.getAddBKTextView().setBackgroundResource(R.drawable.shape_local_book_button_select);
        }
        // A selectable count of zero means nothing is left to pick. The checkbox is disabled only
        // when the active list has no rows at all, and the index tab is always treated as having
        // rows here.
        if (maxCount == 0) {
            boolean hasListData = false;
            if (inSearchMode) {
                List<FileIndexItem> items = searchAdapter.getData();
                if (items != null && items.isEmpty() == false) {
                    hasListData = true;
                }
            } else if (currentTab == 1) {
                List<FileItem> items = localFileAdapter.getItems();
                if (items != null && items.isEmpty() == false) {
                    hasListData = true;
                }
            } else {
                hasListData = true;
            }
            if (!hasListData) {
                bottomLayout.getCheckBox().setChecked(false);
                bottomLayout.getCheckBox().setEnabled(false);
            } else if (count != 0) {
                bottomLayout.getCheckBox().setChecked(true);
                bottomLayout.getCheckBox().setEnabled(true);
            }
            bottomLayout.getSelectAllTextView().setTextColor(ResourceUtil2.getColor(R.color.common_text_disable));
        } else {
            bottomLayout.getCheckBox().setChecked(false);
            bottomLayout.getCheckBox().setEnabled(true);
            bottomLayout.getSelectAllTextView().setTextColor(ResourceUtil2.getColor(R.color.common_text_primary));
        }
    }

    /**
     * The bar and the path label are refreshed before loading so they match the new
     * currentFilePath right away.
     */
    static void reloadLocalBooks(LocalBookFragment fragment, boolean deleteImported) {
        fragment.refreshBottomBar();
        fragment.refreshCurrPathView();
        fragment.mPresenter.searchFileLocal(deleteImported);
    }

    /**
     * Rebuilds presenter.searchItems in place from indexItems. A row matches when its file name
     * contains the query (case-sensitive) or its mPY contains the upper-cased query; for example,
     * "ab" matches an mPY of "ABC". An empty query leaves the list empty but shows the list, not
     * the empty page.
     */
    static void searchBooks(final LocalBookFragment fragment, final String newText) {
        fragment.searchEmptyPage.setVisibility(View.GONE);
        if (fragment.mPresenter.searchItems == null)
            fragment.mPresenter.searchItems = new ArrayList<FileIndexItem>();
        else
            fragment.mPresenter.searchItems.clear();

        if (!TextUtils.isEmpty(newText)) {
            ArrayList<FileIndexItem> items = fragment.mPresenter.indexItems;
            if (items != null) {
                for (FileIndexItem item : items) {
                    if (item.isTitle())
                        continue;
                    if (TextUtils.isEmpty(item.mFileName))
                        continue;

                    if (item.mFileName.contains(newText) || (!TextUtils.isEmpty(item.mPY) && item.mPY.contains(newText.toUpperCase()))) {
                        fragment.mPresenter.searchItems.add(item);
                    }
                }
            }
        }
        // The empty page appears only for a non-empty query with no matches. Otherwise the list is
        // shown with the keyword set, which the adapter receives through setKeyWord.
        if (fragment.mPresenter.searchItems.isEmpty() && fragment.searchEmptyPage.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(newText)) {
            fragment.searchEmptyPage.setVisibility(View.VISIBLE);
            fragment.searchListView.setVisibility(View.GONE);
        } else {
            fragment.searchListView.setVisibility(View.VISIBLE);
            fragment.searchEmptyPage.setVisibility(View.GONE);
            fragment.searchAdapter.setKeyWord(newText);
            fragment.searchAdapter.updateListNotify(fragment.mPresenter.searchItems);
        }
        fragment.refreshBottomBar();
    }

    /**
     * A visible pager means search mode is off, because search mode hides it. It returns 0 after
     * clearing and 1 after selecting all or when there is no search adapter. The bottom-bar
     * listener does not read the result.
     */
    static int toggleSelectAllIndex(LocalBookFragment fragment) {

        if (fragment.viewPager.getVisibility() == View.VISIBLE) {
            if (fragment.getSelectableCount() == 0) {
                fragment.indexAdapter.clearSelectedStateNotify();
                return 0;
            } else {
                fragment.indexAdapter.selectAll();
            }
        } else {
            if (fragment.searchAdapter != null) {
                // In search mode it clears when the selectable count equals the selected count,
                // and otherwise selects every result.
                if (fragment.getSelectableCount() == fragment.getSelectedCount()) {
                    fragment.searchAdapter.clearSelectedStateNotify();
                    return 0;
                } else {
                    fragment.searchAdapter.selectAll();
                }
            }
        }
        return 1;
    }

    /**
     * Works the same way as toggleSelectAllIndex, but on the local tab it tests the local
     * adapter's getCanSelectSize.
     */
    static int toggleSelectAllLocal(LocalBookFragment fragment) {

        if (fragment.viewPager.getVisibility() == View.VISIBLE) {
            if (fragment.localFileAdapter.getCanSelectSize() == 0) {
                fragment.localFileAdapter.clearSelectedState();
                return 0;
            } else {
                fragment.localFileAdapter.selectedAll();
            }
        } else {
            if (fragment.searchAdapter != null) {
                if (fragment.getSelectableCount() == fragment.getSelectedCount()) {
                    fragment.searchAdapter.clearSelectedStateNotify();
                    return 0;
                } else {
                    fragment.searchAdapter.selectAll();
                }
            }
        }
        return 1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key goes to mControl first, and the fragment's default handling runs only when
        // mControl does not consume it.
        return mControl.dispathKey(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Handles selection messages posted to this fragment's handler, which the adapters receive in
     * their constructors. Codes 808, 8160, 4, 5 and 6 are consumed here, and any other code falls
     * through to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 808: // a local file item was chosen
                clickedFileItem = (FileItem) msg.obj;
                // Imported files ignore the tap, but the message still counts as handled.
                if (!clickedFileItem.mImport) {
                    clickedFileItem.mSelected = !clickedFileItem.mSelected;
                    updateSelectedFileItems();
                    refreshBottomBar();
                }
                handled = true;
                break;
            case 8160: // an index item was chosen
                // arg2 carries a choose type, and the bar is refreshed only for types 0 and 1. The
                // keyboard is hidden in every case.
                int chooseType = msg.arg2;
                clickedIndexItem = (FileIndexItem) msg.obj;
                toggleIndexItemSelected();
                if (chooseType == 0 || chooseType == 1)
                    refreshBottomBar();
                hideKeyboard();
                handled = true;
                break;
            case 4: // select all in the local file list
                if (localFileAdapter != null) {
                    List<FileItem> items = localFileAdapter.getItems();
                    if (items != null) {
                        // The count is taken once before the loop. When nothing is selectable, or
                        // in search mode, every file is deselected; otherwise every file that is
                        // not yet selected and not imported is selected. Directories are skipped
                        // in both cases.
                        int count = getSelectableCount();
                        for (FileItem item : items) {
                            if (item == null || item.isDirectory()) {
                                continue;
                            }
                            clickedFileItem = item;
                            if (inSearchMode || count == 0) {
                                clickedFileItem.mSelected = false;
                                if (mPresenter.selectedFileItems != null) {
                                    for (FileItem t : mPresenter.selectedFileItems) {
                                        if (t != null && TextUtils.equals(t.getFullPath(), item.getFullPath())) {
                                            // The loop breaks right after remove, so the for-each
                                            // iterator is not advanced after the list has changed,
                                            // which would throw ConcurrentModificationException.
                                            mPresenter.selectedFileItems.remove(t);
                                            break;
                                        }
                                    }
                                }
                            } else if (!(item.mSelected || item.mImport)) {
                                item.mSelected = true;
                                updateSelectedFileItems();
                            }
                        }
                        localFileAdapter.notifyDataSetChanged();
                    }
                }
                refreshBottomBar();
                handled = true;
                break;
            case 5: // select all in the index list
                if (indexAdapter != null) {
                    List<FileIndexItem> items = indexAdapter.getData();
                    if (items != null) {
                        // With nothing selectable, mSelect is cleared on every row, titles
                        // included. Otherwise each unselected row is passed through
                        // toggleIndexItemSelected, which leaves imported rows as they are.
                        int count = getSelectableCount();
                        for (FileIndexItem item : items) {
                            if (item == null) {
                                continue;
                            }
                            clickedIndexItem = item;
                            if (count == 0) {
                                clickedIndexItem.mSelect = false;
                            } else if (!clickedIndexItem.mSelect) {
                                toggleIndexItemSelected();
                            }
                        }
                        indexAdapter.notifyDataSetChanged();
                        refreshBottomBar();
                    }
                }
                handled = true;
                break;
            case 6: // select all in the search results
                if (searchAdapter != null) {
                    List<FileIndexItem> items = searchAdapter.getData();
                    if (items != null) {
                        // Mirrors the index select-all on the search rows, using mSearchSelect.
                        int count = getSelectableCount();
                        for (FileIndexItem item : items) {
                            if (item == null) {
                                continue;
                            }
                            clickedIndexItem = item;
                            if (count == 0) {
                                clickedIndexItem.mSearchSelect = false;
                            } else if (!clickedIndexItem.mSearchSelect) {
                                toggleIndexItemSelected();
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                        refreshBottomBar();
                    }
                }
                handled = true;
                break;
        }
        if (handled) {
            return true;
        }
        return super.handleMessage(msg);
    }

    public boolean canRecyle() {
        return false;
    }

    //初始化toolbar
    public void initToolbar() {
        // Needs rootView to be inflated first, since it looks up the toolbar there. It creates the
        // search and order icons that search mode later hides and shows again.
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setImmersive(getIsImmersive());
        toolbar.setTitle(R.string.local_book_title);
        int size = ResourceUtil2.getDimen(R.dimen.dp_40);
        int padding = ResourceUtil2.getDimen(R.dimen.dp_8);
        searchIcon = new ImageView(getContext());
        searchIcon.setImageResource(R.drawable.icon_titlebar_search);
        searchIcon.setPadding(padding, padding, padding, padding);
        Toolbar.LayoutParams searchIconParam = new Toolbar.LayoutParams(size, size);
        searchIconParam.gravity = Gravity.RIGHT;
        searchIconParam.rightMargin = padding;
        toolbar.addCustomView(searchIcon, searchIconParam);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only when the app is not busy and the presenter allows search.
                // Rapid repeat taps are dropped, so the enter animation is not started twice.
                if (!AppState.isBusy && mPresenter.searchEnabled) {
                    // 防止容错快速点击
                    if (CommonUtil.inQuickClick()) {
                        return;
                    }
                    enterSearchMode(LocalBookFragment.this);
                }
            }
        });

        orderIcon = new ImageView(getContext());
        orderIcon.setImageResource(R.drawable.icon_order);
        orderIcon.setPadding(padding, padding, padding, padding);
        Toolbar.LayoutParams orderIconParam = new Toolbar.LayoutParams(size, size);
        orderIconParam.gravity = Gravity.RIGHT;
        toolbar.addCustomView(orderIcon, orderIconParam);
        orderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPopMenu();
            }
        });
        // The navigation arrow first leaves search mode and closes the screen only when search is
        // not active.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inSearchMode) {
                    exitSearchMode();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Redraws both adapters that show FileIndexItem rows, so flag changes made on the shared item
     * objects become visible.
     */
    public void notifyDataSetChanged(List<FileIndexItem> list) {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }

        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns true to consume the back press only while search is active, after leaving search
     * mode.
     */
    public boolean onBackPress() {
        if (inSearchMode) {
            exitSearchMode();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating without a parent means the layout params of the root come from the container
        // that hosts the returned view.
        rootView = inflater.inflate(R.layout.fragment_local_book_layout, null);
        bottomLayout = rootView.findViewById(R.id.local_book_bottom_layout);
        // The bottom bar stays hidden until showViewForIndex or refreshViewForLocal makes it
        // visible with the first results.
        bottomLayout.setVisibility(View.GONE);
        initToolbar();
        searchLayout = rootView.findViewById(R.id.search_layout);
        searchListView = rootView.findViewById(R.id.lv_search_books);
        searchListView.setScrollMode(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // list type 1: search results
        searchAdapter = new FileIndexAdapter(getActivity(), mPresenter.searchItems, getHandler(), 1, mPresenter);
        searchAdapter.setKeyWord("");
        searchListView.setAdapter(searchAdapter);
        searchEdit = rootView.findViewById(R.id.search_edit_id);
        searchClearButton = rootView.findViewById(R.id.search_clear_btn);
        searchSubmitView = rootView.findViewById(R.id.search_tv);
        // The clear button stays hidden until the text watcher sees text in search mode.
        searchClearButton.setVisibility(View.GONE);

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBooks(LocalBookFragment.this, searchEdit.getText().toString());
                hideKeyboard();
            }
        });

        softKeyboard = (ViewSoftKeyboard) rootView.findViewById(R.id.reg_view_softkeyboard);
        softKeyboard.setUiListener(softKeyboardListener);

        tabStrip = (SlidingTabStrip) rootView.findViewById(R.id.local_book_sliding);
        tabStrip.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.common_accent));
        tabStrip.setBottomBorderColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        tabStrip.setBottomBorderHeight(getResources().getDimensionPixelSize(R.dimen.dp_2));
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.dp_2_6_7));
        tabStrip.enableExpand(true);
        tabStrip.setTabTextSize(14);
        tabStrip.onThemeChanged(true);
        // A tab tap updates currentTab before refreshing, because the bar reads different lists
        // for each tab.
        tabStrip.setDelegateTabClickListener(new SlidingTabStrip.DelegateTabClickListener() {
            @Override
            public void onTabClick(int position) {
                currentTab = position;
                refreshBottomBar();
            }
        });
        indexView = View.inflate(getActivity(), R.layout.file_index_layout, null);
        indexListView = indexView.findViewById(R.id.file_browser_list_id);
        indexListView.setScrollMode(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        indexListView.setOverScrollBackground(new ColorDrawable(Color.parseColor("#F5F5F5")));
        indexListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The index list's initial sort comes from the presenter. showViewForIndex applies it
        // again after each load.
        indexListView.setSortType(mPresenter.getSortType(0));
        registerForContextMenu(indexListView);

        // list type 0: index list
        indexAdapter = new FileIndexAdapter(getActivity(), null, getHandler(), 0, mPresenter);
        indexListView.setAdapter(indexAdapter);

        localView = View.inflate(getActivity(), R.layout.file_loacl_layout, null);

        localListView = localView.findViewById(R.id.file_browser_list_id);
        localListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        LinearLayout localHeadLayout = localView.findViewById(R.id.file_local_head_fast);

        localPathText = localView.findViewById(R.id.local_path);
        localBackText = localView.findViewById(R.id.local_back);
        localFileAdapter = new FileLocalAdapter(getActivity(), getHandler(), null, "");
        localListView.setAdapter(localFileAdapter);

        indexEmptyView = indexView.findViewById(R.id.local_book_empty_layout_index);
        indexEmptyView.setEmptyImage(PluginRely.getResId(3));
        indexEmptyView.setEmptyTips(ResourceUtil2.getString(R.string.local_book_empty));

        localEmptyView = localView.findViewById(R.id.local_book_empty_layout_local);
        localEmptyView.setEmptyImage(PluginRely.getResId(3));
        localEmptyView.setEmptyTips(ResourceUtil2.getString(R.string.local_book_empty));

        searchEmptyPage = rootView.findViewById(R.id.search_empty);
        // Both empty views start in the loading state and leave it through loadSuccess once
        // results arrive.
        indexEmptyView.loading();
        localEmptyView.loading();
        searchEmptyPage.setTips(ResourceUtil2.getString(R.string.search_empty));
        searchEmptyPage.setImage(PluginRely.getResId(6));
        // The empty-search page offers a jump that passes the current query to the external search
        // result screen. The keyboard is hidden before the quick-click check, so it closes even
        // when the tap is ignored.
        searchEmptyPage.setJumpDesc(ResourceUtil2.getString(R.string.local_book_jump_store), new Runnable() {
            public void run() {
                hideKeyboard();//跳转页面先收起键盘
                if (CommonUtil.inQuickClick()) {
                    return;
                }
                if (searchEdit != null && searchEdit.getText() != null) {
                    PluginRely.jumpToSearchResult(searchEdit.getText().toString());
                }
            }

        });

        viewPager = rootView.findViewById(R.id.viewpager);
        ArrayList<View> viewList = new ArrayList<View>();
        // 添加页卡视图
        viewList.add(indexView);
        viewList.add(localView);
        LocalBookAdapterViewPager adapter = new LocalBookAdapterViewPager(viewList);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages attached, so switching tabs does not rebuild either list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(true);
        // The pager and its scroll index both start on currentTab.
        viewPager.setCurrentItem(currentTab);
        viewPager.setScrollIndex(currentTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                refreshBottomBar();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setViewPager(viewPager);

        // The keyboard is hidden before going up a directory, because the list is about to reload.
        localBackText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();//先收起键盘
                goToParentDirectory(LocalBookFragment.this);
            }
        });
        localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideKeyboard();//先收起键盘
                FileLocalAdapter adapter = (FileLocalAdapter) localListView.getAdapter();
                clickedFileItem = adapter.getItem(position);
                // Tapping a root row makes it the base, so every later show path and up-navigation
                // is measured from that storage root.
                if (clickedFileItem.mIsRoot) {
                    mPresenter.rootPath = clickedFileItem.mFile.getAbsolutePath();
                }
                if (clickedFileItem.isDirectory()) {
                    // Only directories accepted by StorageTimeUtil.isLegalDir are entered. Other
                    // directories are silently ignored.
                    if (StorageTimeUtil.isLegalDir(clickedFileItem.getFullPath())) {
                        String showPath = StorageTimeUtil.getRelativelyPath(mPresenter.rootPath, clickedFileItem.getFullPath());
                        mPresenter.currentFilePath.mShowPath = showPath;
                        mPresenter.currentFilePath.mFilePath = clickedFileItem.getFullPath();
                        mPresenter.currentFilePath.mIsRoot = false;
                        reloadLocalBooks(LocalBookFragment.this, true);
                    }
                } else if (clickedFileItem.mImport) {
                    return;
                } else {
                    // The row's checkbox is toggled directly on its view instead of notifying the
                    // whole adapter.
                    clickedFileItem.mSelected = !clickedFileItem.mSelected;
                    updateSelectedFileItems();
                    AppCompatCheckBox checkbox = view.findViewById(R.id.selectBox);
                    checkbox.toggle();
                    refreshBottomBar();
                }
            }
        });
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hideKeyboard();//先收起键盘
                if (indexListView == null) {
                    return;
                }
                FileIndexAdapter adapter = (FileIndexAdapter) indexListView.getAdapter();
                clickedIndexItem = adapter.getItem(position);
                // Group title rows cannot be selected.
                if (clickedIndexItem.mUIType == FileIndexItem.UI_TYPE_TITLE) {
                    return;
                }
                toggleIndexItemSelected();
                AppCompatCheckBox checkbox = view.findViewById(R.id.selectBox);
                checkbox.toggle();
                refreshBottomBar();
            }
        });

        // There is no title check here, because enterSearchMode and searchBooks both leave titles
        // out of the search list.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FileIndexAdapter adapter = (FileIndexAdapter) searchListView.getAdapter();
                clickedIndexItem = adapter.getItem(position);
                toggleIndexItemSelected();
                AppCompatCheckBox checkbox = view.findViewById(R.id.selectBox);
                checkbox.toggle();
                refreshBottomBar();
            }
        });

        // Any scroll that starts from idle hides the keyboard.
        indexListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        localListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Each button's tag identifies it: 1 is select-all, which goes by tab, and 2 is
        // add-to-shelf. Search mode sends the index adapter's list with true, the index tab sends
        // it with false, and the local tab sends the accumulated selectedFileItems.
        bottomLayout.setBottomClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int id = (int) v.getTag();
                if (id == 1) { // select all
                    if (currentTab == 0) {
                        toggleSelectAllIndex(LocalBookFragment.this);
                    } else {
                        toggleSelectAllLocal(LocalBookFragment.this);
                    }
                } else if (id == 2) { // add to shelf
                    if (inSearchMode) {
                        mPresenter.addFileIndex2Shelf(indexAdapter.getFileIndexList(), true);
                    } else if (currentTab == 0) {
                        mPresenter.addFileIndex2Shelf(indexAdapter.getFileIndexList(), false);
                    } else if (currentTab == 1) {
                        mPresenter.addFileLocal2Shelf(mPresenter.selectedFileItems);
                    }
                }

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was before each change, which afterTextChanged uses to skip
            // searching when an empty field is set to empty again.
            private String previousText;

            @Override
            public void afterTextChanged(Editable s) {
                if (!inSearchMode)
                    return;

                // An empty-to-empty change, such as pressing clear on an empty field, only hides
                // the clear button and does not run a search.
                if (TextUtils.isEmpty(s) && TextUtils.isEmpty(previousText)) {
                    searchClearButton.setVisibility(View.INVISIBLE);
                    return;
                }
                if (s.toString().length() != 0)
                    searchClearButton.setVisibility(View.VISIBLE);
                else
                    searchClearButton.setVisibility(View.INVISIBLE);

                // A search runs on every edit, so results follow each keystroke.
                searchBooks(LocalBookFragment.this, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.E("onTextChanged", "= " + s);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The IME search or enter key only hides the keyboard, because results are already
                // live from the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    hideKeyboard();
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the storage card state check fails on return, both lists are emptied so that no
        // files from missing storage stay selectable.
        if (!CommonUtil.getSDCardState()) {
            localFileAdapter.setItems(null);
            localFileAdapter.notifyDataSetChanged();
            indexAdapter.updateListNotify(null);
        }
        // This is a separate storage check, and on failure it only recounts the bar.
        if (!StorageUtil.hasSdcard()) {
            refreshBottomBar();
        }
        // The search list's selection state is resynced when it is visible, because an
        // add-to-shelf done elsewhere may have changed which rows are imported.
        if (searchAdapter != null && searchListView.getVisibility() == View.VISIBLE) {
            searchAdapter.updateSelectedState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The current tab is saved under "tab".
            outState.putInt("tab", currentTab);
        }
    }

    private List<MenuItem> orderMenuItems;
    private PopListDialogHelper orderPopHelper;

    /**
     * Builds the sort menu and its dialog once and reuses them later. The initial highlight comes
     * from the stored "localBookOrder" value, and the popup offset is computed from orderIcon only
     * when the dialog is first created.
     */
    public void orderPopMenu() {
        if (orderMenuItems == null) {
            orderMenuItems = new ArrayList<>();
            MenuItem localOrderTimeItem = new MenuItem(ResourceUtil2.getString(R.string.order_time), 0, R.id.id_local_book_order_time);
            MenuItem localOrderNameItem = new MenuItem(ResourceUtil2.getString(R.string.order_name), 0, R.id.id_local_book_order_name);
            MenuItem localOrderSizedItem = new MenuItem(ResourceUtil2.getString(R.string.order_size), 0, R.id.id_local_book_order_size);
            orderMenuItems.add(localOrderTimeItem);
            orderMenuItems.add(localOrderNameItem);
            orderMenuItems.add(localOrderSizedItem);
        }
        if (orderPopHelper == null) {
            int sort = SpManager.getInstance().getInt("localBookOrder", 0);
            orderPopHelper = new PopListDialogHelper(getContext());
            orderPopHelper.setSelectPosition(sort);
            orderPopHelper.setItems(orderMenuItems)
                    .setTextColor(ResourceUtil2.getColor(R.color.common_text_secondary))
                    .setSelectColor(ResourceUtil2.getColor(R.color.common_accent))
                    .setXDelta(PluginRely.getDisplayWidth() - orderIcon.getRight())
                    .setYDelta(orderIcon.getHeight() - ResourceUtil2.getDimen(R.dimen.dp_6))
                    .setOnItemClickListener(new OnItemClickListener<MenuItem>() {

                        @Override
                        public void onItemClick(MenuItem menuItem, int position, int id) {
                            // Each choice applies the same sort code to both lists and scrolls
                            // them to the top. It also stores the code so the next dialog and load
                            // use it. The codes are 0 for time, 1 for name and 2 for size, which
                            // match the menu positions.
                            switch (menuItem.mId) {
                                case R.id.id_local_book_order_name:
                                    orderPopHelper.setSelectPosition(1);
                                    localListView.setSortType(1);
                                    if (localFileAdapter != null) {
                                        localFileAdapter.changeSortType(1);
                                        localListView.setSelection(0);
                                    }
                                    indexListView.setSortType(1);
                                    if (indexAdapter != null) {
                                        indexAdapter.changeSortTypeIndex(1);
                                        indexListView.setSelection(0);
                                    }
                                    SpManager.getInstance().setInt("localBookOrder", 1);
                                    break;
                                case R.id.id_local_book_order_size:
                                    orderPopHelper.setSelectPosition(2);
                                    localListView.setSortType(2);
                                    if (localFileAdapter != null) {
                                        localFileAdapter.changeSortType(2);
                                        localListView.setSelection(0);
                                    }
                                    indexListView.setSortType(2);
                                    if (indexAdapter != null) {
                                        indexAdapter.changeSortTypeIndex(2);
                                        indexListView.setSelection(0);
                                    }
                                    SpManager.getInstance().setInt("localBookOrder", 2);
                                    break;
                                case R.id.id_local_book_order_time:
                                    orderPopHelper.setSelectPosition(0);
                                    localListView.setSortType(0);
                                    if (localFileAdapter != null) {
                                        localFileAdapter.changeSortType(0);
                                        localListView.setSelection(0);
                                    }
                                    indexListView.setSortType(0);
                                    if (indexAdapter != null) {
                                        indexAdapter.changeSortTypeIndex(0);
                                        indexListView.setSelection(0);
                                    }
                                    SpManager.getInstance().setInt("localBookOrder", 0);
                                    break;
                            }
                        }
                    }).show();
        } else {
            orderPopHelper.show();
        }
    }

    public void refreshCurrPathView() {
        // The path label and the back button both follow the presenter's currentFilePath, so this
        // is called after each change to it.
        localPathText.setText(mPresenter.getShowPath());
        if (mPresenter.isShowBack()) {
            localBackText.setVisibility(View.VISIBLE);
        } else {
            localBackText.setVisibility(View.GONE);
        }
    }

    /**
     * After an add-to-shelf succeeds, all three adapters resync their selection state before the
     * bar is recounted.
     */
    public void refreshDataForAddShelfSuccess() {
        if (indexAdapter != null) {
            indexAdapter.updateSelectedState();
        }
        if (localFileAdapter != null) {
            localFileAdapter.updateSelectedState();
        }
        if (searchAdapter != null) {
            searchAdapter.updateSelectedState();
        }

        refreshBottomBar();
    }

    /**
     * Shows a directory listing and marks rows whose full path is already in selectedFileItems.
     * For example, if "/a/b.txt" was selected earlier and appears again in the list, that row
     * comes back checked. The inner loop stops at the first row with that path.
     */
    public void refreshViewForLocal(ArrayList<FileItem> list) {
        viewPager.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        boolean isListEmpty = list == null || list.isEmpty();
        //----重新标记已经选择过的书----
        if (mPresenter.selectedFileItems != null && !mPresenter.selectedFileItems.isEmpty() && !isListEmpty) {
            for (FileItem selectedItem : mPresenter.selectedFileItems) {
                if (selectedItem == null)
                    continue;
                for (int i = 0; i < list.size(); i++) {
                    FileItem listItem = list.get(i);
                    if (listItem != null && TextUtils.equals(selectedItem.getFullPath(), listItem.getFullPath())) {
                        listItem.mSelected = true;
                        break;
                    }
                }
            }
        }
        // loadSuccess is told whether the list is empty so it can show the empty state or leave
        // it.
        localEmptyView.loadSuccess(isListEmpty);
        localFileAdapter.updateListNotify(list);
        localListView.setSelection(0);//滚动到首行
        // The bar is recounted only for a non-empty listing.
        if (!isListEmpty) {
            refreshBottomBar();
        }
    }

    /**
     * Takes both empty views out of loading and hides the pager; the bottom bar is left unchanged.
     */
    public void showEmpty() {
        localEmptyView.loadSuccess();
        indexEmptyView.loadSuccess();
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Loads the index tab's data and shows the empty view or the list. The bar is recounted only
     * when the index tab is active, because on the local tab it describes the directory list
     * instead. The scroll resets to the top and the sort type is applied again.
     */
    public void showViewForIndex(ArrayList<FileIndexItem> list) {
        viewPager.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        indexAdapter.updateListNotify(list);
        if (list == null || list.size() == 0) {
            indexEmptyView.loadSuccess(true);
            indexListView.setVisibility(View.INVISIBLE);
        } else {
            indexEmptyView.loadSuccess();
            indexListView.setVisibility(View.VISIBLE);
        }
        if (currentTab == 0) {
            refreshBottomBar();
        }
        indexListView.setSelection(0);//滚动到首行
        indexListView.setSortType(mPresenter.getSortType(0));
    }
}

package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.common.fragment.LocalBookFragment;
import com.torbedor.iReader.common.model.CurrentFilePath;
import com.torbedor.iReader.common.model.FileIndexItem;
import com.torbedor.iReader.common.model.FileItem;
import com.torbedor.iReader.common.util.AppState;
import com.torbedor.iReader.common.util.SpManager;
import com.torbedor.iReader.common.util.StorageTimeUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds the book files on the device's storage for the local-book page: the index tab gets every
 * book under the storage roots, the folder tab one folder at a time. Chosen books go onto the
 * host's bookshelf.
 */
public class LocalBookPresenter extends FragmentPresenter<LocalBookFragment>
{
    /** Folders deeper than this below a storage root are not scanned for the index. */
    private static final int MAX_SCAN_DEPTH = 8;

    public ArrayList<FileIndexItem> searchItems;
    public ArrayList<FileIndexItem> indexItems;
    public ArrayList<FileItem> selectedFileItems;
    public CurrentFilePath currentFilePath = new CurrentFilePath();
    /** The storage root that the folder tab went into; "" at the top-level listing. */
    public String rootPath = "";
    /** True once the index scan has found books. */
    public boolean searchEnabled;

    public LocalBookPresenter(LocalBookFragment fragment)
    {
        super(fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        String[] roots = StorageTimeUtil.getVolumePaths();
        if (roots == null)
        {
            getView().showEmpty();
            return;
        }
        currentFilePath.mShowPath = File.separator;
        currentFilePath.mFilePath = "";
        currentFilePath.mIsRoot = true;
        searchFileLocalRoot();
        scanIndex(roots);
    }

    /**
     * The book types the page imports: txt, epub, pdf and zyepub (see FileItem.getBookType).
     */
    private static boolean isBook(File file)
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot == -1)
        {
            return false;
        }
        int type = FileItem.getBookType(name.substring(dot + 1));
        return type == 1 || type == 5 || type == 12 || type == 24;
    }

    /**
     * Walks every storage root on a worker thread; the found books reach the index tab on the main
     * thread. Search stays closed (AppState.isBusy) while the walk runs.
     */
    private void scanIndex(final String[] roots)
    {
        AppState.isBusy = true;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final ArrayList<FileIndexItem> found = new ArrayList<FileIndexItem>();
                Set<String> shelf = PluginRely.getBookShelf();
                for (String root : roots)
                {
                    scan(new File(root), 0, shelf, found);
                }
                PluginRely.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppState.isBusy = false;
                        if (!isViewAttached())
                        {
                            return;
                        }
                        indexItems = found;
                        searchEnabled = !found.isEmpty();
                        getView().showViewForIndex(found);
                    }
                });
            }
        }, "LocalBookScan").start();
    }

    private static void scan(File dir, int depth, Set<String> shelf, List<FileIndexItem> found)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isHidden())
            {
                continue;
            }
            if (file.isDirectory())
            {
                if (depth < MAX_SCAN_DEPTH)
                {
                    scan(file, depth + 1, shelf, found);
                }
            }
            else if (isBook(file))
            {
                FileIndexItem item = new FileIndexItem();
                item.updateFile(file);
                item.mName = file.getName();
                item.mBookType = FileItem.getBookType(item.getFileType());
                item.mFileSize = file.length();
                item.mCreateTime = file.lastModified();
                item.mIsImport = shelf.contains(item.getFullPath());
                found.add(item);
            }
        }
    }

    /**
     * Lists the folder of currentFilePath: its sub-folders and book files, those already on the
     * shelf marked imported. With deleteImported, imported files leave the selection.
     */
    public void searchFileLocal(boolean deleteImported)
    {
        ArrayList<FileItem> list = new ArrayList<FileItem>();
        Set<String> shelf = PluginRely.getBookShelf();
        File[] files = new File(currentFilePath.mFilePath).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isHidden() || !(file.isDirectory() || isBook(file)))
                {
                    continue;
                }
                FileItem item = new FileItem(file);
                item.mImport = item.isFile() && shelf.contains(item.getFullPath());
                list.add(item);
            }
        }
        if (deleteImported)
        {
            dropImportedPicks(shelf);
        }
        getView().refreshViewForLocal(list);
    }

    /**
     * The folder tab's top level: one entry per storage root.
     */
    public void searchFileLocalRoot()
    {
        ArrayList<FileItem> list = new ArrayList<FileItem>();
        String[] roots = StorageTimeUtil.getVolumePaths();
        if (roots != null)
        {
            for (int i = 0; i < roots.length; i++)
            {
                FileItem item = new FileItem(new File(roots[i]));
                item.mIsRoot = true;
                item.mFileName = roots.length > 1 ? CurrentFilePath.DIR + (i + 1) : CurrentFilePath.DIR;
                list.add(item);
            }
        }
        getView().refreshCurrPathView();
        getView().refreshViewForLocal(list);
    }

    /**
     * Search picks are dropped and the search list emptied, so the next search starts afresh.
     */
    public void clearSearchSelectState()
    {
        if (indexItems != null)
        {
            for (FileIndexItem item : indexItems)
            {
                item.mSearchSelect = false;
            }
        }
        if (searchItems != null)
        {
            searchItems.clear();
        }
    }

    /**
     * The stored order of the lists: 0 time, 1 name, 2 size; defaultType when none is stored.
     */
    public int getSortType(int defaultType)
    {
        return SpManager.getInstance().getInt("localBookOrder", defaultType);
    }

    /**
     * Puts the picked books of the index (the search picks in search mode) onto the shelf.
     */
    public void addFileIndex2Shelf(List<FileIndexItem> list, boolean inSearchMode)
    {
        if (list == null)
        {
            return;
        }
        for (FileIndexItem item : list)
        {
            if (item == null || item.isTitle() || item.mIsImport)
            {
                continue;
            }
            if (inSearchMode ? item.mSearchSelect : item.mSelect)
            {
                PluginRely.addLocalBookToShelf(item.getFullPath());
            }
        }
        addShelfSuccess();
    }

    /**
     * Puts the picked files of the folder tab onto the shelf.
     */
    public void addFileLocal2Shelf(List<FileItem> list)
    {
        if (list == null)
        {
            return;
        }
        for (FileItem item : list)
        {
            if (item != null && item.canImport() && !item.mImport)
            {
                PluginRely.addLocalBookToShelf(item.getFullPath());
            }
        }
        addShelfSuccess();
    }

    /**
     * Books now on the shelf leave the folder selection; the page then marks them imported.
     */
    private void addShelfSuccess()
    {
        dropImportedPicks(PluginRely.getBookShelf());
        if (isViewAttached())
        {
            getView().refreshDataForAddShelfSuccess();
        }
    }

    private void dropImportedPicks(Set<String> shelf)
    {
        if (selectedFileItems == null)
        {
            return;
        }
        Iterator<FileItem> it = selectedFileItems.iterator();
        while (it.hasNext())
        {
            if (shelf.contains(it.next().getFullPath()))
            {
                it.remove();
            }
        }
    }

    public String getShowPath()
    {
        return currentFilePath.mShowPath;
    }

    /**
     * "Back" shows inside a folder, not at the top-level listing.
     */
    public boolean isShowBack()
    {
        return !currentFilePath.mIsRoot;
    }
}

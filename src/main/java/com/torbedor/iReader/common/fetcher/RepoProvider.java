/*
 * Returns whatever MyLevelManager.getInstance() yields as the level repository.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.common.fetcher.mylevel.MyLevelManager;

public class RepoProvider {

    public static MyLevelManager provideMyLevelRepo() {
        return MyLevelManager.getInstance();
    }
}

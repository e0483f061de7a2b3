/*
 * Runs on the UI thread after a cover crop is saved. If the preview view is still attached, it
 * broadcasts the saved path under action_bookshelf_update_cover, then sets result 0 and finishes
 * the view.
 */
package com.torbedor.iReader.common.feedback;

import android.content.Intent;

final class ClipCoverDoneTask implements Runnable {
    private ClipCoverTask clipCoverTask;

    ClipCoverDoneTask(ClipCoverTask clipCoverTask) {
        this.clipCoverTask = clipCoverTask;
    }

    @Override
    public final void run() {
        // Once the view has detached, nothing is broadcast and nothing is finished.
        if (clipCoverTask.presenter.isViewAttached()) {
            // 通知 更新 书籍页封面
            Intent intent = new Intent();
            intent.putExtra("key_cover_path", clipCoverTask.savePath);
            intent.setAction("action_bookshelf_update_cover");
            clipCoverTask.presenter.getView().getActivity().sendBroadcast(intent);

            clipCoverTask.presenter.getView().setResult(0);
            clipCoverTask.presenter.getView().finish();
        }
    }
}

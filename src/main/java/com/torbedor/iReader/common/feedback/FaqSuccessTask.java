/*
 * Handles a FAQ list from the cache listener on the main thread. A list is stored on the presenter
 * and reported as cached success; null reports cached failure with whatever list was stored
 * before.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.entity.FaqList;

final class FaqSuccessTask implements Runnable {
    private FaqList faqList;
    private FaqCacheListener owner;

    FaqSuccessTask(FaqCacheListener owner, FaqList faqList) {
        this.owner = owner;
        this.faqList = faqList;
    }

    @Override
    public final void run() {
        if (faqList != null) {
            owner.owner.faqList = faqList;
            owner.owner.faqCallback.onSuccess(owner.owner.faqList, true);
        } else {
            owner.owner.faqCallback.onFail(owner.owner.faqList, true);
        }
    }
}

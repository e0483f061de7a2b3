/*
 * Callback contract for payment outcomes: one method per provider and stage, each taking the raw
 * Message and returning whether it was handled. PayMessageDispatcher picks which method to call
 * from msg.what.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

public interface PayResultListener
{
    boolean nubiyaFail(Message msg);

    boolean nubiyaSuccess(Message msg);

    boolean qqFail(Message msg);

    boolean qqStart(Message msg);

    boolean qqSuccess(Message msg);

    boolean vivoFail(Message msg);

    boolean vivoStart(Message msg);

    boolean vivoSuccess(Message msg);

    boolean wxFail(Message msg);

    boolean wxStart(Message msg);

    boolean wxSuccess(Message msg);

    boolean zhiFuBaoClient(Message msg);

    boolean zhiFuBaoFail(Message msg);

    boolean zhiFuBaoInstall(Message msg);

    boolean zhiFuBaoResult(Message msg);

    boolean zhiFuBaoSDK(Message msg);

    boolean zhiFuBaoShow(Message msg);

    boolean zhiFuBaoSuccess(Message msg);
}

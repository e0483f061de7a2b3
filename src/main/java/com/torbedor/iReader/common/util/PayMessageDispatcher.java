/*
 * Routes payment messages to a PayResultListener by their what code and returns the listener's
 * handled flag. Each known code calls exactly one callback: 636, 638 and 643 all reach vivoFail,
 * and 635 and 642 both reach vivoSuccess. Unknown codes return false without touching the
 * listener. This dispatcher never calls nubiyaFail or nubiyaSuccess.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

public class PayMessageDispatcher
{
    /**
     * Must be non-null before a known code arrives, since the switch calls it without a check.
     */
    private PayResultListener callback;

    public PayMessageDispatcher(PayResultListener callback)
    {
        this.callback = callback;
    }

    /**
     * The result is whatever the chosen callback returns, so the listener decides per hook whether
     * the message counts as handled. For example, code 636 sent to a ChargeResultHandler reaches
     * vivoFail and returns true.
     */
    public boolean handleMessage(Message msg)
    {
        boolean dispatchSuccess = false;

        switch (msg.what)
        {
            case 616:
                dispatchSuccess = callback.zhiFuBaoClient(msg);
                break;
            case 615:
                dispatchSuccess = callback.zhiFuBaoFail(msg);
                break;
            case 612:
                dispatchSuccess = callback.zhiFuBaoInstall(msg);
                break;
            case 613:
                dispatchSuccess = callback.zhiFuBaoResult(msg);
                break;
            case 617:
                dispatchSuccess = callback.zhiFuBaoSDK(msg);
                break;
            case 611:
                dispatchSuccess = callback.zhiFuBaoShow(msg);
                break;
            case 614:
                dispatchSuccess = callback.zhiFuBaoSuccess(msg);
                break;

            case 625:
                dispatchSuccess = callback.wxFail(msg);
                break;
            case 626:
                dispatchSuccess = callback.wxStart(msg);
                break;
            case 624:
                dispatchSuccess = callback.wxSuccess(msg);
                break;

            case 630:
                dispatchSuccess = callback.qqFail(msg);
                break;
            case 631:
                dispatchSuccess = callback.qqStart(msg);
                break;
            case 629:
                dispatchSuccess = callback.qqSuccess(msg);
                break;

            case 635:
                dispatchSuccess = callback.vivoSuccess(msg);
                break;
            // 636 has no statements of its own and falls through to 638's branch.
            case 636:
            case 638:
                dispatchSuccess = callback.vivoFail(msg);
                break;
            case 641:
                dispatchSuccess = callback.vivoStart(msg);
                break;
            case 642:
                dispatchSuccess = callback.vivoSuccess(msg);
                break;
            case 643:
                dispatchSuccess = callback.vivoFail(msg);
                break;

            default:
                dispatchSuccess = false;
                break;
        }
        return dispatchSuccess;
    }

}

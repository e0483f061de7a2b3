/*
 * Base set of payment-result hooks, grouped by payment channel, each taking the Message that
 * carries the result. Every hook here returns false and does nothing else. A subclass overrides
 * only the channels and outcomes it handles and keeps this pass-through default for the rest.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

/**
 * 支付返回回调给子类实现
 * return false 这个消息会向上回调(不被消耗掉，发给父类)
 * return true 这个消息不会向上回调
 *
 */
public class PayResultCallback {

    ///////////////////////// 支付宝回调///////////////////////////////
    public boolean zhiFuBaoShow(Message m) {
        return false;
    }

    /**
     * Each hook stands alone, so overriding one leaves the others in its group at the default.
     */
    public boolean zhiFuBaoInstall(Message m) {
        return false;
    }

    public boolean zhiFuBaoResult(Message m) {
        return false;
    }

    public boolean zhiFuBaoSuccess(Message m) {
        return false;
    }

    public boolean zhiFuBaoFail(Message m) {
        return false;
    }

    public boolean zhiFuBaoClient(Message m) {
        return false;
    }

    public boolean zhiFuBaoSDK(Message m) {
        return false;
    }

    /////////////////////////微信回调///////////////////////////////
    public boolean wxStart(Message m) {
        // A subclass that calls super from any hook gets false back, so returning the super result
        // keeps the message passing upward.
        return false;
    }

    public boolean wxSuccess(Message m) {
        return false;
    }

    public boolean wxFail(Message m) {
        return false;
    }

    ///////////////////////QQ钱包回调///////////////////////////////
    public boolean qqStart(Message m) {
        return false;
    }

    public boolean qqSuccess(Message m) {
        return false;
    }

    public boolean qqFail(Message m) {
        return false;
    }

    ///////////////////////VIVO钱包回调///////////////////////////////
    public boolean vivoStart(Message m) {
        return false;
    }

    public boolean vivoSuccess(Message m) {
        return false;
    }

    public boolean vivoFail(Message m) {
        return false;
    }
    ///////////////////////Nubia钱包回调///////////////////////////////


    public boolean nubiyaSuccess(Message m) {
        // The nubiya group has only success and fail hooks, with no start hook like the wx, qq and
        // vivo groups.
        return false;
    }

    public boolean nubiyaFail(Message m) {
        return false;
    }

}

/*
 * Collects cancelables so they can be cancelled together, and refuses new members once the whole
 * set has been cancelled. Every mutator reads the volatile canceled flag first, then rechecks it
 * under the object's lock before touching the lazily created HashSet. cancel() and clear() detach
 * the set under the lock and cancel its members outside it, so a member's cancel() never runs
 * while the lock is held. cancel() is final, while clear() leaves the set usable.
 */
package com.torbedor.iReader.common.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;

/**
 * @description 一组可取消的
 */

public final class CancelableSet {

    /**
     * Set by cancel() and never reset; volatile so the unlocked fast-path checks see it.
     */
    volatile boolean    canceled;
    /**
     * Created on first add and nulled by cancel() and clear(), so every reader guards against
     * null.
     */
    HashSet<Cancelable> cancelables;

    /**
     * Does nothing if either argument is null; otherwise delegates to add(), which cancels the
     * item at once if the set is already cancelled.
     */
    public static void addCancelable(@Nullable CancelableSet cancelableSet, @Nullable Cancelable cancelable) {
        if (cancelableSet != null && cancelable != null) {
            cancelableSet.add(cancelable);
        }
    }

    /**
     * Iterates a set already detached from the field, so add() and delete() no longer reach it
     * while it is walked.
     */
    void cancelAll(HashSet<Cancelable> cancelables) {
        if (cancelables == null) return;
        for (Cancelable cancelable : cancelables) {
            cancelable.cancel();
        }
    }

    /**
     * 添加 cancelable
     *
     * @param cancelable 不可为 null
     * @return 添加成功返回true; 反之返回false
     */
    public boolean add(@NonNull Cancelable cancelable) {
        // Double-checked: the unlocked read skips locking after cancellation, and the locked read
        // closes the race with a concurrent cancel().
        if (!canceled) {
            synchronized (this) {
                if (!canceled) {
                    if (cancelables == null) {
                        cancelables = new HashSet<Cancelable>();
                    }
                    cancelables.add(cancelable);
                    return true;
                }
            }
        }
        // Reached only after cancellation; the rejected item is cancelled immediately so its work
        // does not outlive the set.
        cancelable.cancel();
        return false;
    }

    /**
     * 添加多个 cancelable
     *
     * @param otherCancelables 不可操作null和null元素
     * @return 添加成功返回true; 反之返回false
     */
    public boolean addAll(@NonNull Cancelable... otherCancelables) {
        if (!canceled) {
            synchronized (this) {
                if (!canceled) {
                    if (cancelables == null) {
                        // Sized for the incoming items plus one.
                        cancelables = new HashSet<Cancelable>(otherCancelables.length + 1);
                    }
                    cancelables.addAll(Arrays.asList(otherCancelables));
                    return true;
                }
            }
        }
        // Each rejected item is cancelled, as in add().
        for (Cancelable cancelable : otherCancelables) {
            cancelable.cancel();
        }
        return false;
    }

    /**
     * 取消并清空所有 cancelable
     */
    public void cancel() {
        if (canceled) return;
        HashSet<Cancelable> cancelables;
        synchronized (this) {
            if (canceled) return;
            // The flag is set inside the lock before detaching, so a concurrent add() either lands
            // in the detached set or sees canceled and cancels its own item.
            canceled = true;
            cancelables = this.cancelables;
            this.cancelables = null;
        }
        cancelAll(cancelables);
    }

    /**
     * 清空并取消队列中所有 cancelable
     */
    public void clear() {
        if (canceled) return;
        HashSet<Cancelable> cancelables;
        synchronized (this) {
            if (canceled) return;
            // Unlike cancel(), the flag stays false, so the set accepts new members afterwards.
            cancelables = this.cancelables;
            this.cancelables = null;
        }
        cancelAll(cancelables);
    }

    /**
     * 从队列中删除
     *
     * @param cancelable 不可为 null
     * @return 删除成功返回true; 反之返回false
     */
    public boolean delete(@NonNull Cancelable cancelable) {
        // Removes without cancelling; returns false after cancellation or when nothing was ever
        // added.
        if (canceled) {
            return false;
        }
        synchronized (this) {
            if (canceled || cancelables == null) {
                return false;
            }
            return cancelables.remove(cancelable);
        }
    }

    /**
     * 是否已经被取消
     *
     * @return 被取消返回true; 反之返回false
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 从队列中删除，并取消注销 cancelable
     *
     * @param cancelable 不可为 null
     * @return 删除成功返回true; 反之返回false
     */
    public boolean remove(@NonNull Cancelable cancelable) {
        // The item is cancelled only if it was actually in the set, so an item that was never
        // added or was already removed is left alone.
        if (this.delete(cancelable)) {
            cancelable.cancel();
            return true;
        }
        return false;
    }

    /**
     * 获取队列中 cancelable 的数量
     */
    public int size() {
        // Returns 0 after cancellation, since the members have been handed off.
        if (canceled) {
            return 0;
        }
        synchronized (this) {
            if (canceled) {
                return 0;
            }
            return cancelables == null ? 0 : cancelables.size();
        }
    }
}

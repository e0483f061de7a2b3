package com.torbedor.bookstore4.util.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Group of cancelables whose set is only read or changed under the instance lock. Once canceled it
 * stays canceled, and anything added later is canceled at once.
 */
public final class CompositeCancelable {

    /**
     * Volatile so the unlocked fast-path checks see a cancel made on another thread. Every method
     * rechecks it under the lock before acting.
     */
    volatile   boolean             canceled;

    /**
     * Created on first add and set back to null by cancel and clear.
     */
    HashSet<Cancelable> cancelables;

    public static void addCancelable(@Nullable CompositeCancelable compositeCancelable, @Nullable Cancelable cancelable) {
        if (compositeCancelable == null || cancelable == null) {
            return;
        }
        compositeCancelable.add(cancelable);
    }

    /**
     * Runs on a set already detached from the composite and outside the lock. Members' cancel
     * callbacks therefore never hold this lock, and a re-entrant add or delete cannot change the
     * set being iterated.
     */
    void cancelAll(HashSet<Cancelable> cancelables) {
        if (cancelables == null) {
            return;
        }
        Iterator<Cancelable> iterator = cancelables.iterator();
        while (iterator.hasNext()) {
            iterator.next().cancel();
        }
    }

    /**
     * Adds the specified cancelable to this composite.
     * Add to a canceled Composite will cancel immediately.
     *
     * @param cancelable the cancelable to add to this composite; must not be null
     * @return {@code true} if the operation is performed successfully,
     * {@code false} otherwise
     */
    public boolean add(@NonNull Cancelable cancelable) {
        // The unlocked check is only a shortcut; the recheck inside the lock decides.
        if (!canceled) {
            synchronized (this) {
                if (!canceled) {
                    HashSet<Cancelable> cancelable_s = this.cancelables;
                    if (cancelable_s == null) {
                        cancelable_s = new HashSet<>();
                        this.cancelables = cancelable_s;
                    }
                    cancelable_s.add(cancelable);
                    return true;
                }
            }
        }
        // Reached only when the composite was already canceled. The caller's work is still
        // stopped, and false is returned.
        cancelable.cancel();
        return false;
    }

    /**
     * Adds all of the specified cancelable to this composite.
     * Add to a canceled Composite will cancel immediately.
     *
     * @param cls the cancelables to add to this composite; must not be null
     * @return {@code true} if the operation is performed successfully,
     * {@code false} otherwise
     */
    public boolean addAll(@NonNull Cancelable... cls) {
        if (!canceled) {
            synchronized (this) {
                if (!canceled) {
                    HashSet<Cancelable> cancelable_s = this.cancelables;
                    if (cancelable_s == null) {
                        cancelable_s = new HashSet<>(cls.length + 1);
                        this.cancelables = cancelable_s;
                    }
                    cancelable_s.addAll(Arrays.asList(cls));
                    return true;
                }
            }
        }
        for (Cancelable cancelable : cls) {
            cancelable.cancel();
        }
        return false;
    }

    /**
     * Cancel all cancelables in this composite.  Any cancelables added later
     * will be cancel immediately.
     */
    public void cancel() {
        if (canceled) {
            return;
        }
        HashSet<Cancelable> cancelable_s;
        synchronized (this) {
            if (canceled) {
                return;
            }
            // Setting the flag and detaching the set happen in one locked step. A racing add
            // either lands in the set canceled below, or sees the flag and cancels itself.
            canceled = true;
            cancelable_s = this.cancelables;
            this.cancelables = null;
        }
        cancelAll(cancelable_s);
    }

    /**
     * Cancel all cancelables in this composite. The composite can be reused.
     */
    public void clear() {
        // Unlike cancel, the flag stays false, so later adds are accepted into a fresh set.
        if (canceled) {
            return;
        }
        HashSet<Cancelable> cancelable_s;
        synchronized (this) {
            if (canceled) {
                return;
            }
            cancelable_s = this.cancelables;
            this.cancelables = null;
        }
        cancelAll(cancelable_s);
    }

    /**
     * Removes the specified cancelable and delete in this composite.
     * But it won't call cancel.
     *
     * @param cancelable to delete; must not be null
     * @return {@code true} if the operation is performed successfully,
     * {@code false} otherwise
     */
    public boolean delete(@NonNull Cancelable cancelable) {
        // After cancel the set is gone, so this returns false even for a cancelable that was added
        // earlier.
        if (this.canceled) {
            return false;
        }
        synchronized (this) {
            if (this.canceled) {
                return false;
            }
            return this.cancelables != null && this.cancelables.remove(cancelable);
        }
    }

    /**
     * Checks whether this composite has been canceled.
     *
     * @return {@code true} if this composite is canceled, {@code false} otherwise
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Removes the specified cancelable from this composite and call cancel().
     *
     * @param cancelable to remove; must not be null
     * @return {@code true} if the operation is performed successfully,
     * {@code false} otherwise
     */
    public boolean remove(@NonNull Cancelable cancelable) {
        // Cancels only when this call removed it. Since cancel detaches the set under the same
        // lock, a member is canceled by exactly one of remove or cancel.
        boolean delete = delete(cancelable);
        if (delete) {
            cancelable.cancel();
        }
        return delete;
    }

    /**
     * Returns the number of cancelables in this composite.
     *
     * @return the number of cancelables
     */
    public int size() {
        if (canceled) {
            return 0;
        }
        synchronized (this) {
            if (canceled) {
                return 0;
            }
            return this.cancelables != null ? cancelables.size() : 0;
        }
    }

}

/*
 * Keeps weak references to activities in the order they were added, so callers can get the
 * earliest or the latest activity that is still alive without keeping any of them from being
 * collected. All access locks on the tracker itself. Adding and removing match activities by
 * equality, and each getter first drops references whose activity has been collected.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker(initialActivity: Activity?) {

    private val activityRefs = ArrayList<WeakReference<Activity>>()

    init {
        if (initialActivity != null) {
            activityRefs.add(WeakReference(initialActivity))
        }
    }

    fun addActivity(newActivity: Activity) {
        synchronized(this) {
            // An activity that is already held is not added twice, so ep0.a() runs only when the
            // list actually gains an entry.
            if (activityRefs.none { activityRef -> activityRef.get() == newActivity }) {
                activityRefs.add(WeakReference(newActivity))
                ep0.a()
            }
        }
    }

    fun getLastActivity(): Activity? {
        synchronized(this) {
            // Pruning first means a collected activity's cleared slot cannot hide an older or
            // newer live one from lastOrNull.
            activityRefs.removeAll { activityRef ->
                activityRef.get() == null
            }

            return activityRefs.lastOrNull()?.get()
        }
    }

    fun removeActivity(activityToRemove: Activity) {
        synchronized(this) {
            val activityRefToRemove = activityRefs.find { activityRef ->
                activityRef.get() == activityToRemove
            }
            if (activityRefToRemove != null) {
                activityRefs.remove(activityRefToRemove)
                ep0.a()
            }
        }
    }

    fun getFirstActivity(): Activity? {
        synchronized(this) {
            activityRefs.removeAll { activityRef ->
                activityRef.get() == null
            }

            return activityRefs.firstOrNull()?.get()
        }
    }
}

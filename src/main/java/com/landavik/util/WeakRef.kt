/*
 * Holds a value only weakly; get returns null once the value has been collected.
 */
package com.landavik.util

import java.lang.ref.WeakReference

class WeakRef<T>(referent: T) {
    private val reference = WeakReference(referent)

    fun get(): T? = reference.get()
}

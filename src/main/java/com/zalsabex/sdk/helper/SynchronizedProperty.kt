package com.zalsabex.sdk.helper

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A delegated property whose reads and writes hold the given lock. */
class SynchronizedProperty<T>(private val lock: Any, private var value: T) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = synchronized(lock) { value }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) { this.value = value }
    }
}

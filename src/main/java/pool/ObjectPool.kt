/*
 * Keeps a fixed-capacity stack of reusable objects: release pushes onto the top, acquire pops the
 * most recently released one.
 */
package pool

import poolable.PoolableItem

open class ObjectPool {
    /**
     * Count of filled slots; slots at or above it are null.
     */
    var size: Int = 0
    val items: Array<Any?>

    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    /**
     * Returns null when empty; the popped slot is cleared.
     */
    open fun acquire(): Any? {
        if (size > 0) {
            val item = items[size - 1]
            items[size - 1] = null
            size--
            return item
        }
        return null
    }

    /**
     * Silently drops the item when full and does not check for duplicates.
     */
    open fun release(item: PoolableItem) {
        if (size < items.size) {
            items[size] = item
            size++
        }
    }

    /**
     * Scans by identity first, throwing if the instance is already pooled; returns false when
     * full.
     */
    open fun tryRelease(instance: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }

    /**
     * Default capacity is 256.
     */
    constructor() {
        items = arrayOfNulls(256)
    }
}

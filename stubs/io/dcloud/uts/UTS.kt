// Stand-in for the UTS runtime's language support (io.dcloud.uts), which no registry serves:
// only the types and functions that the UTS modules call.
package io.dcloud.uts

import android.util.Log

open class UTSObject

open class UTSJSONObject

/** A page's JS function, handed in by the host. */
abstract class UTSCallback {
    abstract operator fun invoke(vararg args: Any?): Any?
}

/** Marks a property that a page always gets. */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

object Date {
    /** Milliseconds since the epoch. */
    fun now(): Number = System.currentTimeMillis()
}

/** An insertion-ordered map, built empty or from [key, value] pairs. */
open class Map<K, V>() : LinkedHashMap<K, V>() {
    @Suppress("UNCHECKED_CAST")
    constructor(entries: List<List<Any?>>) : this() {
        for (entry in entries) {
            put(entry[0] as K, entry[1] as V)
        }
    }
}

/** An array literal. */
fun <T> _uA(vararg items: T): MutableList<T> = mutableListOf(*items)

/** Digits of a whole number in the radix; other numbers as written. */
fun Number.toString(radix: Int): String {
    val value = toDouble()
    return if (value % 1.0 == 0.0) java.lang.Long.toString(toLong(), radix) else value.toString()
}

object console {
    fun error(vararg args: Any?) {
        Log.e("console", args.joinToString(" "))
    }
}

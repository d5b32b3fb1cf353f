// Stand-in for the uni-app host's UTS runtime (io.dcloud.uts), which no registry serves: the JS value
// types and globals that the project's plug-ins use.
package io.dcloud.uts

/** A JS array. */
open class UTSArray<T> : ArrayList<T>() {
    fun push(vararg items: T): Int {
        addAll(items)
        return size
    }
}

fun <T> _uA(vararg items: T): UTSArray<T> {
    val array = UTSArray<T>()
    array.push(*items)
    return array
}

/** The pairs of a JS object literal, in order. */
fun _uO(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

/** A plain JS object; the host reads its values by key. */
open class UTSJSONObject(private val values: Map<String, Any?> = emptyMap()) {
    operator fun get(key: String): Any? = values[key]
}

open class UTSObject

/** A JS function handed in by the host. */
abstract class UTSCallback {
    abstract fun invoke(vararg args: Any?)
}

/** Marks an option that JS must give. */
annotation class JsonNotNull

object Date {
    fun now(): Number = System.currentTimeMillis()
}

/** JS Number.prototype.toString(radix), for whole numbers. */
fun Number.toString(radix: Int): String = java.lang.Long.toString(this.toLong(), radix)

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}

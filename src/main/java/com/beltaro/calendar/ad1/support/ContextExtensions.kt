/*
 * Provides reified helpers that build an explicit Intent for activity class T, copy supported
 * extras into it and start it from any Context. The flagged variant sets the Intent's flags first.
 */
package com.beltaro.calendar.ad1.support

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** 简易启动 Activity 的扩展方法 */
inline fun <reified T> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    // Values of unlisted types, null included, are skipped without error. Serializable comes last,
    // so String and boxed numbers, which are also Serializable, reach their own overloads first.
    params.forEach { (name, value) ->
        when (value) {
            is String -> intent.putExtra(name, value)
            is Int -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is Bundle -> intent.putExtra(name, value)
            is java.io.Serializable -> intent.putExtra(name, value)
        }
    }
    startActivity(intent)
}

inline fun <reified T> Context.startActivityWithFlag(
    flags: Int,
    vararg params: Pair<String, Any?>
) {
    val intent = Intent(this, T::class.java).apply {
        // The right-hand flags is the function parameter, because a parameter outranks the apply
        // receiver's property; the assignment replaces the flags rather than adding to them.
        this.flags = flags
    }
    params.forEach { (name, value) ->
        when (value) {
            is String -> intent.putExtra(name, value)
            is Int -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is Bundle -> intent.putExtra(name, value)
            is java.io.Serializable -> intent.putExtra(name, value)
        }
    }
    startActivity(intent)
}

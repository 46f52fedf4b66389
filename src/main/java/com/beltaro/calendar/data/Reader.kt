/*
 * Parses a loose JavaScript-style object literal into nested LinkedHashMap, ArrayList and String
 * values, all driven by one shared cursor, pos. readValue looks at the first non-space character
 * and hands off to the object, array, quoted-string or bare-token reader. Each reader moves pos
 * forward, so calls on one instance must run in sequence. Bare tokens stay strings, so numbers and
 * booleans are not converted.
 */
package com.beltaro.calendar.data

/**
 * 宽松 JS 对象字面量解析器。
 */
internal class Reader(private val text: String) {

    private var pos = 0

    /**
     * Bare tokens stop at structural punctuation or whitespace, so in abc:1 the token abc ends
     * before the colon.
     */
    private fun isBareEnd(c: Char): Boolean = when (c) {
        ',', ':', '{', '[', '}', ']' -> true
        else -> c.isWhitespace()
    }

    fun readValue(): Any? {
        skipSpace()
        // At end of input this returns null, so a trailing key with no value is stored with a null
        // value.
        if (pos >= text.length) return null
        return when (text[pos]) {
            '{' -> readObject()
            '[' -> readArray()
            '\'', '"' -> readString()
            else -> readBare()
        }
    }

    private fun readObject(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        pos++ // '{'
        while (pos < text.length && text[pos] != '}') {
            skipSpace()
            // Stray commas are skipped, so {,,a:1} still yields a single entry.
            if (pos >= text.length || text[pos] == '}') break
            if (text[pos] == ',') {
                pos++; continue
            }
            // If an iteration consumes nothing, pos is pushed forward one character, so malformed
            // input cannot loop forever.
            val before = pos
            val key = readKey()
            if (key != null) {
                skipSpace()
                // The colon is optional, so {a 1} maps a to "1".
                if (pos < text.length && text[pos] == ':') pos++
                map[key] = readValue()
            } else {
                // 无法识别为键值对：跳到下一个 ',' 或 '}'，避免死循环
                skipEntry()
            }
            skipSpace()
            if (pos < text.length && text[pos] == ',') pos++
            if (pos == before) pos++
        }
        // A missing closing brace is tolerated, and the map built so far is returned.
        if (pos < text.length) pos++ // '}'
        return map
    }

    private fun readKey(): String? {
        skipSpace()
        if (pos >= text.length) return null
        // Structural characters return null, which sends readObject to skipEntry.
        return when (text[pos]) {
            '\'', '"' -> readString()
            '{', '[', '}', ']', ',', ':' -> null
            else -> readBare().takeIf { it.isNotEmpty() }
        }
    }

    private fun readArray(): List<Any?> {
        val list = ArrayList<Any?>()
        pos++ // '['
        while (pos < text.length && text[pos] != ']') {
            skipSpace()
            if (pos >= text.length || text[pos] == ']') break
            if (text[pos] == ',') {
                pos++; continue
            }
            val before = pos
            // Extra commas are skipped at the top of the loop, so [1,,2] yields ["1","2"].
            list.add(readValue())
            skipSpace()
            if (pos < text.length && text[pos] == ',') pos++
            if (pos == before) pos++
        }
        if (pos < text.length) pos++ // ']'
        return list
    }

    private fun readString(): String {
        val quote = text[pos]
        pos++
        val sb = StringBuilder()
        while (pos < text.length) {
            val c = text[pos]
            if (c == '\\' && pos + 1 < text.length) {
                val n = text[pos + 1]
                val unicode = if (n == 'u' && pos + 5 < text.length) {
                    text.substring(pos + 2, pos + 6).toIntOrNull(16)
                } else null
                if (unicode != null) {
                    sb.append(unicode.toChar()); pos += 6; continue
                }
                // Escapes other than n, t and r keep the following character, so \' inside a
                // single-quoted string yields '.
                sb.append(
                    when (n) {
                        'n' -> '\n'
                        't' -> '\t'
                        'r' -> '\r'
                        else -> n
                    }
                )
                pos += 2
                continue
            }
            if (c == quote) {
                pos++
                return sb.toString()
            }
            sb.append(c)
            pos++
        }
        // An unterminated string returns everything up to the end of the text.
        return sb.toString()
    }

    private fun readBare(): String {
        val start = pos
        // This can return an empty string when pos sits on a delimiter, and readKey treats that as
        // no key.
        while (pos < text.length && !isBareEnd(text[pos])) pos++
        return text.substring(start, pos).trim()
    }

    /**
     * Stops without consuming the top-level comma or closing bracket, so the caller's loop handles
     * it. Nested brackets are counted so their commas are ignored.
     */
    private fun skipEntry() {
        var depth = 0
        while (pos < text.length) {
            val c = text[pos]
            when {
                c == '{' || c == '[' -> depth++
                c == '}' || c == ']' -> {
                    if (depth == 0) return
                    depth--
                }
                c == ',' && depth == 0 -> return
            }
            pos++
        }
    }

    private fun skipSpace() {
        while (pos < text.length && text[pos].isWhitespace()) pos++
    }
}

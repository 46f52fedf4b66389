/*
 * Turns raw script text into a GameTunePanel. Reader first reads the text into a value tree.
 * toGroups then finds option groups either at the root or under a container key. toGroup builds
 * each group from the first list under an item key, plus a title and a select type. Blank input,
 * any exception thrown while parsing, or a result with no groups gives null (the last two are
 * logged as warnings), so callers only receive a panel holding at least one group.
 */
package com.beltaro.calendar.data

import android.util.Log

import com.beltaro.calendar.model.GameTunePanel
import com.beltaro.calendar.model.OptionGroup
import com.beltaro.calendar.model.OptionSelectType
import com.beltaro.calendar.model.TuneOption

import java.util.Locale

object GameScriptParser {
    private const val TAG = "GameScriptParser"

    /**
     * These key lists are tried in order, and the first key that gives a usable value wins, so
     * earlier entries take precedence over later ones.
     */
    private val TITLE_KEYS = listOf("title", "name", "groupName", "label")
    private val TYPE_KEYS = listOf("type", "selectType", "optionType")
    private val ITEM_KEYS = listOf(
        "parameter",
        "parameters",
        "params",
        "options",
        "option",
        "items",
        "list",
        "values",
        "children",
        "detail",
    )
    private val ITEM_NAME_KEYS = listOf("name", "label", "title", "text", "value")
    private val CONTAINER_KEYS = listOf("data", "list", "groups", "group", "records", "result")
    /**
     * Values are compared after trimming and lowercasing with Locale.ROOT; any other type value,
     * or a missing one, makes the group MULTI.
     */
    private val SINGLE_TYPE_VALUES = setOf(
        "single",
        "radio",
        "single_select",
        "singleselect",
        "one",
        "单选",
    )

    fun parse(raw: String?, gameName: String): GameTunePanel? {
        // Null and whitespace-only input both become empty here and return null before any parsing
        // happens.
        val source = raw?.trim().orEmpty()
        if (source.isEmpty()) {
            return null
        }

        return try {
            val groups = toGroups(Reader(source).readValue())
            if (groups.isEmpty()) {
                Log.w(TAG, "脚本未解析出可用分组：$source")
                null
            } else {
                GameTunePanel(
                    gameName = gameName,
                    title = gameName,
                    groups = groups,
                )
            }
        } catch (error: Exception) {
            Log.w(TAG, "脚本解析失败：$source", error)
            null
        }
    }

    private fun toGroups(root: Any?): List<OptionGroup> =
        when (root) {
            is List<*> -> root.mapNotNull(::toGroup)
            is Map<*, *> -> {
                // A map that itself qualifies as a group becomes the only group; container keys
                // are consulted only when it doesn't.
                val directGroup = toGroup(root)
                if (directGroup != null) {
                    listOf(directGroup)
                } else {
                    // Look for a nested list of groups under a known container key
                    CONTAINER_KEYS.firstNotNullOfOrNull { key ->
                        (root.asMap()?.get(key) as? List<*>)
                            ?.mapNotNull(::toGroup)
                            ?.takeIf { it.isNotEmpty() }
                    }.orEmpty()
                }
            }
            else -> emptyList()
        }

    private fun toGroup(raw: Any?): OptionGroup? {
        val map = raw.asMap() ?: return null
        // Only a List counts as items, so a key holding a map or string is skipped and the next
        // key tried; with no list at all the map is not a group.
        val itemsRaw = ITEM_KEYS.firstNotNullOfOrNull { key ->
            map[key] as? List<*>
        } ?: return null
        // Labels are deduplicated before wrapping, so items ["a", "a", {"name": "b"}] give options
        // a and b; a list yielding no labels rejects the group.
        val options = itemsRaw
            .mapNotNull(::labelOf)
            .distinct()
            .map { label -> TuneOption(name = label) }

        if (options.isEmpty()) {
            return null
        }

        // The title must be text or a number; booleans and maps don't qualify here, unlike for
        // item labels.
        val title = TITLE_KEYS.firstNotNullOfOrNull { key ->
            textOf(map[key])
        } ?: return null

        return OptionGroup(
            title = title,
            options = options,
            selectType = selectTypeOf(
                TYPE_KEYS.firstNotNullOfOrNull { key ->
                    textOf(map[key])
                },
            ),
        )
    }

    /**
     * For a map item the first name key yielding a label wins, and the lookup recurses, so
     * {"label": {"text": "x"}} yields x.
     */
    private fun labelOf(raw: Any?): String? =
        when (raw) {
            null -> null
            is String -> raw.trim().takeIf { it.isNotEmpty() }
            is Number -> raw.toString()
            is Boolean -> raw.toString()
            is Map<*, *> -> ITEM_NAME_KEYS.firstNotNullOfOrNull { key ->
                labelOf(raw.asMap()?.get(key))
            }
            else -> null
        }

    private fun textOf(raw: Any?): String? =
        when (raw) {
            is String -> raw.trim().takeIf { it.isNotEmpty() }
            is Number -> raw.toString()
            else -> null
        }

    private fun selectTypeOf(raw: String?): OptionSelectType {
        // For example " Radio " becomes "radio" and gives SINGLE, while null becomes empty and
        // gives MULTI.
        val normalized = raw?.trim()?.lowercase(Locale.ROOT).orEmpty()
        return if (normalized in SINGLE_TYPE_VALUES) OptionSelectType.SINGLE else OptionSelectType.MULTI
    }

    @Suppress("UNCHECKED_CAST")
    private fun Any?.asMap(): Map<String, Any?>? = this as? Map<String, Any?>
}

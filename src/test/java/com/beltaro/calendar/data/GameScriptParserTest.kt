/*
 * Feeds GameScriptParser scripts in many loose shapes and compares the resulting option groups as
 * title, select type and option-name triples. The cases are a JSON list of groups, lenient literal
 * syntax, groups found under container keys, and the words read as single-select. They also cover
 * the cleanup of labels and groups, and inputs that yield no panel at all.
 */
package com.beltaro.calendar.data

import com.beltaro.calendar.model.OptionGroup
import com.beltaro.calendar.model.OptionSelectType.MULTI
import com.beltaro.calendar.model.OptionSelectType.SINGLE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric only because the parser logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class GameScriptParserTest {

    /**
     * Parses with a fixed game name and keeps only the groups, or null when no panel comes back.
     */
    private fun groups(script: String?) = GameScriptParser.parse(script, "游戏")?.groups

    private fun List<OptionGroup>.shape() = map { Triple(it.title, it.selectType, it.options.map { o -> o.name }) }

    @Test
    fun jsonListOfGroupsGivesPanelNamedAfterGame() {
        // A group without a type becomes MULTI, and an option object contributes its label.
        val panel = GameScriptParser.parse(
            """[{"title":"画质设置","type":"single","options":["流畅","均衡"]},""" +
                """{"title":"辅助功能","options":[{"label":"自动拾取","defaultOn":true},{"label":"自动寻路"}]}]""",
            "星海远征"
        )!!
        // Both the panel's gameName and its title come from the name argument.
        assertEquals("星海远征", panel.gameName)
        assertEquals("星海远征", panel.title)
        assertEquals(
            listOf(Triple("画质设置", SINGLE, listOf("流畅", "均衡")), Triple("辅助功能", MULTI, listOf("自动拾取", "自动寻路"))),
            panel.groups.shape()
        )
    }

    @Test
    fun lenientLiteralsAreRead() {
        // bare keys, single quotes, escapes, bare words, trailing commas, missing colon, unterminated
        assertEquals(
            listOf(Triple("经营助手", MULTI, listOf("自动收菜", "自动浇水", "it's", "12", "true", "好友互助", "a b"))),
            groups("""{title:'经营助手', type 'multi', options:['自动收菜', "自动\u6d47水", 'it\'s', 12, true,""" +
                """ {label:'好友互助', defaultOn:true}, 'a b',],""")!!.shape()
        )
    }

    @Test
    fun groupsAreFoundUnderContainerKeysUnlessTheRootIsAGroup() {
        // The groups key uses name and list in place of title and options.
        assertEquals(
            listOf(Triple("帧率", SINGLE, listOf("30帧", "60帧")), Triple("提醒", MULTI, listOf("体力提醒"))),
            groups("""{"groups":[{"name":"帧率","type":"single","list":["30帧","60帧"]},{"name":"提醒","list":["体力提醒"]}]}""")!!.shape()
        )
        // A code/data envelope is searched too, with groupName, selectType and params as the keys.
        assertEquals(
            listOf(Triple("网络", SINGLE, listOf("自动"))),
            groups("""{"code":200,"data":[{"groupName":"网络","selectType":"单选","params":["自动"]}]}""")!!.shape()
        )
        // When the root itself has a title and items, it is the only group and its nested data
        // list is ignored.
        assertEquals(
            listOf("根"),
            groups("""{"title":"根","items":["a"],"data":[{"title":"子","items":["b"]}]}""")!!.map { it.title }
        )
    }

    @Test
    fun selectTypeNamesSingleOrElseMulti() {
        // Case and surrounding spaces are ignored. The listed words map to SINGLE; anything else,
        // including an empty type, maps to MULTI.
        val types = listOf("SINGLE", " Radio ", "单选", "one", "single_select", "multi", "checkbox", "")
            .map { groups("""{"title":"t","type":"$it","options":["x"]}""")!!.single().selectType }
        assertEquals(listOf(SINGLE, SINGLE, SINGLE, SINGLE, SINGLE, MULTI, MULTI, MULTI), types)
    }

    @Test
    fun labelsAreTrimmedDedupedAndNestedWhileUnusableGroupsDrop() {
        // The numeric title 5 becomes "5", and " A " and "A" collapse into one "A". Nested label
        // objects and value keys give names, while blank and list options drop. The groups with no
        // title, empty options, non-list options or a plain string are dropped.
        assertEquals(
            listOf(Triple("5", MULTI, listOf("A", "1", "深", "值"))),
            groups(
                """[{"title":5,"options":[" A ","A",1,{"label":{"text":"深"}},{"value":"值"},"  ",[]]},""" +
                    """{"options":["无标题"]},{"title":"空","options":[]},{"title":"非列表","options":"x"},"字"]"""
            )!!.shape()
        )
        // Null, blank, plain text, an empty list and an empty data list all give null; the input
        // serves as the assertion message.
        listOf(null, "  ", "纯文本", "[]", "{\"data\":[]}").forEach { assertNull(it, groups(it)) }
    }
}

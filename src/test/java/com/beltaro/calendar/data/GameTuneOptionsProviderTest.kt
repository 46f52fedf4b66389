/*
 * Checks how GameTuneOptionsProvider picks one of four script panels by game name. Name lists are
 * tried in a fixed order, so a name matching two lists gets the earlier one. Unknown names fall
 * back by the hash parity of the trimmed name. The last test reads each panel's presets as its
 * enabled options.
 */
package com.beltaro.calendar.data

import org.junit.Assert.assertEquals
import org.junit.Test

class GameTuneOptionsProviderTest {

    private fun title(name: String) = GameTuneOptionsProvider.resolve(name).title

    @Test
    fun nameListsPickPanelsInMobaFpsRpgLegendOrder() {
        assertEquals("高帧竞技脚本", title("王者荣耀"))
        assertEquals("枪神射击脚本", title("和平精英国际服"))
        assertEquals("世界探索脚本", title("崩坏：星穹铁道"))
        assertEquals("轮回丹脚本", title("蓝月传奇"))
        // This name also matches the legend list, but the MOBA list is tried first.
        assertEquals("高帧竞技脚本", title("传奇王者荣耀"))
        assertEquals("枪神射击脚本", title("原神孤岛"))
        assertEquals("世界探索脚本", title("热血原神"))
    }

    @Test
    fun otherNamesFallBackByHashParityOfTheTrimmedName() {
        // The surrounding spaces are trimmed both from the stored gameName and before hashing.
        val panel = GameTuneOptionsProvider.resolve("  星海远征 ")
        assertEquals("星海远征", panel.gameName)
        assertEquals("高帧竞技脚本", panel.title)
        assertEquals("轮回丹脚本", title("幻境传说"))
    }

    @Test
    fun presetsComeFromThePanels() {
        fun presets(name: String) = GameTuneOptionsProvider.resolve(name).groups.flatMap { g -> g.options.filter { it.enabled }.map { it.name } }
        assertEquals(listOf("高帧率模式", "网络加速"), presets("王者荣耀"))
        assertEquals(emptyList<String>(), presets("蓝月传奇"))
    }
}

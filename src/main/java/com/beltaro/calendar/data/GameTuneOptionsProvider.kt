/*
 * Picks a built-in tuning panel for a game name by substring matching against four keyword lists,
 * checked in the order moba, fps, rpg, legend. A name containing keywords from two lists therefore
 * gets the earlier list's panel. Each builder returns a GameTunePanel whose title, groups and
 * options are hard-coded, with only some options preset as enabled. Names matching no list still
 * get a panel, because fallbackPanel chooses between two builders by the name's hash, so resolve
 * never returns null.
 */
package com.beltaro.calendar.data

import com.beltaro.calendar.model.GameTunePanel
import com.beltaro.calendar.model.OptionGroup
import com.beltaro.calendar.model.TuneOption

object GameTuneOptionsProvider {
    fun resolve(gameName: String): GameTunePanel {
        // Only surrounding whitespace is removed before matching. Matching is a case-sensitive
        // contains check, and this trimmed name is also what the returned panel stores as
        // gameName.
        val normalized = gameName.trim()
        // These lists are rebuilt on every call. Each entry is a substring keyword rather than a
        // full title, so any name merely containing one matches. An empty name contains none of
        // them and falls through to the fallback.
        val moba = listOf("王者荣耀", "英雄联盟", "决战平安京", "传说对决", "非人学园", "第五人格", "蛋仔派对")
        val fps = listOf("和平精英", "使命召唤", "穿越火线", "荒野行动", "暗区突围", "无畏契约", "香肠派对", "孤岛")
        val rpg = listOf("原神", "星穹铁道", "崩坏", "明日方舟", "暗黑", "天涯明月刀", "逆水寒", "鸣潮", "幻塔", "剑网", "梦幻西游", "大话西游")
        val legend = listOf("传奇", "蓝月", "贪玩", "霸业", "沙城", "热血", "原始", "轮回", "传世", "永恒", "冰雪", "复古")

        // Order matters: a name containing both a moba keyword and a legend keyword gets the moba
        // panel, because the first true branch wins.
        return when {
            moba.any { normalized.contains(it) } -> mobaPanel(normalized)
            fps.any { normalized.contains(it) } -> fpsPanel(normalized)
            rpg.any { normalized.contains(it) } -> rpgPanel(normalized)
            legend.any { normalized.contains(it) } -> legendPanel(normalized)
            else -> fallbackPanel(normalized)
        }
    }

    /**
     * Builds three groups with no option preset enabled and no selectType passed, so every group
     * uses OptionGroup's default select type and each option uses TuneOption's default enabled
     * state.
     */
    private fun legendPanel(gameName: String): GameTunePanel {
        return GameTunePanel(
            gameName = gameName,
            title = "轮回丹脚本",
            groups = listOf(
                OptionGroup(
                    title = "挂机设置",
                    options = listOf(
                        TuneOption(name = "自动倍率"),
                        TuneOption(name = "0点重置任务"),
                        TuneOption(name = "每日签到"),
                    ),
                ),
                OptionGroup(
                    title = "自由设置",
                    options = listOf(
                        TuneOption(name = "神魔宝箱"),
                        TuneOption(name = "魔君宝箱"),
                        TuneOption(name = "鬼王宝箱"),
                        TuneOption(name = "鬼帝宝箱"),
                    ),
                ),
                OptionGroup(
                    title = "拾取设置",
                    options = listOf(
                        TuneOption(name = "边打边吃"),
                        TuneOption(name = "捡魔君"),
                        TuneOption(name = "捡神魔"),
                        TuneOption(name = "捡鬼王"),
                        TuneOption(name = "捡鬼帝"),
                    ),
                ),
            ),
        )
    }

    /**
     * The first option of the performance group and the first option of the network group start
     * enabled; every other option keeps TuneOption's default.
     */
    private fun mobaPanel(gameName: String): GameTunePanel {
        return GameTunePanel(
            gameName = gameName,
            title = "高帧竞技脚本",
            groups = listOf(
                OptionGroup(
                    title = "性能优化",
                    options = listOf(
                        TuneOption(name = "高帧率模式", enabled = true),
                        TuneOption(name = "分辨率自适应"),
                        TuneOption(name = "温控调度"),
                    ),
                ),
                OptionGroup(
                    title = "网络优化",
                    options = listOf(
                        TuneOption(name = "网络加速", enabled = true),
                        TuneOption(name = "低延迟模式"),
                        TuneOption(name = "智能切网"),
                    ),
                ),
                OptionGroup(
                    title = "操作优化",
                    options = listOf(
                        TuneOption(name = "触控响应增强"),
                        TuneOption(name = "出装提醒"),
                        TuneOption(name = "技能计时"),
                    ),
                ),
            ),
        )
    }

    /**
     * Has the same three-group shape as the moba panel, with the first option of the picture group
     * and the network acceleration option preset enabled.
     */
    private fun fpsPanel(gameName: String): GameTunePanel {
        return GameTunePanel(
            gameName = gameName,
            title = "枪神射击脚本",
            groups = listOf(
                OptionGroup(
                    title = "画面优化",
                    options = listOf(
                        TuneOption(name = "画质增强", enabled = true),
                        TuneOption(name = "视野拉高"),
                        TuneOption(name = "特效精简"),
                    ),
                ),
                OptionGroup(
                    title = "手感优化",
                    options = listOf(
                        TuneOption(name = "触控灵敏度"),
                        TuneOption(name = "陀螺仪辅助"),
                        TuneOption(name = "枪械手感校准"),
                    ),
                ),
                OptionGroup(
                    title = "网络优化",
                    options = listOf(
                        TuneOption(name = "网络加速", enabled = true),
                        TuneOption(name = "丢包补偿"),
                    ),
                ),
            ),
        )
    }

    /**
     * Only the first option of the first group is preset enabled here; the exploration and pickup
     * groups keep all defaults.
     */
    private fun rpgPanel(gameName: String): GameTunePanel {
        return GameTunePanel(
            gameName = gameName,
            title = "世界探索脚本",
            groups = listOf(
                OptionGroup(
                    title = "画质优化",
                    options = listOf(
                        TuneOption(name = "动态分辨率", enabled = true),
                        TuneOption(name = "光影增强"),
                        TuneOption(name = "远景加载"),
                    ),
                ),
                OptionGroup(
                    title = "探索优化",
                    options = listOf(
                        TuneOption(name = "自动寻路"),
                        TuneOption(name = "交互提醒"),
                        TuneOption(name = "滑翔辅助"),
                    ),
                ),
                OptionGroup(
                    title = "拾取优化",
                    options = listOf(
                        TuneOption(name = "自动拾取"),
                        TuneOption(name = "材料高亮"),
                    ),
                ),
            ),
        )
    }

    /**
     * String.hashCode depends only on the string's content, so a given name always maps to the
     * same panel.
     */
    private fun fallbackPanel(gameName: String): GameTunePanel {
        // The lowest bit decides the panel: "b" hashes to 98, which is even, and gets the legend
        // panel, while "a" hashes to 97, which is odd, and gets the moba panel.
        return if ((gameName.hashCode() and 1) == 0) {
            legendPanel(gameName)
        } else {
            mobaPanel(gameName)
        }
    }
}

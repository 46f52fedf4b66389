/*
 * Says whether a group of options allows one choice or several.
 */
package com.beltaro.calendar.model

enum class OptionSelectType {
    SINGLE,
    MULTI
}

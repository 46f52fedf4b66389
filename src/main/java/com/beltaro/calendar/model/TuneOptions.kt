/*
 * Sealed base type that TuneOption extends to represent tune options.
 */
package com.beltaro.calendar.model

sealed class TuneOptions

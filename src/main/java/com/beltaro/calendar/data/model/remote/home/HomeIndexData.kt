/*
 * Gson maps the JSON key vestProduct onto a nullable VestProduct.
 */
package com.beltaro.calendar.data.model.remote.home

import com.google.gson.annotations.SerializedName

data class HomeIndexData(
    @SerializedName("vestProduct") val vestProduct: VestProduct?
)

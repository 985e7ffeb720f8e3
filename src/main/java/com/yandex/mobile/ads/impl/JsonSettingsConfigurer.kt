/*
 * Configures a kotlinx.serialization Json builder, shared as one static instance, to ignore
 * unknown keys and omit explicit nulls.
 */
package com.yandex.mobile.ads.impl

import kotlinx.serialization.json.JsonBuilder

internal class JsonSettingsConfigurer : (JsonBuilder) -> Unit {

    override fun invoke(json: JsonBuilder) {
        json.explicitNulls = false
        json.ignoreUnknownKeys = true
    }

    companion object {
        @JvmField
        val instance: JsonSettingsConfigurer = JsonSettingsConfigurer()
    }
}

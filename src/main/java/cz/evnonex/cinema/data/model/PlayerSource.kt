/*
 * Holds one playable stream source read from JSON with Gson, where some fields also accept an
 * alternate key. Two computed properties turn its provider and category into display text: an
 * emoji badge and a label.
 */
package cz.evnonex.cinema.data.model

import com.google.gson.annotations.SerializedName

data class PlayerSource(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName(value = "provider", alternate = ["provider_id"]) val provider: String = "",
    @SerializedName("quality") val quality: String = "1080p",
    @SerializedName("category") val category: String = "",
    @SerializedName("iframe_url") val iframeUrl: String? = null,
    @SerializedName("direct_url") val directUrl: String? = null,
    @SerializedName("hls_url") val hlsUrl: String? = null,
    @SerializedName("raw_url") val rawUrl: String? = null,
    @SerializedName(value = "embed_url", alternate = ["player_url"]) val embedUrl: String? = null,
    @SerializedName(value = "has_direct_stream", alternate = ["is_direct"]) val hasDirectStream: Boolean = false,
    @SerializedName("headers") val headers: Map<String, String> = emptyMap(),
    @SerializedName("translations") val translations: List<Translation> = emptyList(),
    @SerializedName("seasons") val seasons: List<Int> = emptyList(),
    @SerializedName("episodes") val episodes: Map<String, List<Int>> = emptyMap()
) {
    /**
     * Branches are tested top to bottom and the first match wins, so category "EN" with provider
     * "rezka" shows the British flag, not the Russian one. Every match ignores case.
     */
    val flagEmoji: String get() = when {
        category.equals("cz", true) ||
        provider.contains("videasy", true) ||
        provider.contains("multiembed", true) -> "🇨🇿"

        category.equals("en", true) ||
        provider.contains("vidsrc", true) -> "🇬🇧"

        category.equals("ru", true) ||
        provider.contains("rezka", true) -> "🇷🇺"

        // These provider-only badges apply only when no language branch above matched.
        provider.contains("collaps", true) -> "⚡"
        provider.contains("alloha", true) -> "🎬"
        provider.contains("videocdn", true) -> "🍿"
        provider.contains("kinobase", true) -> "🎞️"
        provider.contains("kodik", true) -> "🌸"
        provider.contains("voidboost", true) -> "🚀"
        else -> "📺"
    }

    /**
     * A blank name falls back to the provider with its first character uppercased, so "kodik"
     * becomes "Kodik". If both are blank, the label is empty.
     */
    val label: String get() = name.ifBlank { provider.replaceFirstChar { it.uppercase() } }
}

/*
 * Joins a base URL and a path with a slash and replaces every {DPI_CLASS} with the density name,
 * or returns null.
 */
package io.wondrous.sns.api.tmg.levels.model

object TmgLevelUrl {

    @JvmStatic
    fun buildUrl(baseUrl: String?, path: String?, dpi: String): String? {
        if (baseUrl == null || path == null) return null
        return "$baseUrl/$path"
                .replace("{DPI_CLASS}", dpi)
    }

}

package io.wondrous.sns.levels.grantxp

import io.reactivex.functions.BiFunction
import io.wondrous.sns.levels.view.badge.profile.LevelDpiResolver

/**
 * Joins the levels assets' base URL and an asset's path, and puts the density step that covers
 * [densityDpi] in place of the path's "{dpi}".
 */
class AssetUrlCombiner(private val densityDpi: Int) : BiFunction<String, String, String> {

    override fun apply(baseUrl: String, path: String): String =
        (baseUrl.trimEnd('/') + "/" + path.trimStart('/')).replace("{dpi}", LevelDpiResolver(densityDpi).dpi.toString())
}

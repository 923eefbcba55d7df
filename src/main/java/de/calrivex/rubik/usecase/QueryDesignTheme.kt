package de.calrivex.rubik.usecase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.rubik.model.DesignTheme
import de.calrivex.rubik.source.ThemeSource
import kotlinx.coroutines.flow.Flow

/**
 * The parameter type is String?, so callers may pass null.
 */
class QueryDesignTheme(
    private val source: ThemeSource
) : QueryUseCaseWithParam<String?, DesignTheme> {
    /** The theme [themeId] from the design tokens; an unknown (or no) id gives the defaults. */
    fun observe(themeId: String?): Flow<DesignTheme> = source.theme(themeId.orEmpty())
}

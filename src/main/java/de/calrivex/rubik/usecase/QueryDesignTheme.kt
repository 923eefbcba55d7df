package de.calrivex.rubik.usecase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.rubik.model.DesignTheme
import de.calrivex.rubik.source.ThemeSource

/**
 * The parameter type is String?, so callers may pass null.
 */
class QueryDesignTheme(
    private val source: ThemeSource
) : QueryUseCaseWithParam<String?, DesignTheme>

package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.CommandUseCase
import de.calrivex.user.source.UserSource

/**
 * A command use case with no parameter, backed by userSource.
 */
class RefreshUserCreditBalance(
    private val userSource: UserSource
): CommandUseCase

/*
 * Reports whether the observed user is under 18, recomputed from each User that QueryUser emits.
 */
package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.core.utils.date.DateUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class QueryIsUserUnderaged(
    private val queryUser: QueryUser,
    private val dateUtils: DateUtils,
) : QueryUseCase<Boolean> {

    operator fun invoke(): Flow<Boolean> = queryUser.observeUser()
        .map {
            // If getAge returns 17 the flow emits true; if it returns 18 it emits false.
            val age = it.birthDate?.let { dateUtils.getAge(it) }
            // a user without a birth date counts as underaged
            age == null || age < 18
        }
}

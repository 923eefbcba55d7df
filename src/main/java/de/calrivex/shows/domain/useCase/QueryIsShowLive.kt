package de.calrivex.shows.domain.useCase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.shows.domain.model.ShowTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toInstant

/**
 * Query use-case to check if a show is live.
 *
 * @see DateUtils for more information about [DateUtils] parameter.
 */
class QueryIsShowLive(
	private val dateUtils: DateUtils
) : QueryUseCaseWithParam<QueryIsShowLive.Param, ShowTime> {
	class Param(
		val startTime: LocalDateTime,
		val endTime: LocalDateTime
	)

	/**
	 * The flow is cold. Each collection reads the clock again and emits one to three states before
	 * completing.
	 */
	operator fun invoke(param: Param): Flow<ShowTime> = flow {
		val currentDateTime = dateUtils.getCurrentLocalDateTime()
		/**
		 * Both sides of each difference use the same zone, so results are plain millisecond gaps.
		 */
		val dateTimeZone = dateUtils.getTimeZone()

		when {
			// Show is not live yet.
			currentDateTime < param.startTime -> {
				// For example, a start at 20:15 and a current time of 20:00 give 900000 ms.
				val startInMillis =
					(param.startTime.toInstant(dateTimeZone) - currentDateTime.toInstant(dateTimeZone)).inWholeMilliseconds
				emit(
					ShowTime(
						isShowLive = false,
						startsInMillis = startInMillis,
						endsInMillis = null
					)
				)

				// Schedule the revalidation with the beginning of broadcasting
				delay(startInMillis)

				// Compute now the end time of it
				val endsInMillis =
					(param.endTime.toInstant(dateTimeZone) - param.startTime.toInstant(dateTimeZone)).inWholeMilliseconds
				// After the delay the current time is roughly the start, so the remaining time is
				// the full broadcast length.
				emit(
					ShowTime(
						isShowLive = true,
						startsInMillis = null,
						endsInMillis = endsInMillis
					)
				)

				// Wait until its end of broadcasting
				delay(endsInMillis)

				// Now notify that the show is no longer live
				emit(
					ShowTime(
						isShowLive = false,
						startsInMillis = null,
						endsInMillis = null
					)
				)
			}

			// Show is live
			currentDateTime <= param.endTime && currentDateTime >= param.startTime -> {
				// Both bounds are inclusive, so the current time being exactly the end still
				// counts as live with 0 ms left.
				val endsInMillis =
					(param.endTime.toInstant(dateTimeZone) - currentDateTime.toInstant(dateTimeZone)).inWholeMilliseconds
				emit(
					ShowTime(
						isShowLive = true,
						startsInMillis = null,
						endsInMillis = endsInMillis
					)
				)
				// Block as long until its end of broadcasting
				delay(endsInMillis)

				// Now notify that the show is no longer live
				emit(
					ShowTime(
						isShowLive = false,
						startsInMillis = null,
						endsInMillis = null
					)
				)
			}

			// Show broadcast has ended
			currentDateTime > param.endTime -> {
				// Now notify that the show is not live
				emit(
					ShowTime(
						isShowLive = false,
						startsInMillis = null,
						endsInMillis = null
					)
				)
			}
		}
	}
}

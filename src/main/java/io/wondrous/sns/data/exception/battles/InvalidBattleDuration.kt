/*
 * A BadRequestException subtype whose fixed message names the battles.timeDurationOptions config
 * as the value to change.
 */
package io.wondrous.sns.data.exception.battles

import com.meetme.util.okhttp.BadRequestException

class InvalidBattleDuration : BadRequestException("Invalid Battle duration selected, config battles.timeDurationOptions should be changed")

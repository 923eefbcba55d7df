package io.wondrous.sns.logger

import androidx.annotation.RestrictTo

/**
 * Target of the library's internal logging.
 */
@RestrictTo
interface LogFunction

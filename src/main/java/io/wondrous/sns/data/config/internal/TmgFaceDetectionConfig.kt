/*
 * Declares the face detection experiments for profile photos. These cover face count and area
 * criteria, an enabled and blocking flag pair for each photo flow, and settings for the Facebook
 * registration flow. Everything sits in a private companion, created once for the class rather
 * than per instance, alongside the config passed in or an empty container.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.FaceDetectionConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.FloatExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant.OFF
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class TmgFaceDetectionConfig(private val config: ConfigContainer = EmptyConfigContainer()) : FaceDetectionConfig {

    companion object {
        private val profilePhotoEnabled = BooleanExperiment.create("faceDetection.profilePhoto.enabled", OFF)

        private val minFaces = IntegerExperiment.create(1, "faceDetection.profilePhoto.criteria.minFaces")
        /**
         * Integer.MAX_VALUE as the default puts no practical cap on this bound, while minFaces
         * starts at 1.
         */
        private val maxFaces = IntegerExperiment.create(Integer.MAX_VALUE, "faceDetection.profilePhoto.criteria.maxFaces")
        /**
         * The default 0.15f is stored under the key suffix minArea, so search by that key rather
         * than the field name.
         */
        private val minFacePhotoPercentage = FloatExperiment.create(0.15f, "faceDetection.profilePhoto.criteria.minArea")

        private val existingPhotoEnabled = BooleanExperiment.create("faceDetection.profilePhoto.existingPhoto.enabled", OFF)
        /**
         * Each photo flow below follows the same pattern: an enabled flag and a separate blocking
         * flag, both OFF by default.
         */
        private val existingPhotoBlocking = BooleanExperiment.create("faceDetection.profilePhoto.existingPhoto.blocking", OFF)

        private val roadblockStepEnabled = BooleanExperiment.create("faceDetection.profilePhoto.roadblock.enabled", OFF)
        private val roadblockStepBlocking = BooleanExperiment.create("faceDetection.profilePhoto.roadblock.blocking", OFF)

        private val postRegPhotoEnabled = BooleanExperiment.create("faceDetection.profilePhoto.postReg.enabled", OFF)
        private val postRegPhotoBlocking = BooleanExperiment.create("faceDetection.profilePhoto.postReg.blocking", OFF)

        private val minPhotoBlockerEnabled = BooleanExperiment.create("faceDetection.profilePhoto.minPhotoBlocker.enabled", OFF)
        private val minPhotoBlockerBlocking = BooleanExperiment.create("faceDetection.profilePhoto.minPhotoBlocker.blocking", OFF)

        private val firstPhotoEnabled = BooleanExperiment.create("faceDetection.profilePhoto.firstPhoto.enabled", OFF)
        private val firstPhotoBlocking = BooleanExperiment.create("faceDetection.profilePhoto.firstPhoto.blocking", OFF)

        /**
         * lazy delays building the formatter until its value is first read; Locale.US keeps the
         * yyyy-MM-dd digits and separators independent of the device language.
         */
        private val fbRegDateFormat = lazy { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
        private val fbRegPhotoEnabled = BooleanExperiment.create("faceDetection.profilePhoto.facebookReg.enabled", OFF)
        private val fbRegPhotoBlocking = BooleanExperiment.create("faceDetection.profilePhoto.facebookReg.blocking", OFF)
        private val fbRegPhotoMinimumExperimentDate = StringExperiment.create("faceDetection.profilePhoto.facebookReg.registrationDate", null)
        private val fbRegPhotoMinimumDate: Date = run {
            val cal = Calendar.getInstance(Locale.US).apply {
                // clear() zeroes every field first, so the time of day is midnight with zero
                // milliseconds instead of the current time carried over from getInstance; the date
                // is in the default time zone.
                clear()
                set(2020, Calendar.APRIL, 15)
            }
            cal.time
        }
        /**
         * TimeUnit.HOURS.toSeconds(24) is 86400 as a Long, narrowed to Int for the default, which
         * it fits easily.
         */
        private val fbRegPhotoNonBlockingFrequencySeconds = IntegerExperiment.create(TimeUnit.HOURS.toSeconds(24).toInt(), "faceDetection.profilePhoto.facebookReg.nonBlockingFrequencySeconds")
    }
}

/*
 * Supplies the section logic for the scheduled-shows list decoration, reading the adapter's
 * current paged list and the fragment's strings and date format. A section starts at position 0,
 * where the category changes, or, for shows without a category, where the start day changes.
 * Titles are fixed labels for ATTENDING and HOSTED and date labels for everything else.
 */
package io.wondrous.sns.scheduledshows.list

import com.meetme.util.android.SectionDecoration
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.scheduledshows.Category
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.util.DateUtils
import java.util.Calendar

class ScheduledShowsItemDecorationCallback(
        val adapter: ScheduledShowsAdapter,
        val fragment: ScheduledShowsFragment
) : SectionDecoration.SectionProvider, Callback {
    override fun isNewSection(position: Int): Boolean {
        var newSection = false

        // Position 0 always starts a section, even before any list is submitted.
        if (position == 0) return true

        adapter.currentList?.apply {
            // Positions outside the list leave newSection false.
            if (!isNullOrEmpty() && position in 0 until size) {
                val currentShow = get(position) as ScheduledShow
                val previousShow = get(position - 1) as ScheduledShow

                // new section if types are different
                if (currentShow.category != previousShow.category) {
                    newSection = true
                } else {
                    // new section if days are different
                    if (currentShow.category == null) {
                        // Start timestamps are compared by day of year in the default time zone.
                        // For example, one show at 23:00 on day 100 followed by one at 01:00 on
                        // day 101 starts a new section.
                        val currReminderCalendar = Calendar.getInstance().apply {
                            timeInMillis = currentShow.startTimestamp
                        }

                        val prevReminderCalendar = Calendar.getInstance().apply {
                            timeInMillis = previousShow.startTimestamp
                        }
                        if (prevReminderCalendar[Calendar.DAY_OF_YEAR] != currReminderCalendar[Calendar.DAY_OF_YEAR]) {
                            newSection = true
                        }
                    }
                }
            }
        }
        return newSection
    }

    override fun getSectionTitle(position: Int): String {
        var text: String = ""

        if (position >= 0 && !adapter.currentList.isNullOrEmpty()) {
            // A position past the end is clamped to the last item. For example, with three items,
            // position 5 takes its title from index 2.
            val item = adapter.currentList!![if (adapter.currentList!!.size > position) {
                position
            } else {
                adapter.currentList!!.size - 1
            }] as ScheduledShow
            text = when (item.category) {
                Category.ATTENDING -> {
                    fragment.getString(R.string.sns_attending)
                }
                Category.HOSTED -> {
                    fragment.getString(R.string.sns_hosted)
                }
                else -> {
                    // Uncategorized shows are labelled Today, Tomorrow, or the fragment's short
                    // date, checked in that order.
                    val itemCalendar = Calendar.getInstance().apply {
                        timeInMillis = item.startTimestamp
                    }
                    if (DateUtils.isToday(itemCalendar.time)) {
                        fragment.getString(R.string.sns_leaderboard_slice_today)
                    } else {
                        val tomorrowCalendar = Calendar.getInstance()
                        if (DateUtils.isTomorrow(tomorrowCalendar, itemCalendar)) {
                            fragment.getString(R.string.sns_tomorrow)
                        } else {
                            fragment.dateFormat.format(itemCalendar.time)
                        }
                    }
                }
            }
        }
        return text
    }

    /**
     * Returns true only when the show at a valid position has the ATTENDING category. A null list
     * or an out-of-range position gives false.
     */
    override fun onItemSelected(position: Int): Boolean {
        var isHosted = false

        adapter.currentList?.let {
            if (!it.isNullOrEmpty() && position in 0 until it.size) {
                val currentShow = it[position] as ScheduledShow
                isHosted = currentShow.category == Category.ATTENDING
            }
        }

        return isHosted
    }
}

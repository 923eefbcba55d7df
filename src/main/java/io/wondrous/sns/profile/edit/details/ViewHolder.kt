/*
 * Binds one row of the profile-edit details list: each Item variant picks an icon, a title string
 * and a subtitle text taken from the item's data, and a click on the row passes the bound item to
 * the adapter's listener. Subtitle text goes through setDescViewText, which aligns it to the end
 * when it fits and to the start when the laid-out text differs from the set text. If the view has
 * not been laid out yet, that check waits for the next layout pass. The three formatters are
 * created once per holder and used only inside bind.
 */
package io.wondrous.sns.profile.edit.details

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.defaultLocale
import io.wondrous.sns.data.model.toGender
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.context
import sns.profile.view.formatter.SnsEducationDefaultFormatter
import sns.profile.view.formatter.SnsEthnicityDefaultFormatter
import sns.profile.view.formatter.SnsInterestedInDefaultFormatter

internal class ViewHolder(
    itemView: View,
    itemClickListener: ProfileEditMyDetailsAdapter.OnItemClickListener
) : RecyclerListViewHolder<Item>(itemView) {

    private val interestedInFormatter = SnsInterestedInDefaultFormatter()
    private val educationFormatter = SnsEducationDefaultFormatter()
    private val ethnicityFormatter = SnsEthnicityDefaultFormatter()
    /**
     * The views are looked up once per holder, so rebinding a recycled row does no further view
     * lookups.
     */
    private val icon: ImageView = itemView.findViewById(R.id.sns_list_item_icon)
    private val title: TextView = itemView.findViewById(R.id.sns_list_item_title)
    private val subtitle: TextView = itemView.findViewById(R.id.sns_list_item_subtitle)

    init {
        itemView.setOnClickListener {
            // The item is read when the click happens, so the listener gets whatever was bound
            // most recently; while no item is set, the click does nothing.
            item?.let { itemClickListener.onItemClick(it) }
        }
    }

    override fun bind(item: Item, absoluteAdapterPosition: Int, items: List<Any>) {
        super.bind(item, absoluteAdapterPosition, items)
        // Every branch sets the icon, the title and the subtitle, so a recycled row keeps no text
        // or image from the item it showed before.
        when (item) {
            is Item.AboutMe -> {
                icon.setImageResource(R.drawable.sns_ic_about_32dp)
                title.setText(R.string.sns_about_me)
                setDescViewText(item.aboutMe)
            }
            is Item.BirthDate -> {
                icon.setImageResource(R.drawable.sns_ic_birthday_32dp)
                title.setText(R.string.sns_profile_age)
                // A null age passes null, which leaves the subtitle empty rather than showing the
                // text "null".
                setDescViewText(item.age?.toString())
            }
            is Item.FirstName -> {
                icon.setImageResource(R.drawable.sns_ic_id_card_32dp)
                title.setText(R.string.sns_profile_name)
                setDescViewText(item.firstName)
            }
            is Item.FullName -> {
                icon.setImageResource(R.drawable.sns_ic_id_card_32dp)
                title.setText(R.string.sns_profile_name)
                setDescViewText(item.fullName)
            }
            is Item.Gender -> {
                icon.setImageResource(R.drawable.sns_ic_profile_generic_32dp)
                title.setText(R.string.sns_gender)
                val context = context
                val genderRes = Users.getGenderStringRes(item.gender)
                // A resource id of 0 is treated as having no label for this gender, so the
                // subtitle is cleared and getString is never called with 0.
                setDescViewText(if (genderRes != 0) context.getString(genderRes) else null)
            }
            is Item.SearchGender -> {
                icon.setImageResource(R.drawable.sns_ic_profile_generic_32dp)
                title.setText(R.string.sns_gender)
                val context = context
                // The search gender is first converted with toGender; a null search gender stays
                // null before the lookup.
                val genderRes = Users.getGenderStringRes(item.searchGender?.toGender())
                setDescViewText(if (genderRes != 0) context.getString(genderRes) else null)
            }
            is Item.Interested -> {
                icon.setImageResource(R.drawable.sns_ic_heart_32dp)
                title.setText(R.string.sns_profile_interested_in)
                setDescViewText(item.interested?.let { interestedInFormatter.formatInterestedIn(context, it) })
            }
            is Item.LiveAboutMe -> {
                icon.setImageResource(R.drawable.sns_ic_about_32dp)
                title.setText(R.string.sns_profile_edit_live_about)
                setDescViewText(item.aboutMe)
            }
            is Item.Location -> {
                icon.setImageResource(R.drawable.sns_ic_location_32dp)
                title.setText(R.string.sns_profile_location)
                setDescViewText(item.location?.let { Users.formatLocationParts(it.city, it.state, null) })
            }
            is Item.SocialMedia -> {
                icon.setImageResource(R.drawable.sns_social_media_32dp)
                title.setText(R.string.sns_social_media)
                // This row shows no summary, so the text is cleared directly and the subtitle
                // keeps whatever gravity it already had.
                subtitle.text = null
            }
            is Item.ItemEducation -> {
                icon.setImageResource(R.drawable.sns_ic_education_32dp)
                title.setText(R.string.sns_profile_education)
                setDescViewText(item.education?.let { educationFormatter.formatEducation(context, it) })
            }
            is Item.ItemEthnicity -> {
                icon.setImageResource(R.drawable.sns_ic_ethnicity_32dp)
                title.setText(R.string.sns_profile_ethnicity)
                // joinToString uses its default ", " separator, so two ethnicities appear as "A,
                // B". An empty list gives an empty string, not null.
                setDescViewText(item.ethnicity
                    ?.joinToString { ethnicityFormatter.formatEthnicity(context, it) })
            }
            is Item.Language -> {
                icon.setImageResource(R.drawable.sns_ic_language_32dp)
                title.setText(R.string.sns_profile_languages)
                setDescViewText(item.language?.let {
                    // A list holding only defaultLocale shows the prefer-not-to-say text. For
                    // [defaultLocale, French], defaultLocale is filtered out and only French's
                    // display language is shown, named in the device's current locale.
                    if (it.singleOrNull() == defaultLocale) {
                        context.getString(R.string.sns_profile_edit_prefer_not_to_say)
                    } else {
                        it.filter { locale -> locale != defaultLocale }
                            .joinToString { locale -> locale.displayLanguage }
                    }
                })
            }
        }
    }

    /**
     * Sets the subtitle text, then picks its gravity by whether that text fits on screen. Both
     * branches below decide gravity in the same way.
     */
    private fun setDescViewText(descText: String?) {
        subtitle.apply {
            text = descText
            // The layout can only be trusted after a layout pass with no request pending;
            // otherwise it may still hold the previous item's text.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                gravity = if (isTextTruncated(this, this@ViewHolder)) {
                    Gravity.START
                } else {
                    Gravity.END
                }
            } else {
                // When the layout is not ready, the check waits until the subtitle's bounds next
                // change after a layout pass.
                subtitle.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // The listener removes itself first, so it runs at most once per call
                            // and does not pile up on a view that is rebound many times.
                            view.removeOnLayoutChangeListener(this)
                            gravity = if (isTextTruncated(this@apply, this@ViewHolder)) {
                                Gravity.START
                            } else {
                                Gravity.END
                            }
                        }
                    })
            }
        }
    }


    private companion object {
        private const val DEFAULT_INT = 0
        /**
         * When the text is ellipsized, the layout's text differs from the full text the view was
         * given, and that difference counts as truncated. A view with no layout yet reports false,
         * which gives end gravity.
         */
        private fun isTextTruncated(textView: TextView, holder: ViewHolder): Boolean {
            textView.layout?.let {
                return it.text.toString() != textView.text.toString()
            }
            return false
        }
    }
}

package io.wondrous.sns.data.model.miniprofile

/**
 * Indicates the state of what is allowed to show in the custom content
 *
 * @param title value of this entry as sent by the backend.
 */
enum class MiniProfileCustomContentEnabledByNetwork(private val title: String) {

    NONE("none"),
    ANY("any"),
    SAME("same");

    companion object {
        /**
         * The backend value is private to each entry; this is the only way to read it.
         */
        fun getTitle(network: MiniProfileCustomContentEnabledByNetwork): String {
            return network.title
        }
    }
}

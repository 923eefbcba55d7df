/*
 * Holds a profile screen's optional header module, its ordered module list, and flags for chat,
 * likes, text input, photo crop and favorites. Only dismissProfileAfterChatSend and
 * textInputCharacterLimit have no default and must always be passed.
 */
package io.wondrous.sns.profile.modular.data

data class ProfileModules(
    val header: ProfileModuleDefinition?,
    val modules: List<ProfileModuleDefinition>,
    val dismissProfileAfterChatSend: Boolean,
    val persistChatThreadLink: Boolean = false,
    val likeAutoShowKeyboard: Boolean = false,
    val likeCommentViewEnabled: Boolean = true,
    val textInputCursorAutoBlink: Boolean = false,
    val textInputCharacterLimit: Int,
    val textInputSeparated: Boolean = false,
    val photoEnableProfileCrop: Boolean = false,
    val favoriteEnabled: Boolean = true,
    val textInputEnabled: Boolean = true
)

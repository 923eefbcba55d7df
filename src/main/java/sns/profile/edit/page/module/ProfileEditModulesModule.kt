package sns.profile.edit.page.module

/**
 * Empty marker interface; it declares no members.
 */
interface ProfileEditModulesModule

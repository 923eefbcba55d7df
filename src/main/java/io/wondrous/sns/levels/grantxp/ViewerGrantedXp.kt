/*
 * Groups the viewer-granted-XP component and module types; both are empty here.
 */
package io.wondrous.sns.levels.grantxp

interface ViewerGrantedXp {

    interface Component

    object ViewerGrantedXpModule
}

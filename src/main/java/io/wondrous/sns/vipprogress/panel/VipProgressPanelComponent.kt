/*
 * Declares an interface whose only content is an empty nested ProgressModule class.
 */
package io.wondrous.sns.vipprogress.panel

interface VipProgressPanelComponent {
    class ProgressModule
}

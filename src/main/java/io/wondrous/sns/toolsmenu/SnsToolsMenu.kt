/*
 * Namespace that holds an empty module object and a marker Component interface.
 */
package io.wondrous.sns.toolsmenu

interface SnsToolsMenu {
    object ToolsMenuModule

    interface Component
}

/*
 * Three lifecycle states: resume, pause and destroy.
 */
package de.renmezo.eve_core

enum class LifeCycleState {
    ON_RESUME,

    ON_PAUSE,

    ON_DESTROY
}

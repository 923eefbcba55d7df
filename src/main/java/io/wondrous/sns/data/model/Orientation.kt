/*
 * Fixed set of sexual orientation values a profile can hold.
 */
package io.wondrous.sns.data.model

enum class Orientation {
    STRAIGHT,
    GAY,
    BISEXUAL,
    LESBIAN,
    ASEXUAL,
    DEMISEXUAL,
    PANSEXUAL,
    QUEER,
    QUESTIONING
}

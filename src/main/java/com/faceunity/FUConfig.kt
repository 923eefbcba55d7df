/*
 * Empty singleton object that declares no members or state.
 */
package com.faceunity

object FUConfig {
}

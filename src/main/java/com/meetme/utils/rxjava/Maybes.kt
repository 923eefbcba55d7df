/*
 * Declares an empty singleton object named Maybes with no members.
 */
package com.meetme.utils.rxjava

object Maybes

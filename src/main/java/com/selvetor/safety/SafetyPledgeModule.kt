/*
 * Declares an empty singleton object for the safety pledge package.
 */
package com.selvetor.safety

object SafetyPledgeModule

/*
 * Declares an empty interface, with no members, for the safety pledge package.
 */
package com.selvetor.safety

interface SafetyPledgeComponent

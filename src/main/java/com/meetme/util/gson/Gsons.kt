/*
 * Declares an empty Gsons class with no members or behavior.
 */
package com.meetme.util.gson

class Gsons

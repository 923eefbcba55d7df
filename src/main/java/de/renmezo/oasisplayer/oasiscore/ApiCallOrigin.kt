/*
 * Labels where an API call came from, each with the lowercase string returned by getOrigin.
 */
package de.renmezo.oasisplayer.oasiscore

enum class ApiCallOrigin(private val origin: String) {
  USER("user"), API("api"), RESUME("resume");

  fun getOrigin(): String = origin
}

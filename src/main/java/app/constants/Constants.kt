/*
 * Holds the shared set of allowed integer codes, 7 and 20.
 */
package app.constants

object Constants {

    val ALLOWED_CODES = setOf(7, 20)

}

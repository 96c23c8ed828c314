/*
 * Supplies random UUID strings and serves as the lazy initializer for the session id.
 */
package app.analytics2

import java.util.UUID

object UuidGenerator : Function0<String> {
    override fun invoke(): String = UUID.randomUUID().toString()
}

/*
 * Declares a class whose only constructor takes a nullable DefaultConstructorMarker.
 */
package app.serial

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultArgsHolder(paramDefaultConstructorMarker: DefaultConstructorMarker?)

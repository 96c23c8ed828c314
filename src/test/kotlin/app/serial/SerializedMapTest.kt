/*
 * Tests SerializedMap's Java serialization. Writing one and reading it back yields a map equal to
 * the original, with null keys, null values and insertion order kept. readExternal refuses a
 * header with a bad flag byte or a negative size.
 */
package app.serial

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class SerializedMapTest {
    private fun bytes(write: (ObjectOutputStream) -> Unit) =
        ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use(write) }.toByteArray()

    private fun read(bytes: ByteArray) = ObjectInputStream(ByteArrayInputStream(bytes))

    @Test
    fun mapComesBackAsItself() {
        val map = linkedMapOf("a" to 1, "b" to null, null to listOf(2))
        val back = read(bytes { it.writeObject(SerializedMap(map)) }).readObject()
        assertEquals(map, back)
        assertEquals(map.keys.toList(), (back as Map<*, *>).keys.toList())
    }

    @Test
    fun badFlagsOrSizeAreRefused() {
        // Each pair is a flag byte followed by an int size: 1 with 0 fails on the flag, and 0 with
        // -1 fails on the size.
        for ((flags, size) in listOf(1 to 0, 0 to -1)) {
            val input = read(bytes { it.writeByte(flags); it.writeInt(size) })
            assertThrows(InvalidObjectException::class.java) { SerializedMap().readExternal(input) }
        }
    }
}

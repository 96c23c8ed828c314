/*
 * Writes a map through Java externalization as a zero flag byte, an entry count, then each key and
 * value object in iteration order. Reading checks the flag and the count, then rebuilds the map
 * from the stream.
 */
package app.serial

import java.io.Externalizable
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

class SerializedMap(
    @JvmField var map: Map<*, *>
) : Externalizable {
    @Suppress("unused")
    constructor() : this(emptyMap<Any?, Any?>()) // Must be public for externalization

    /**
     * Serialization calls this after readExternal, so deserializing yields the rebuilt map instead
     * of this wrapper.
     */
    private fun readResolve(): Any = map

    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte().toInt()
        if (flags != 0) {
            throw InvalidObjectException("Unsupported flags value: $flags")
        }
        val size = input.readInt()
        if (size < 0) {
            throw InvalidObjectException("Illegal size value: $size.")
        }
        // The count comes from the stream, and a negative value was already rejected above.
        val builder = MapBuilder<Any?, Any?>(size)
        repeat(size) {
            val k = input.readObject()
            val v = input.readObject()
            builder.put(k, v)
        }
        map = builder.build()
    }

    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0) // flags, unused
        output.writeInt(map.size)
        for ((k, v) in map) {
            output.writeObject(k)
            output.writeObject(v)
        }
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}

package logging

/** A shared, changeable int: the LOG channel's lowest level that is written (Android's priorities). */
class IntWrapper(@JvmField @Volatile var value: Int)

package reactive

/** Holds the latest value put in; readers on any thread see the last [emit]. */
class ObservableStore<T>(initial: T?) {
    @Volatile
    var value: T? = initial
        private set

    fun get(): T? = value
    fun current(): T? = value

    fun emit(newValue: T?) {
        value = newValue
    }
}

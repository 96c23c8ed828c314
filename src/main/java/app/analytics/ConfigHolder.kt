package app.analytics

import report.StateReporter

/** Holds the process's one StateReporter, made on first use. */
object ConfigHolder {
  val lazyInstance: Lazy<StateReporter> = lazy { StateReporter() }
  val instance: StateReporter get() = lazyInstance.value
  val dispatcher: StateReporter get() = instance
}

package app.session

class RetryOrSendHandler(
	val `$hasPendingRecovery`: Boolean,
	val `$engine`: EventEngine
) : Function1<Pair<*, *>, Any?> {
  /**
   * The pair is ignored; only the pending-recovery flag chooses the upload path.
   */
  override fun invoke(p1: Pair<*, *>): Any? = if(`$hasPendingRecovery`) {
    `$engine`.uploadEvents()
}
else {
    `$engine`.uploadEventsBatch(500)
}
}

package app.session

/** Splits taken events into batches of the engine's batchSize (CallbackAdapter 10: UploadPipelineStep 1). */
class ChunkLambda(private val engine: EventEngine) : (Any?) -> Any? {
    override fun invoke(events: Any?): Any? = UploadPipelineStep(engine, 1)(events)
}

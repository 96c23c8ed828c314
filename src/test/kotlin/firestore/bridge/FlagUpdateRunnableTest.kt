/*
 * Runs FlagUpdateRunnable on three kinds of target, each with its own final number. With 0 it
 * enables a Firestore instance's config flag. With 1 it sends an audio.onPrepared event carrying
 * the value to a wrapped player's event sink. With 2 it sets a PlayerCore's toggle through an
 * Adapter and PlayerHolder.
 */
package firestore.bridge

import audioplayer.WrappedAudioPlayer
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.CueDispatcher
import player.PlayerCore
import player.PlayerHolder
import remote.RemoteConnection
import shared.Adapter

@RunWith(RobolectricTestRunner::class)
class FlagUpdateRunnableTest {
    @Test
    fun flagIsSetSentOrToggledOnlyOnChange() {
        val instance = FirestoreInstance(RemoteConnection(Any(), true))
        FlagUpdateRunnable(instance, true, 0).run()
        assertTrue(instance.config.flags.enabled)

        val player = WrappedAudioPlayer()
        val sent = mutableListOf<Any?>()
        // The sink records each success event, so the check below also proves that exactly one
        // event was sent.
        player.events.sink = object : EventChannel.EventSink {
            override fun success(event: Any?) { sent += event }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }
        FlagUpdateRunnable(player, true, 1).run()
        assertEquals(listOf(mapOf("event" to "audio.onPrepared", "value" to true)), sent)

        val core = PlayerCore()
        val seen = mutableListOf<Boolean>()
        core.listeners.listeners += object : CueDispatcher {
            override fun onCues(cues: List<*>) {}
            override fun onToggleChanged(value: Boolean) { seen += value }
        }
        // Three runs with true, true and false give two notifications, so setting the current
        // value again tells the listeners nothing.
        listOf(true, true, false).forEach { FlagUpdateRunnable(Adapter(null, PlayerHolder(core)), it, 2).run() }
        assertEquals(listOf(true, false), seen)
    }
}

/*
 * Carries one boolean to one of three actions chosen by id: setting a Firestore config flag,
 * sending an audio.onPrepared event with the flag as its value, or updating a player's toggle
 * state.
 */
package firestore.bridge;

import audioplayer.WrappedAudioPlayer;
import device.DeviceInfo;
import player.PlayerCore;
import player.PlayerHolder;
import player.ToggleEvent;
import shared.Adapter;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FlagUpdateRunnable implements Runnable {
    public final Object receiver;
    public final boolean flag;
    public final int id;

    public FlagUpdateRunnable(Object receiver, boolean flag, int id) {
        this.id = id;
        this.receiver = receiver;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                ((FirestoreInstance) receiver).config.flags.enabled = flag;
                return;
            case 1:
                ((WrappedAudioPlayer) receiver).events.sendEvent("audio.onPrepared", MapsKt.mapOf(new Pair("value", Boolean.valueOf(flag))));
                return;
            default:
                Adapter adapter = (Adapter) receiver;
                int sdkVersion = DeviceInfo.sdkVersion;
                PlayerCore player = ((PlayerHolder) adapter.owner).player;
                // The state changes and event 23 is sent only when the flag differs from the
                // current state, so repeating the same value emits nothing.
                if (player.toggleState != flag) {
                    player.toggleState = flag;
                    player.listeners.sendEvent(23, new ToggleEvent(2, flag));
                    return;
                }
                return;
        }
    }
}

// Stand-in for an ExoPlayer component that holds its player.
package player;

public final class PlayerHolder {
    public final PlayerCore player;

    public PlayerHolder(PlayerCore player) {
        this.player = player;
    }
}

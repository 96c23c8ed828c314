// Stand-in for the Firestore instance as its client code reaches it (renamed): the client
// layer's remote connection and a settings flag.
package firestore.bridge;

import remote.RemoteConnection;

public final class FirestoreInstance {
    public static final class ClientLayer {
        public final RemoteConnection connection;

        ClientLayer(RemoteConnection connection) {
            this.connection = connection;
        }
    }

    public static final class Flags {
        public volatile boolean enabled;
    }

    public static final class Config {
        public final Flags flags = new Flags();
    }

    public final ClientLayer clientLayer;
    public final Config config = new Config();

    public FirestoreInstance(RemoteConnection connection) {
        clientLayer = new ClientLayer(connection);
    }
}

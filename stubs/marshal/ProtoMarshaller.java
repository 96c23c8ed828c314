// Stand-in for gRPC's protobuf-lite marshaller (renamed): messages pass as objects here, so it
// keeps the default instance that names the message type.
package marshal;

public final class ProtoMarshaller {
    public final Object defaultInstance;

    public ProtoMarshaller(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}

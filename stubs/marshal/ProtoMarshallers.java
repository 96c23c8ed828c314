// Stand-in for gRPC's ProtoLiteUtils (renamed): its extension registry.
package marshal;

import com.google.protobuf.x;

public final class ProtoMarshallers {
    public static volatile x registry = new x();
}

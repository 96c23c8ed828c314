// Stand-in for gRPC's MethodDescriptor.Builder (renamed): fields set one by one, then build().
package builder;

import calls.CallType;
import marshal.ProtoMarshaller;
import rpc.MethodSpec;

public final class MethodSpecBuilder {
    public CallType callType;
    public String fullName;
    public boolean sampled;
    public ProtoMarshaller requestMarshaller;
    public ProtoMarshaller responseMarshaller;

    public MethodSpec build() {
        return new MethodSpec(this);
    }
}

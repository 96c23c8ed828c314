// Stand-in for gRPC's MethodDescriptor as the Firestore client builds it (renamed): the call
// type, full method name and the request and response marshallers.
package rpc;

import builder.MethodSpecBuilder;
import calls.CallType;
import marshal.ProtoMarshaller;

public final class MethodSpec {
    public final CallType callType;
    public final String fullName;
    public final boolean sampled;
    public final ProtoMarshaller requestMarshaller;
    public final ProtoMarshaller responseMarshaller;

    public MethodSpec(MethodSpecBuilder builder) {
        callType = builder.callType;
        fullName = builder.fullName;
        sampled = builder.sampled;
        requestMarshaller = builder.requestMarshaller;
        responseMarshaller = builder.responseMarshaller;
    }

    public static MethodSpecBuilder newBuilder() {
        return new MethodSpecBuilder();
    }

    public static String fullMethodName(String service, String method) {
        return service + "/" + method;
    }
}

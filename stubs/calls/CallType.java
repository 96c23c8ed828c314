// Stand-in for gRPC's MethodDescriptor.MethodType (renamed).
package calls;

public enum CallType {
    SERVER_STREAMING
}

// Stand-in for protobuf-lite's ExtensionRegistryLite (minified): no extensions are used here.
package com.google.protobuf;

public final class x {
}

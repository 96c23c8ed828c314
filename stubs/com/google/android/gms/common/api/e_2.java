// Stand-in for Play services' API options marker (minified): a type with no members.
package com.google.android.gms.common.api;

public interface e_2 {
}

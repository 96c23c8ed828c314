// Stand-in for the Facebook SDK's FetchedAppSettings, as a type handed along.
package com.facebook.internal;

public class FetchedAppSettings {
}

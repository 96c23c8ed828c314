// Stand-in for the Facebook SDK's AccessTokenAppIdPair, as a type handed along.
package com.facebook.appevents;

public class AccessTokenAppIdPair {
}

// Stand-in for an AppsFlyer internal (obfuscated), as a type handed along.
package com.appsflyer.internal;

public class AFc1bSDK {
}

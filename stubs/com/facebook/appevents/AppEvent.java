// Stand-in for the Facebook SDK's AppEvent, as a type handed along.
package com.facebook.appevents;

public class AppEvent {
}

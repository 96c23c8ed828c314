// Stand-in for the Facebook SDK's SessionEventsState, as a type handed along.
package com.facebook.appevents;

public class SessionEventsState {
}

// Stand-in for the Facebook SDK's ProfilePictureView: a shows a loaded picture; Facebook's
// services are not rebuilt, so it does nothing here.
package com.facebook.login.widget;

import com.facebook.internal.ImageResponse;

public class ProfilePictureView {
    public static void a(ProfilePictureView view, ImageResponse response) {
    }
}

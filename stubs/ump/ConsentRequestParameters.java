// Stand-in for the Google UMP consent SDK's ConsentRequestParameters, built from its builder.
package ump;

import adapters.LayoutChangeListenerAdapter;
import debugsettings.ConsentDebugSettings;

public class ConsentRequestParameters {
    private final ConsentDebugSettings debugSettings;

    public ConsentRequestParameters(LayoutChangeListenerAdapter builder) {
        debugSettings = builder.debugSettings;
    }

    public ConsentDebugSettings getDebugSettings() {
        return debugSettings;
    }
}

// Stand-in for the Google UMP consent SDK's ConsentRequestParameters.Builder (called here by a
// renamed name): the debug settings the parameters carry, and the under-age tag.
package adapters;

import debugsettings.ConsentDebugSettings;

public class LayoutChangeListenerAdapter {
    public ConsentDebugSettings debugSettings;
    public boolean tagForUnderAgeOfConsent;
}

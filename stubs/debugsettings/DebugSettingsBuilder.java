// Stand-in for the Google UMP consent SDK's ConsentDebugSettings.Builder: a debug geography
// (0 disabled, 1 EEA, 2 not EEA) and test device ids.
package debugsettings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DebugSettingsBuilder {
    public int debugGeography;
    public final List<String> testDeviceIds = new ArrayList<>();

    public DebugSettingsBuilder(Context context) {
    }

    public ConsentDebugSettings build() {
        return new ConsentDebugSettings(debugGeography, new ArrayList<>(testDeviceIds));
    }
}

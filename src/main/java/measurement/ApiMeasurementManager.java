package measurement;

import android.adservices.measurement.MeasurementManager;

/**
 * Passes the MeasurementManager straight to MeasurementManagerImpl and adds no behaviour of its
 * own.
 */
public final class ApiMeasurementManager extends MeasurementManagerImpl {
    public ApiMeasurementManager(MeasurementManager measurementManager) {
        super(measurementManager);
    }
}

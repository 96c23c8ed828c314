package measurement;

import android.adservices.measurement.MeasurementManager;

/**
 * Same shape as ApiMeasurementManager: the constructor only hands the manager to
 * MeasurementManagerImpl.
 */
public final class ApiMeasurementManagerCompat extends MeasurementManagerImpl {
    public ApiMeasurementManagerCompat(MeasurementManager measurementManager) {
        super(measurementManager);
    }
}

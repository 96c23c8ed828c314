package measurement;

import android.adservices.measurement.MeasurementManager;

/**
 * Passes the MeasurementManager straight to DecorViewAttachListener and adds no behaviour of its
 * own.
 */
public final class ApiMeasurementManager extends DecorViewAttachListener {
    public ApiMeasurementManager(MeasurementManager measurementManager) {
        super(measurementManager);
    }
}

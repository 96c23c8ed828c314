package measurement;

import android.adservices.measurement.MeasurementManager;

/**
 * Same shape as ApiMeasurementManager: the constructor only hands the manager to
 * DecorViewAttachListener.
 */
public final class ApiMeasurementManagerCompat extends DecorViewAttachListener {
    public ApiMeasurementManagerCompat(MeasurementManager measurementManager) {
        super(measurementManager);
    }
}

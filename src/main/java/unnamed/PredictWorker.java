package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs battery predictions on its own thread. Message 5 carries a charging level in arg1 and
 * message 6 a discharging level; each records the level and reports the new estimate to its
 * listener (0 when the readings so far give none).
 */
public final class PredictWorker {

    public interface DischargeListener {
        /** Standby time left and the ultra power-saving standby time (0 when not estimated). */
        void onDischargeEstimated(long totalStandTime, long ultraTime);
    }

    public interface ChargeListener {
        void onChargeEstimated(long chargeTime);
    }

    public Handler handler;
    public volatile DischargeListener dischargeListener;
    public volatile ChargeListener chargeListener;

    private final BatteryPredictor predictor = new BatteryPredictor();

    public PredictWorker() {
        HandlerThread thread = new HandlerThread("battery.predict");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5: {
                        predictor.addSample(true, msg.arg1, System.currentTimeMillis());
                        ChargeListener listener = chargeListener;
                        if (listener != null) {
                            listener.onChargeEstimated(predictor.predictChargeMillis());
                        }
                        break;
                    }
                    case 6: {
                        predictor.addSample(false, msg.arg1, System.currentTimeMillis());
                        DischargeListener listener = dischargeListener;
                        if (listener != null) {
                            listener.onDischargeEstimated(predictor.predictDischargeMillis(), 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}

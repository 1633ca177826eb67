/*
 * Passes accelerometer readings to the hosting context at most once per 500 ms. Each sensor event
 * is stored and a runnable is posted to a Handler; sensorChanged then copies the three axis values
 * into a shared array and calls the host. onResume and onPause register and unregister the
 * listener.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class MySensorManager{

    SensorManager sensorManager;
    Sensor sensorAcceleration;
    SensorEventListener listener;
    Context context;
    OnMySensorChangedListener host;

    /**
     * Holds the latest accelerometer event; the posted runnable reads it when it runs, so it sees
     * whichever event arrived last, not necessarily the one that posted it.
     */
    SensorEvent transferredEvent;
    Handler sensorChangedHandler;

    /**
     * Reused for every callback, so the host receives the same array each time and its contents
     * change on the next send.
     */
    float[] valuesGravity = new float[3];

    long lastTimeOfSentData = 0;

    public interface OnMySensorChangedListener{
        public void OnSensorChanged(float[] floats);
    }

    public MySensorManager(Context context){
        this.context = context;
        // The context must implement OnMySensorChangedListener or this cast throws.
        host = (OnMySensorChangedListener) context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(final SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){


                    transferredEvent = event;

                    sensorChangedHandler = new Handler();

                    sensorChangedHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sensorChanged();
                        }
                    });

                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    public void onResume(){
        try{
            sensorManager.registerListener(listener, sensorAcceleration, SensorManager.SENSOR_DELAY_NORMAL);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public void onPause(){
        try{
            sensorManager.unregisterListener(listener);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sensorChanged(){

        if(lastTimeOfSentData >0) {
            long delta = System.currentTimeMillis() - lastTimeOfSentData;

            // Events within 500 ms of the last send are dropped, not deferred: after a send at
            // 1000 ms, an event at 1400 ms is skipped and one at 1500 ms goes through.
            if (delta < 500){
                return;
            }
        }

        lastTimeOfSentData = System.currentTimeMillis();

        for (int i=0;i<3;i++){
            valuesGravity[i] = transferredEvent.values[i];
        }

        host.OnSensorChanged(valuesGravity);
    }

}

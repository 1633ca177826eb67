/*
 * Reads and writes camera settings as floats in the given SharedPreferences, each getter returning
 * a fixed default when nothing is stored; every save calls commit, which writes synchronously
 * before returning.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.SharedPreferences;

public class PrefsHelper {


    SharedPreferences prefs;

    String IN_DEVICE_HOR_ANGLE_KEY = "inDeviceHAngleRads";
    String ADD_ON_ANAMORPHIC_ADAPTER_INDEX_KEY = "addOnAnamorphicMoondogIndex";
    String CUSTOM_SENSOR_WIDTH_KEY = "customSensorWidth";
    String CUSTOM_SENSOR_HEIGHT_KEY = "customSensorHeight";
    String CUSTOM_COC_SIZE_KEY = "customCocSize";



    public PrefsHelper(SharedPreferences preferences){

        prefs = preferences;
    }


    public float getCustomCoCSize(){
        // This default is returned until a value has been saved; the sensor width and height
        // getters below do the same with their own defaults.
        return prefs.getFloat(CUSTOM_COC_SIZE_KEY, 0.0000290f);
    }
    public void saveCustomCoCSize(float value){
        SharedPreferences.Editor spe = prefs.edit();
        spe.putFloat(CUSTOM_COC_SIZE_KEY, value);
        spe.commit();
    }

    public float getCustomSensorWidth(){
        return prefs.getFloat(CUSTOM_SENSOR_WIDTH_KEY, 0.036f);
    }
    public void saveCustomSensorWidth(float value){
        SharedPreferences.Editor spe = prefs.edit();
        spe.putFloat(CUSTOM_SENSOR_WIDTH_KEY, value);
        spe.commit();
    }

    public float getCustomSensorHeight(){
        return prefs.getFloat(CUSTOM_SENSOR_HEIGHT_KEY, 0.024f);
    }
    public void saveCustomSensorHeight(float value){
        SharedPreferences.Editor spe = prefs.edit();
        spe.putFloat(CUSTOM_SENSOR_HEIGHT_KEY, value);
        spe.commit();
    }


    public float getHorAngle(int camId){
        float value;

        // Camera 0 reads the bare key; any other id reads the key with the id appended, so camId 2
        // reads "inDeviceHAngleRads2".
        if (camId==0)
            value = getHorAngle();
        else{
            value = prefs.getFloat(IN_DEVICE_HOR_ANGLE_KEY + camId, 0.f);
        }

        return value;
    }
    public float getHorAngle(){
        return prefs.getFloat(IN_DEVICE_HOR_ANGLE_KEY, 0.f);
    }
    public void saveHorAngle(int camId, float value){

        String keyName = IN_DEVICE_HOR_ANGLE_KEY;
        // Only positive ids get the suffix, matching the keys getHorAngle(int) reads for them.
        if (camId > 0)
            keyName += camId;

        SharedPreferences.Editor spe = prefs.edit();
        spe.putFloat(keyName, value);
        spe.commit();
    }

    public float getAddOnAnamorphicAdapterIndex(){
        // Kept as a float; 1 is returned when nothing has been saved.
        return prefs.getFloat(ADD_ON_ANAMORPHIC_ADAPTER_INDEX_KEY, 1.f);
    }
    public void saveAddOnAnamorphicAdapterIndex(float value){
        SharedPreferences.Editor spe = prefs.edit();
        spe.putFloat(ADD_ON_ANAMORPHIC_ADAPTER_INDEX_KEY, value);
        spe.commit();
    }

}

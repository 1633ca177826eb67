/*
 * Wraps Android runtime permission checks and requests behind static methods that share one
 * context and one map of rationale texts per permission. The constructor must run first: it stores
 * the context and builds the map, and the static methods use both. requestPermission checks the
 * grant, may show a rationale toast, then asks the system for the permission.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class PermissionsManager {

    /**
     * Set by each constructor call and used by every static method; requestPermission casts it to
     * FullscreenActivity, so it must be that activity when requesting.
     */
    public static Context mContext;


    public final static String permissionAccessNetworkState = Manifest.permission.ACCESS_NETWORK_STATE;
    public final static String permissionLocation = Manifest.permission.ACCESS_FINE_LOCATION;
    public final static String permissionInternet = Manifest.permission.INTERNET;
    public final static String permissionWriteExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final static String permissionReadExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    public final static String permissionCamera = Manifest.permission.CAMERA;

    public final static int permissionReadExternalStorage_requestCode = 302;
    public final static int permissionWriteExternalStorage_requestCode = 301;
    public final static int permissionInternet_requestCode = 304;
    public final static int permissionAccessNetworkState_requestCode = 303;
    public final static int permissionCamera_requestCode = 305;




    /**
     * Null until the constructor runs, so setRationale and getRationale fail before that; each new
     * instance replaces the map and drops rationales added earlier.
     */
    private static HashMap<String, String> permissionRationale;


    public PermissionsManager(Context context){
        mContext = context;

        permissionRationale = new HashMap<String, String>();

        // Only the internet, storage and camera permissions get texts here; location and network
        // state fall back to a shared string resource in requestPermission.
        setRationale(permissionInternet, "You are running a free version of the app, which is supported by advertising." +
                " In order to use all its features you have to turn on Internet permission in Settings menu." +
                " To avoid advertising please purchase the PRO version of the app.");
        setRationale(permissionReadExternalStorage, "In order to use all features of the app you have to turn on Storage permission in Settings menu." +
                " Otherwise the app will not operate correctly and some data will be lost.");
        setRationale(permissionWriteExternalStorage, "In order to use all features of the app you have to turn on Storage permission in Settings menu." +
                " Otherwise the app will not operate correctly and some data will be lost.");
        setRationale(permissionCamera,"In order to use this app you have to turn on Camera permission in Settings menu." +
                " Otherwise the app will not operate at all.");

    }

    public static void setRationale(String permission, String rationale){
        permissionRationale.put(permission, rationale);
    }

    public static String getRationale(String permission){
        // Returns null for a permission with no rationale.
        return permissionRationale.get(permission);
    }

    public static boolean checkPermission(String permission){

        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Returns false when the permission is already granted and nothing is asked, true when a
     * request was sent; true does not mean the user granted it. The request uses code 9 for every
     * permission rather than the per-permission request code constants.
     */
    public static boolean requestPermission(String permission){

        String toastText;

        if (checkPermission(permission)){
            // Permission is already granted
            return false;
        }

        // The toast appears only when the system reports that a rationale should be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale((FullscreenActivity) mContext, permission)) {

            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.

            // If there's no rationale associated to this permission then use a common one
            if (permissionRationale.containsKey(permission)){
                toastText = permissionRationale.get(permission);
            }
            else{
                toastText = mContext.getString(R.string.need_permission_granted);
            }
            Utils.toasterLong(toastText);


        }

        // The request is made whether or not a rationale applies, and it does not wait for the
        // user to read the rationale's toast.
        ActivityCompat.requestPermissions((FullscreenActivity) mContext,
                new String[]{permission}, 9);

        return true;
    }

}

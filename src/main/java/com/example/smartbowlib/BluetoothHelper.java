/*
 * Checks and requests the runtime permissions needed for Bluetooth work, in two stages. The public
 * entry builds a private requester around the given context. The requester first makes sure both
 * location permissions are held, and only then checks the Bluetooth permissions that match the
 * running platform level. Each stage drops permissions already granted and, if any remain, asks
 * the activity for them and reports false, so callers must call again after the user answers.
 */
package com.example.smartbowlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BluetoothHelper {
    private static final int PERMISSION_REQUEST_CODE = 1414;
    private static final String TAG = "SB-BluetoothHelper";

    /**
     * True means nothing is missing in the stage reached; false means a permission dialog was just
     * launched.
     */
    public static boolean requestPermissions(Context context){
        BluetoothPermissionRequester requester = new BluetoothPermissionRequester(context);
        return requester.enablePermission();
    }

    private static class BluetoothPermissionRequester{

        private Context m_context;
        private BluetoothPermissionRequester(Context context){
            m_context = context;
        }

        /**
         * Example: on platform level S with location granted but BLUETOOTH_CONNECT missing, the
         * first list empties, three names are added, two are removed as granted, one is requested,
         * and the result is false. Below M nothing is checked and the empty list yields true.
         */
        private boolean enablePermission(){
            List<String> permissions = new ArrayList<String>();
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                removeGrantedPermission(permissions);
                if(permissions.size() > 0){
                    requestPermission(permissions);
                    return false;
                }
                else{
                    // Below S the older install-time Bluetooth permissions are checked; from S on
                    // the three newer runtime ones are checked instead.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                        permissions.add(Manifest.permission.BLUETOOTH);
                        permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                    }
                    else{
                        permissions.add("android.permission.BLUETOOTH_SCAN");
                        permissions.add("android.permission.BLUETOOTH_ADVERTISE");
                        permissions.add("android.permission.BLUETOOTH_CONNECT");

                    }
                }
                removeGrantedPermission(permissions);
                if(permissions.size() > 0){
                    requestPermission(permissions);
                    return false;
                }
            }
            return permissions.size() == 0;
        }

        private void removeGrantedPermission(List<String> permissions){
            // Walks backward so removing index i does not shift entries still to be visited.
            for(int i = permissions.size() - 1; i >= 0; --i){
                String permission = permissions.get(i);
                if(m_context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
                    permissions.remove(i);
                    Log.d(TAG, "Permission Granted " + permission);
                }
            }
        }

        private void requestPermission(List<String> permissions){
            // Throws ClassCastException if the context is not an Activity; the answer reaches the
            // activity's onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            Activity activity = (Activity)m_context;
            String[] permissionArray = permissions.toArray(new String[0]);
            activity.requestPermissions(permissionArray, PERMISSION_REQUEST_CODE);
        }
    }
}

/*
 * Registers the app as a device administrator receiver, with no callbacks overridden.
 */
package com.cylanor.ipacposapp;

import android.app.admin.DeviceAdminReceiver;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver{
}

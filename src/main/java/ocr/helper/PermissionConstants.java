/*
 * The phone-state permission that device reports check before they read the device id.
 */
package ocr.helper;

public class PermissionConstants {
    public static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
}

/*
 * The device details inside a report. Gson writes the fields under their own names, so no getters
 * are needed, and the network test reads the keys "model", "osVersion", "packageName" and
 * "deviceId".
 */
package hd;

public class DeviceInfo {

    private String sdkVersion;
    private String model;
    private String osVersion;
    private String packageName;
    private String deviceId;

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setModel(String model) { this.model = model; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}

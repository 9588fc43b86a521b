/*
 * The device report body that Gson writes out: the action, description and API type of the event,
 * plus the app and SDK fields from SdkConfig.
 */
package hd;

/** A device report; deviceInfo is the DeviceInfo as a JSON string. */
public class ReportInfo {

    private String action;
    private String desc;
    private String apiType;
    /**
     * Because this field is a string and not an object, the device info appears as escaped JSON
     * inside the report, and the network test has to parse it a second time.
     */
    private String deviceInfo;
    private String appId;
    private String sdkVersion;
    private String channel;

    public void setAction(String action) { this.action = action; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setApiType(String apiType) { this.apiType = apiType; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setChannel(String channel) { this.channel = channel; }
}

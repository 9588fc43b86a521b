/*
 * The app id, SDK version, channel and report URL that a device report carries. Each one is copied
 * from a Builder whose setters chain, and a field that was never set stays null. The network test
 * uses an empty Builder to check that no report is sent when reportUrl is null.
 */
package gd;

/** What the device report sends about the app and the SDK, and where it goes. */
public class SdkConfig {

    public final String appId;
    public final String sdkVersion;
    public final String channel;
    public final String reportUrl;

    /**
     * The constructor is public and takes the Builder itself, so callers write new
     * SdkConfig(builder) and there is no build method.
     */
    public SdkConfig(Builder builder) {
        appId = builder.appId;
        sdkVersion = builder.sdkVersion;
        channel = builder.channel;
        reportUrl = builder.reportUrl;
    }

    public static class Builder {
        private String appId;
        private String sdkVersion;
        private String channel;
        private String reportUrl;

        public Builder setAppId(String appId) { this.appId = appId; return this; }
        public Builder setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; return this; }
        public Builder setChannel(String channel) { this.channel = channel; return this; }
        public Builder setReportUrl(String reportUrl) { this.reportUrl = reportUrl; return this; }
    }
}

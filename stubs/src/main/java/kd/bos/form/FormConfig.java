// Stand-in for the host platform: the configuration of a form (its app, from the metadata key "appId").
package kd.bos.form;

public class FormConfig {

    private final String appId;

    public FormConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

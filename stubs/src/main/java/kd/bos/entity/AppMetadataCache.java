// Stand-in for the host platform: app records, read from the store's bos_app table by number.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AppMetadataCache {

    /** The app of that number, or null. */
    public static AppInfo getAppInfo(String appNumber) {
        DynamicObject app = BusinessDataServiceHelper.loadSingle("bos_app", new QFilter[]{new QFilter("number", "=", appNumber)});
        return app == null ? null : new AppInfo(String.valueOf(app.getPkValue()));
    }

    public static class AppInfo {

        private final String id;

        AppInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}

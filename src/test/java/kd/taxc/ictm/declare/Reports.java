package kd.taxc.ictm.declare;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.common.util.DateUtils;

/** Records and steps the declaration tests share: a taxpayer org A01 its user may use, stored reports. */
final class Reports {

    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;
    static final Date START = DateUtils.stringToDate(YEAR + "-01-01");
    static final Date END = DateUtils.stringToDate(YEAR + "-12-31");

    static DynamicObject user;
    static DynamicObject org;

    private Reports() {
    }

    /** A fresh run: user u1 signed in to org A01 (a taxpayer with a grant). */
    static void setUp() {
        Host.reset();
        user = TestData.user("u1");
        org = TestData.taxpayerOrg("A01", "甲公司", "91A01");
        TestData.grant(user, org);
        TestData.signIn(user, org);
    }

    /** The form opened by the user for org A01 on last year. */
    static BaseView open(String formId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orgid", org.getPkValue());
        return Host.openForm(formId, null, params);
    }

    /** A stored report (main and detail rows) of org A01 for last year. */
    static DynamicObject stored(String templateType, Map<String, String> cells) {
        DynamicObject main = Store.add("tctb_declare_main_tsc", "billno", templateType + "-" + YEAR, "org", org, "skssqq", START,
                "skssqz", END, "templatetype", templateType);
        cells.forEach((k, v) -> Store.add("tctb_declare_detail_tsc", "entryid", main.getPkValue(), "cellnumber", k, "value", v));
        return main;
    }

    static Map<String, String> cells(String... keysAndValues) {
        Map<String, String> cells = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            cells.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return cells;
    }

    /** Org A01's tax main is registered and works in Beijing, China (a domestic country of GJDQ-01). */
    static void chinaAddress() {
        DynamicObject country = Store.add("bd_country", "number", "CN", "name", "中国", "fullname", "中国");
        DynamicObject beijing = Store.add("bd_admindivision", "name", "北京市", "level", 1, "country", country);
        DynamicObject def = Store.add("tpo_ictm_bizdef", "number", "GJDQ-01", "name", "国家地区");
        Store.add("tpo_ictm_bizdef_entry", "id", 1555086414142877696L, "bizdef", def, "projectname", "中国", "projectfullname", "中国");
        DynamicObject taxMain = BusinessDataServiceHelper.loadSingle("tctb_tax_main", new QFilter[]{new QFilter("orgid", "=", org.getPkValue())});
        taxMain.set("registeraddress", beijing);
        taxMain.set("actualaddress", beijing);
        Store.save(taxMain);
    }

    /** The org is the group's holding company from 2000 on (app parameter controllingcompanydetail). */
    static void holdingCompany(DynamicObject holding) {
        Store.add("bos_app_param", "app", "ictm", "org", 0L, "key", "controllingcompanydetail",
                "value", "[{\"companyorg\":\"" + holding.getPkValue() + "\",\"startdate\":\"2000-01-01\"}]");
    }
}

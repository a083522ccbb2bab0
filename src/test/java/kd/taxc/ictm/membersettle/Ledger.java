/*
 * Builds the records the member-entity ledger tests run on, and wraps the user's steps on the
 * ledger list. setUp resets the host and must run first: it fills the static user, a and b fields
 * that the other helpers and the tests read, and signs the user in to a only after all records
 * exist. open2023 opens the ledger page for 2023 and add drives the org picker. row, page and date
 * read back a stored row, the list's parent page and a parsed date.
 */
package kd.taxc.ictm.membersettle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.list.BillList;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.common.enums.MemberEntityItemNameEnum;
import kd.taxc.ictm.common.util.DateUtils;

/** The records the member-entity ledger needs, and the user's steps on it. */
final class Ledger {

    /**
     * These static fields are shared by every helper and test, and are only valid after setUp.
     */
    static DynamicObject user;
    static DynamicObject a;
    static DynamicObject b;

    private Ledger() {
    }

    /**
     * User u1 signed in to A, the holding company; A and B are taxpayers with grants, registered capital 1000 USD and
     * exchange table USD -> CNY 7.1. Rules of A: all income (shared with B) and related income (desc "关联") from the
     * amounts of ictm_other_transdetail.
     */
    static void setUp() {
        Host.reset();
        user = TestData.user("u1");
        // CNY gets the fixed id 1, while USD gets a new id.
        DynamicObject cny = Store.add("bd_currency", "id", 1L, "number", "CNY", "name", "人民币");
        DynamicObject usd = Store.add("bd_currency", "number", "USD", "name", "美元");
        DynamicObject china = TestData.china();
        china.set("countryid", Store.add("bd_country", "number", "CN", "name", "中国"));
        Store.save(china);
        DynamicObject table = Store.add("bd_exratetable", "number", "AVG");
        // There is one rate row, 1 USD = 7.1 CNY, effective 2023-06-30, enabled and of status C.
        Store.add("bd_exrate_tree", "exctable", table, "orgcur", usd, "cur", cny, "excval", "7.1", "effectdate", date("2023-06-30"),
                "enable", "1", "status", "C");
        a = TestData.taxpayerOrg("A", "甲公司", "91A");
        b = TestData.taxpayerOrg("B", "乙公司", "91B");
        for (DynamicObject org : new DynamicObject[]{a, b}) {
            // Each taxpayer has a tax main record, and get(0) throws if it is missing.
            DynamicObject main = Store.find("tctb_tax_main", new QFilter("orgid", "=", org.getPkValue()).toArray(), null).get(0);
            main.set("taxjurisdiction", true);
            main.set("registeredcurrency", usd);
            main.set("registeredcapital", 1000);
            Store.save(main);
            org.set("basecurrency", usd);
            Store.save(org);
            TestData.grant(user, org);
            // The exchange parameter names the table by its id in JSON. Deleting it is what makes
            // the picker refuse that org.
            param(org.getLong("id"), "exchange", "{\"id\": " + table.getPkValue() + "}");
        }
        // This parameter is stored under org 0 and lists A as the company from 2020-01-01.
        param(0L, "controllingcompanydetail", "[{\"startdate\": \"2020-01-01\", \"companyorg\": \"" + a.getPkValue() + "\"}]");
        DynamicObject source = Store.add("tctb_datasource", "number", "QTJY", "entityname", "ictm_other_transdetail", "orgfield", "org",
                "datefield", "year");
        // The source's id and relatedparty fields get these fixed ids, kept as given.
        Store.add("tctb_datasource_entry", "id", 1839887555303279623L, "fieldname", "id");
        Store.add("tctb_datasource_entry", "id", 1839887555303279626L, "fieldname", "relatedparty");
        DynamicObject amount = Store.add("tctb_datasource_entry", "fieldname", "transamount", "fieldsubname", "ictm_other_transdetail");
        // The all-income rule has no condition; the related-income rule keeps only rows whose
        // transactiondesc equals 关联.
        DynamicObject all = rule(MemberEntityItemNameEnum.ZSR, source, amount, null);
        rule(MemberEntityItemNameEnum.GLFSR, source, amount, "[{\"field\": \"transactiondesc\", \"cp\": \"=\", \"value\": \"关联\"}]");
        // Only the all-income rule is shared with B, through a scheme of status C.
        DynamicObject scheme = Store.add("ictm_sharing_scheme", "number", "GX1", "status", "C");
        scheme.getDynamicObjectCollection("ruleentity").addNew().set("rule", all);
        scheme.getDynamicObjectCollection("orgentity").addNew().set("org", b);
        Store.save(scheme);
        // Worked numbers: A has 500 related and 200 other in 2023, so its all income is 700 and
        // its related income 500. B's 300 counts under the shared all-income rule only.
        income(a, "2023-03-01", "500", "关联");
        income(a, "2023-09-01", "200", "");
        income(b, "2023-05-01", "300", "");
        TestData.signIn(user, a);
    }

    static DynamicObject rule(MemberEntityItemNameEnum item, DynamicObject source, DynamicObject amount, String condition) {
        // Each enum value gives the item id and, as both number and name, the item name.
        DynamicObject project = Store.add("tpo_ictm_bizdef_entry", "id", item.getItemId(), "number", item.getItemname(),
                "projectname", item.getItemname());
        return TestData.ruleConfig(a, "ZY", project, source, amount, "conditionjson", condition);
    }

    static void param(long orgId, String key, String value) {
        Store.add("bos_app_param", "app", TestData.APP, "org", orgId, "key", key, "value", value);
    }

    static void income(DynamicObject org, String date, String amount, String desc) {
        // The amount is stored as the given string.
        Store.add("ictm_other_transdetail", "org", org, "year", date(date), "transamount", amount, "transactiondesc", desc);
    }

    /** The ledger opened for 2023, as the declaration opens it. */
    static ListView open2023() {
        Map<String, Object> params = new HashMap<>();
        params.put("startdate", date("2023-01-01"));
        params.put("enddate", date("2023-12-31"));
        // The ledger list is the last view the opened page shows, so the cast fails if anything
        // else opened after it.
        return (ListView) Host.openForm("ictm_member_entity_settle", null, params).lastShown();
    }

    /** The user adds the orgs through the org picker. */
    static void add(ListView list, DynamicObject... orgs) {
        // addnew opens the org picker; the orgs are selected there by primary key and confirmed
        // with btnok.
        list.clickItem("toolbarap", "addnew");
        AbstractFormView window = list.lastShown();
        Object[] ids = new Object[orgs.length];
        for (int i = 0; i < orgs.length; i++) {
            ids[i] = orgs[i].getPkValue();
        }
        window.<BillList>getControl("billlistap").select(ids);
        window.click("btnok");
    }

    /** The ledger of 2023 with A and B added. */
    static ListView withMembers() {
        ListView list = open2023();
        add(list, a, b);
        return list;
    }

    static DynamicObject row(DynamicObject org) {
        // Returns the first stored settle row of the org; get(0) throws when the org has no row.
        return Store.find("ictm_member_settle", new QFilter("org", "=", org.getPkValue()).toArray(), null).get(0);
    }

    static BaseView page(ListView list) {
        return (BaseView) list.getParentView();
    }

    static Date date(String text) {
        return DateUtils.stringToDate(text);
    }
}

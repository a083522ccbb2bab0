package kd.taxc.ictm.basicsetting;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

/**
 * Records of the rule-config and sharing-scheme tests: a user signed in to taxpayer org A, with grants on A and B,
 * and the rule purposes of business definition SBXPZ-01 with their types and items.
 */
final class RuleData {

    DynamicObject user;
    DynamicObject orgA;
    DynamicObject orgB;
    DynamicObject rpt;
    DynamicObject ep;
    /** A transaction type of RPT with income/expense directions. */
    DynamicObject incomeType;
    /** A transaction type of RPT with transfer directions, and a content of it. */
    DynamicObject transferType;
    DynamicObject content;
    /** Items of EP. */
    DynamicObject item1;
    DynamicObject item2;

    static RuleData setUp() {
        Host.reset();
        RuleData d = new RuleData();
        d.user = TestData.user("u1");
        d.orgA = TestData.taxpayerOrg("A01", "甲公司", "91A");
        d.orgB = TestData.taxpayerOrg("B01", "乙公司", "91B");
        TestData.grant(d.user, d.orgA);
        TestData.grant(d.user, d.orgB);
        TestData.signIn(d.user, d.orgA);
        DynamicObject bizdef = Store.add("tpo_ictm_bizdef", "number", "SBXPZ-01");
        d.rpt = Store.add("tpo_ictm_bizdef_entry", "number", "RPT", "bizdef", bizdef, "projectname", "关联交易");
        d.ep = Store.add("tpo_ictm_bizdef_entry", "number", "EP", "bizdef", bizdef, "projectname", "股权转让");
        d.incomeType = Store.add("tpo_ictm_bizdef_entry", "id", 1595648476010789897L, "number", "JYLX06", "parent", d.rpt);
        d.transferType = Store.add("tpo_ictm_bizdef_entry", "number", "JYLX01", "parent", d.rpt);
        d.content = Store.add("tpo_ictm_bizdef_entry", "number", "JYNR01", "parent", d.transferType);
        d.item1 = Store.add("tpo_ictm_bizdef_entry", "number", "EP01", "parent", d.ep, "projectname", "股权一");
        d.item2 = Store.add("tpo_ictm_bizdef_entry", "number", "EP02", "parent", d.ep, "projectname", "股权二");
        return d;
    }

    /** A stored EP rule of the item (its business name is the item's). */
    DynamicObject rule(String number, DynamicObject org, String ruleType, String enable, DynamicObject item) {
        return Store.add("ictm_declare_rule_config", "number", number, "org", org, "ruletype", ruleType, "enable", enable,
                "rulepurpose", ep, "itemname", item, "bizname", item.getString("projectname"));
    }

    /** A stored sharing scheme of the create org with the rules, shared with the orgs. */
    DynamicObject scheme(String number, DynamicObject createOrg, List<DynamicObject> rules, DynamicObject... orgs) {
        DynamicObject scheme = BusinessDataServiceHelper.newDynamicObject("ictm_sharing_scheme");
        scheme.set("number", number);
        scheme.set("name", "方案" + number);
        scheme.set("createorg", createOrg);
        rules.forEach(rule -> scheme.getDynamicObjectCollection("ruleentity").addNew().set("rule", rule));
        Arrays.stream(orgs).forEach(org -> scheme.getDynamicObjectCollection("orgentity").addNew().set("org", org));
        Store.save(scheme);
        return scheme;
    }

    /** The ids of the rules of the stored scheme. */
    List<Object> schemeRules(DynamicObject scheme) {
        return Store.load("ictm_sharing_scheme", scheme.getLong("id")).getDynamicObjectCollection("ruleentity").stream()
                .map(row -> row.getDynamicObject("rule").getPkValue()).collect(Collectors.toList());
    }

    /** The records a picker opened with these parameters lists. */
    static List<DynamicObject> shown(ListShowParameter picker) {
        return Store.find(picker.getBillFormId(), picker.getListFilterParameter().getQFilters().toArray(new QFilter[0]), "id");
    }
}

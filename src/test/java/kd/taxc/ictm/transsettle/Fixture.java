package kd.taxc.ictm.transsettle;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

/** Records of the settlement, contract and price tests: a signed-in user, parties, pricing rules. */
final class Fixture {

    /** The default permission item the forms ask for. */
    static final String PERM = "47150e89000000ac";

    static DynamicObject user;

    private Fixture() {
    }

    /** Resets the run; a user signs in to a head org. */
    static void start() {
        Host.reset();
        user = TestData.user("u1");
        TestData.signIn(user, TestData.org("HQ", "总部"));
    }

    /** A taxpayer org registered in China at "<name>路1号", granted to the user on the entities. */
    static DynamicObject party(String name, String code, String... entities) {
        DynamicObject org = TestData.org(name, name);
        TestData.taxOrg(org, true, code);
        DynamicObject division = Store.add("bd_admindivision", "name", "深圳", "country", Store.add("bd_country", "name", "中国"));
        Store.add("tctb_tax_main", "orgid", org, "taxorg", org.getLong("id"), "taxationsys", TestData.china(),
                "registeraddress", division, "registeraddrdetail", name + "路1号");
        for (String entity : entities) {
            TestData.grant(user, org, entity, PERM);
        }
        return org;
    }

    /** A pricing rule over the data table, with its ratio and a price method of that expression. */
    static DynamicObject rule(String table, String ratio, String expression) {
        CRFormula formula = new CRFormula();
        formula.setExpression(expression);
        DynamicObject method = Store.add("ictm_price_jsmethod", "number", "M" + table, "formulajson", SerializationUtils.toJsonString(formula));
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("ictm_pricing_rules");
        rule.set("ratio", ratio);
        rule.set("pricejsmethod", method);
        rule.getDynamicObjectCollection("entryentity").addNew().set("table", Store.add("ictm_datatable", "entityname", table));
        Store.save(rule);
        return rule;
    }

    /** The ids of the orgs an F7 offers. */
    static Set<Object> offered(ListShowParameter f7) {
        List<QFilter> filters = f7.getListFilterParameter().getQFilters();
        return Store.find("bos_org", filters.toArray(new QFilter[0]), null).stream().map(DynamicObject::getPkValue).collect(Collectors.toSet());
    }
}

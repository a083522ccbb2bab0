package kd.taxc.ictm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;

/**
 * Records most tests need, in the shapes of the stand-in's entities (stubs/src/main/resources/metadata).
 * Call Host.reset() first.
 */
public final class TestData {

    public static final String APP = "ictm";

    /** The draft's days occupied in the year of a related-financing row: its start to its end date, at most the period's days. */
    public static final String DAYS_OCCUPIED = "glzjrt_nrzyts=if (glzjrt_startdate && glzjrt_enddate) {"
            + " var days = date:parse(glzjrt_enddate).toEpochDay() - date:parse(glzjrt_startdate).toEpochDay() + 1;"
            + " days > nnzyts ? nnzyts : days } else { '' }";

    private TestData() {
    }

    /** A user (bos_user) of that number and name. */
    public static DynamicObject user(String number) {
        return Store.add("bos_user", "number", number, "name", number);
    }

    /** Signs the user in to the org (RequestContext), in this app (stored if missing). */
    public static void signIn(DynamicObject user, DynamicObject org) {
        app();
        Host.signIn(user.getLong("id"), org.getLong("id"));
    }

    /** An enabled org (bos_org). */
    public static DynamicObject org(String number, String name) {
        return Store.add("bos_org", "number", number, "name", name, "enable", "1");
    }

    /** The org's tax org (bastax_taxorg, same id and name) with its China entry: taxpayer name = org name, credit code. */
    public static DynamicObject taxOrg(DynamicObject org, boolean taxpayer, String creditCode) {
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        taxOrg.set("id", org.getLong("id"));
        taxOrg.set("org", org);
        taxOrg.set("name", org.getString("name"));
        taxOrg.set("istaxpayer", taxpayer);
        taxOrg.set("unifiedsocialcode", creditCode);
        DynamicObject entry = taxOrg.getDynamicObjectCollection("entryentity").addNew();
        entry.set("entry_taxationsys", china());
        entry.set("entry_taxpayer", org.getString("name"));
        entry.set("entry_unifiedsocialcode", creditCode);
        Store.save(taxOrg);
        return taxOrg;
    }

    /** The org's China tax main (tctb_tax_main): a legal entity, its place of registration. */
    public static DynamicObject taxMain(DynamicObject org) {
        return Store.add("tctb_tax_main", "orgid", org, "taxorg", org.getLong("id"), "taxationsys", china(),
                "entitytype", "legal", "registerplace", true);
    }

    /** An org that is a taxpayer: the org, its tax org and its China tax main; returns the org. */
    public static DynamicObject taxpayerOrg(String number, String name, String creditCode) {
        DynamicObject org = org(number, name);
        taxOrg(org, true, creditCode);
        taxMain(org);
        return org;
    }

    /** The user holds the permission item on the entity of this app in the org (bos_perm_grant). */
    public static DynamicObject grant(DynamicObject user, DynamicObject org, String entity, String permItem) {
        return Store.add("bos_perm_grant", "user", user.getLong("id"), "org", org.getLong("id"), "app", app().getLong("id"),
                "entity", entity, "permitem", permItem);
    }

    /** A grant of no particular item: enough for the org lists "with permission". */
    public static DynamicObject grant(DynamicObject user, DynamicObject org) {
        return grant(user, org, null, null);
    }

    /** This app (bos_app "ictm"), stored once. */
    public static DynamicObject app() {
        DynamicObject app = BusinessDataServiceHelper.loadSingle("bos_app", new QFilter[]{new QFilter("number", "=", APP)});
        return app != null ? app : Store.add("bos_app", "number", APP, "name", "关联交易");
    }

    /** The China taxation system (bastax_taxationsys of TaxationsysMappingEnum.CHN's id), stored once. */
    public static DynamicObject china() {
        Long id = TaxationsysMappingEnum.CHN.getId();
        DynamicObject china = Store.load("bastax_taxationsys", id);
        return china != null ? china : Store.add("bastax_taxationsys", "id", id, "number", "CHN", "name", "中国");
    }

    /**
     * An enabled rule config of the org (ruletype ZY or GX) for the project, fetching the amount field of the source;
     * rowValues name/value pairs of its fetch row (direction "positive" unless given).
     */
    public static DynamicObject ruleConfig(DynamicObject org, String ruleType, DynamicObject project, DynamicObject source,
            DynamicObject amountField, Object... rowValues) {
        DynamicObject config = Store.add("ictm_declare_rule_config", "name", project.getString("projectname"), "org", org,
                "ruletype", ruleType, "itemname", project, "bizname", project.getString("projectname"));
        DynamicObject row = config.getDynamicObjectCollection("entryentity").addNew();
        row.set("table", source);
        row.set("amountfield", amountField);
        row.set("datadirection", "positive");
        for (int i = 0; i < rowValues.length; i += 2) {
            row.set((String) rowValues[i], rowValues[i + 1]);
        }
        Store.save(config);
        return config;
    }

    /**
     * A template (bdtaxr_template) of the type: fixed dimension cells, and dynamic row areas "dim#1" with the columns
     * given; a cell given as "key=formula" carries that formula.
     */
    public static DynamicObject template(String templateType, List<String> fixedKeys, Map<String, List<String>> areas) {
        List<Map<String, Object>> row = new ArrayList<>();
        fixedKeys.forEach(k -> row.add(cell(k)));
        Map<String, Object> sheet = new HashMap<>();
        sheet.put("rowList", Collections.singletonList(row));
        Map<String, Object> dynamicRow = new HashMap<>();
        areas.forEach((dim, cols) -> {
            List<Map<String, Object>> pattern = new ArrayList<>();
            cols.forEach(c -> pattern.add(cell(dim + "#1#" + c)));
            dynamicRow.put(dim + "#1", Collections.singletonList(pattern));
        });
        Map<String, Object> content = new HashMap<>();
        content.put("template", Collections.singletonList(sheet));
        content.put("dynamicRow", dynamicRow);
        return Store.add("bdtaxr_template", "number", templateType, "templatetype", templateType, "content", JSON.toJSONString(content));
    }

    private static Map<String, Object> cell(String keyAndFormula) {
        String[] parts = keyAndFormula.split("=", 2);
        Map<String, Object> cell = new HashMap<>();
        cell.put("cellKey", parts[0]);
        cell.put("dimensionCell", true);
        if (parts.length > 1) {
            cell.put("formula", parts[1]);
        }
        return cell;
    }
}

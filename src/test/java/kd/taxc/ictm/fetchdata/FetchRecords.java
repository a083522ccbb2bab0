package kd.taxc.ictm.fetchdata;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.common.util.DateUtils;

/** Records the fetch tests share: business definition items, data sources, rule configs; the draft refreshed. */
final class FetchRecords {

    /** Rule purposes: related and non-related transactions. */
    static final long RPT = 1595581258304477184L;
    static final long NRPT = 1595648476010789888L;
    static final long DOMESTIC = 1555086414142877696L;
    static final long NON_RELATED_PARTY = 1559306370707441664L;

    private FetchRecords() {
    }

    /** A fresh run: user u1 signed in to the taxpayer org A01, which it returns. */
    static DynamicObject signIn() {
        Host.reset();
        DynamicObject org = TestData.taxpayerOrg("A01", "甲公司", "91110000000000001A");
        TestData.signIn(TestData.user("u1"), org);
        return org;
    }

    /** How many fetch results are stored for the report item with that amount. */
    static int fetched(String reportItem, int amount) {
        return QueryServiceHelper.query("bdtaxr_rule_fetch_summary", "amount", new QFilter[]{new QFilter("reportitem", "=", reportItem),
                new QFilter("amount", "=", amount)}).size();
    }

    /** The draft's template (gljydg), its financing rows' days occupied a formula; returns the template. */
    static DynamicObject draftTemplate() {
        List<String> financing = Arrays.asList("glzjrt_startdate", "glzjrt_enddate", TestData.DAYS_OCCUPIED);
        Map<String, List<String>> areas = new HashMap<>();
        areas.put("glzjrtsr_dynrow", financing);
        areas.put("glzjrtzc_dynrow", financing);
        return TestData.template("gljydg", Collections.emptyList(), areas);
    }

    /** A business definition item (tpo_ictm_bizdef_entry) of that id (0: a new id) and name. */
    static DynamicObject item(long id, String number, String name) {
        return id == 0L ? Store.add("tpo_ictm_bizdef_entry", "number", number, "projectname", name)
                : Store.add("tpo_ictm_bizdef_entry", "id", id, "number", number, "projectname", name);
    }

    /** A data source over the records of the entity, of the org ("org") and dated in the period by dateField. */
    static DynamicObject source(String entity, String dateField) {
        return Store.add("tctb_datasource", "entityname", entity, "orgfield", "org", "datefield", dateField);
    }

    /** A field of a data source (id 0: a new id) at that path of its entity. */
    static DynamicObject field(long id, String path) {
        return id == 0L ? Store.add("tctb_datasource_entry", "fieldname", path)
                : Store.add("tctb_datasource_entry", "id", id, "fieldname", path);
    }

    static BigDecimal amount(String value) {
        return new BigDecimal(value);
    }

    static java.util.Date date(String value) {
        return DateUtils.stringToDate(value);
    }

    /** Opens the draft (ictm_draft_edit) of the org for the calendar year, refetches (recalc, Yes), saves and gives its values. */
    static Map<String, String> refreshDraft(DynamicObject org, int year) {
        Map<String, Object> params = new HashMap<>();
        params.put("orgid", String.valueOf(org.getLong("id")));
        params.put("skssqq", year + "-01-01");
        params.put("skssqz", year + "-12-31");
        BaseView draft = Host.openForm("ictm_draft_edit", null, params);
        draft.invokeOperation("recalc");
        draft.answer(true);
        draft.invokeOperation("save");
        return MultiDeclarePlugin.of(draft).data();
    }
}

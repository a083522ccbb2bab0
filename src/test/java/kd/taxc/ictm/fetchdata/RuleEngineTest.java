/*
 * Runs the default rule calculation directly, with the Total engine and the ICTM config service,
 * for org A01 over 2023, and checks the summaries by project. setUp stores three ledger rows in
 * one source: 113 for the org in 2023, 1 for it in 2022 and 2 for org B01 in 2023, so only the 113
 * row is in scope. Each test adds configs, either private ones or group ones shared through a
 * scheme, before calling run. run maps every business item to the report item "r#" + id, expects a
 * single main result, and keys that result's summaries by project id.
 */
package kd.taxc.ictm.fetchdata;

import static kd.taxc.ictm.fetchdata.FetchRecords.amount;
import static kd.taxc.ictm.fetchdata.FetchRecords.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.standin.Store;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.TestData;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleCalculateServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.IctmRuleAccessConfigServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.TotalRuleEnginServiceImpl;

/** The rule engine: configs matched for an org and period, their rows fetched and converted into summaries. */
class RuleEngineTest {

    private DynamicObject org;
    private DynamicObject other;
    private DynamicObject source;
    private DynamicObject amountField;

    @BeforeEach
    void setUp() {
        org = FetchRecords.signIn();
        source = FetchRecords.source("ictm_other_transdetail", "year");
        amountField = FetchRecords.field(0L, "transamount");
        Store.add("ictm_other_transdetail", "org", org, "year", date("2023-04-01"), "transactiondesc", "A", "transamount", amount("113"));
        Store.add("ictm_other_transdetail", "org", org, "year", date("2022-04-01"), "transactiondesc", "A", "transamount", amount("1"));
        other = TestData.org("B01", "乙公司");
        Store.add("ictm_other_transdetail", "org", other, "year", date("2023-04-01"), "transactiondesc", "A",
                "transamount", amount("2"));
    }

    @Test
    void privateAndSharedConfigsGiveSummariesWithCardsAndDetails() {
        DynamicObject own = TestData.ruleConfig(org, "ZY", FetchRecords.item(0L, "P1", "自有收入"), source, amountField);
        own.getDynamicObjectCollection("entryentity").addNew().set("table", source);
        Store.save(own);
        DynamicObject group = TestData.org("G01", "集团");
        // The group's shared config reverses the direction and reaches the org only through the
        // audited scheme, so it yields -113.
        DynamicObject shared = TestData.ruleConfig(group, "GX", FetchRecords.item(0L, "P2", "共享收入"), source, amountField,
                "datadirection", "reverse");
        scheme("C", shared);

        Map<String, RuleFetchCellSummaryDto> summaries = run();

        // Summaries are keyed by the project id, read through itemname.id.
        RuleFetchCellSummaryDto ownSummary = summaries.get(own.getString("itemname.id"));
        assertEquals(new BigDecimal("113"), ownSummary.getAmount());
        RuleFetchCardDto card = ownSummary.getRuleFetchCardList().get(0);
        assertEquals(own.getString("id"), card.getRuleId());
        assertEquals(new BigDecimal("113"), card.getRuleFetchDetailList().get(0).getOriginAmount());
        // Only the org's 2023 row is a detail; the 2022 row and B01's row are left out, even with
        // the extra entry row added to own.
        assertEquals(1, card.getRuleFetchDetailList().size());
        // The report item comes from the map that run passes in extendParams.
        assertEquals("r#" + own.getString("itemname.id"), ownSummary.getReportItem());
        assertEquals(new BigDecimal("-113"), summaries.get(shared.getString("itemname.id")).getAmount());
    }

    @Test
    void conversionsFollowTheFetchRow() {
        Store.add("ictm_other_transdetail", "org", org, "year", date("2023-05-01"), "transactiondesc", "B", "transamount", amount("-50"));
        // Conditions are JSON filters on transactiondesc: onlyA keeps the 113 row, and onlyB keeps
        // only the -50 row added here.
        String onlyA = "[{\"field\": \"transactiondesc\", \"cp\": \"=\", \"value\": \"A\"}]";
        String onlyB = onlyA.replace("\"A\"", "\"B\"");
        // Each row is the expected amount followed by config key/value pairs. With the 0.13 rate
        // on 113: 113 / 1.13 = 100.00, 113 / 0.13 = 869.23, 113 / 1.13 × 0.13 = 13.00 and 113 ×
        // 0.13 = 14.69. With no condition, 113 and -50 sum to 63, which reversed gives -63. On the
        // -50 row, absolute gives 50, and absolute then reverse gives -50.
        Object[][] rows = {
                {"100.00", "datatype", "jsflqs", "vatrate", amount("0.13"), "conditionjson", onlyA},
                {"869.23", "datatype", "cysldsqs", "vatrate", amount("0.13"), "conditionjson", onlyA},
                {"13.00", "datatype", "hsjhsse", "vatrate", amount("0.13"), "conditionjson", onlyA},
                {"14.69", "datatype", "bhsjhsse", "vatrate", amount("0.13"), "conditionjson", onlyA},
                {"-63", "datadirection", "reverse"},
                {"50", "absolute", true, "conditionjson", onlyB},
                {"-50", "absolute", true, "datadirection", "reverse", "conditionjson", onlyB}};
        Map<String, String> expected = new HashMap<>();
        for (Object[] row : rows) {
            // Drops the expected amount, so only the key/value pairs reach ruleConfig.
            Object[] values = new Object[row.length - 1];
            System.arraycopy(row, 1, values, 0, values.length);
            // The name carries the count of configs made so far, so each config has its own
            // business name.
            DynamicObject config = TestData.ruleConfig(org, "ZY", FetchRecords.item(0L, "P", "收入" + expected.size()), source, amountField, values);
            expected.put(config.getString("itemname.id"), (String) row[0]);
        }

        Map<String, RuleFetchCellSummaryDto> summaries = run();

        // Amounts are compared as plain strings, so scale matters: 100.00 and 100 differ. The
        // project id serves as the failure message.
        expected.forEach((project, amount) -> assertEquals(amount, summaries.get(project).getAmount().toPlainString(), project));
    }

    @Test
    void aFetchThatFailsIsShownNotSummarisedAsNothing() {
        // Fetching from this source fails, and the run must throw KDBizException rather than
        // return empty summaries.
        TestData.ruleConfig(org, "ZY", FetchRecords.item(0L, "P1", "收入"), FetchRecords.source("ictm_no_such_ledger", "year"), amountField);
        assertThrows(KDBizException.class, this::run);
    }

    /** The private configs of the org win over the shared ones of the same business name. */
    @Test
    void configsMatchTheOrgEnabledAndSharedByAnAuditedScheme() {
        DynamicObject own = TestData.ruleConfig(org, "ZY", FetchRecords.item(0L, "P1", "收入"), source, amountField);
        // The disabled config, the config of B01 and the one shared by a status A scheme must all
        // be left out.
        DynamicObject disabled = TestData.ruleConfig(org, "ZY", FetchRecords.item(0L, "P2", "停用"), source, amountField);
        disabled.set("enable", "0");
        Store.save(disabled);
        TestData.ruleConfig(other, "ZY", FetchRecords.item(0L, "P3", "他人"), source, amountField);
        DynamicObject group = TestData.org("G01", "集团");
        DynamicObject shared = TestData.ruleConfig(group, "GX", FetchRecords.item(0L, "P4", "共享"), source, amountField);
        // This item has the same business name as own's item, so the private config wins over it.
        DynamicObject sameName = TestData.ruleConfig(group, "GX", FetchRecords.item(0L, "P5", "收入"), source, amountField);
        scheme("C", shared, sameName);
        // Only the status C scheme shares its configs here; this config stays out.
        scheme("A", TestData.ruleConfig(group, "GX", FetchRecords.item(0L, "P6", "未审核"), source, amountField));

        // The result holds exactly own and shared.
        assertEquals(new HashSet<>(Arrays.asList(own.getString("itemname.id"), shared.getString("itemname.id"))), run().keySet());
    }

    /** Runs the Total engine for the org over 2023 with the report item "r#project": summaries by project id. */
    private Map<String, RuleFetchCellSummaryDto> run() {
        Map<String, String> reportItems = new HashMap<>();
        // Every stored business item, from any test, gets a report item, so new configs need no
        // extra mapping.
        Store.find("tpo_ictm_bizdef_entry", null, null).forEach(p -> reportItems.put(p.getString("id"), "r#" + p.getString("id")));
        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put(TotalRuleEnginServiceImpl.REPORT_ITEM_ACCESS_PROJECT_MAP_KEY, reportItems);
        // The period is the whole of 2023; the 0L and the nulls are passed as given.
        RuleEngineParamDto param = new RuleEngineParamDto(org.getLong("id"), date("2023-01-01"), date("2023-12-31"), 0L, null, null, extendParams);
        List<RuleFetchMainDto> mains = new DefaultRuleCalculateServiceImpl().calculateRuleAccess(param,
                Collections.singletonList(new TotalRuleEnginServiceImpl()),
                new IctmRuleAccessConfigServiceImpl("ictm_declare_rule_config", "ictm_sharing_scheme"));
        // One main result is expected for the single org and period.
        assertEquals(1, mains.size());
        // toMap throws IllegalStateException if two summaries share a rule item.
        return mains.get(0).getRuleFetchCellSummaryList().stream().collect(Collectors.toMap(RuleFetchCellSummaryDto::getRuleItem, s -> s));
    }

    /** An enabled sharing scheme of that status sharing the configs with the org. */
    private void scheme(String status, DynamicObject... configs) {
        // Status C with enable 1 is the audited case; tests pass "A" to get a scheme that is not
        // audited.
        DynamicObject scheme = Store.add("ictm_sharing_scheme", "number", "S" + status, "status", status, "enable", "1");
        for (DynamicObject config : configs) {
            scheme.getDynamicObjectCollection("ruleentity").addNew().set("rule", config);
        }
        // Each scheme shares its configs with this test's org alone.
        scheme.getDynamicObjectCollection("orgentity").addNew().set("org", org);
        Store.save(scheme);
    }
}

/*
 * Refreshes the 2023 draft of a signed-in org through FetchRecords and checks the cell values it
 * returns. Each test first stores rule configs, report-item links and ledger rows, then calls
 * refreshDraft once and reads the returned cell map, so every record must exist before the
 * refresh.
 */
package kd.taxc.ictm.fetchdata;

import static kd.taxc.ictm.fetchdata.FetchRecords.amount;
import static kd.taxc.ictm.fetchdata.FetchRecords.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

/** The draft's refresh: fixed cells by report item and the external payments. */
class DraftRefreshTest {

    private DynamicObject org;
    private DynamicObject template;

    /**
     * Each test starts from a reset host with a signed-in org and a fresh draft template, and the
     * per-test report-item links attach to that template.
     */
    @BeforeEach
    void setUp() {
        org = FetchRecords.signIn();
        template = FetchRecords.draftTemplate();
    }

    @Test
    void fixedCellsTakeTheMonthOfTheirRowOrTheYear() {
        DynamicObject source = FetchRecords.source("ictm_other_transdetail", "year");
        DynamicObject amountField = FetchRecords.field(0L, "transamount");
        // Two report items share one amount field. The first cell is tied to January and the
        // second to the whole year, so the same rows give different sums.
        for (String[] item : new String[][]{{"营业收入", "qyxtzqk_curyear_jan#qyxtzqk_yysr"}, {"全年收入", "cwzkfxgb_yysr#cwzkfxgb_bnje"}}) {
            DynamicObject project = FetchRecords.item(0L, item[0], item[0]);
            // The rule fetch formula is named by the project id; its formula text and number type
            // are kept as given.
            DynamicObject formula = Store.add("tpo_rule_fetch", "name", project.getString("id"), "formula", "{P[1]}", "datatype", "number");
            Store.add("tpo_template_rule_fetch", "template", template, "formula", formula,
                    "reportitem", Store.add("tpo_report_item", "number", item[1]));
            TestData.ruleConfig(org, "ZY", project, source, amountField);
        }
        // Worked numbers: 100 in January and 50 in March fall in 2023, but 7 in December 2022 does
        // not. The January cell gets 100 and the year cell gets 100 + 50 = 150.
        Store.add("ictm_other_transdetail", "org", org, "year", date("2023-01-15"), "transamount", amount("100"));
        Store.add("ictm_other_transdetail", "org", org, "year", date("2023-03-15"), "transamount", amount("50"));
        Store.add("ictm_other_transdetail", "org", org, "year", date("2022-12-15"), "transamount", amount("7"));

        Map<String, String> values = FetchRecords.refreshDraft(org, 2023);

        assertEquals("100", values.get("qyxtzqk_curyear_jan#qyxtzqk_yysr"));
        assertEquals("150", values.get("cwzkfxgb_yysr#cwzkfxgb_bnje"));
        // A cell that no report item is linked to stays empty rather than zero.
        assertNull(values.get("nnzyts"));
        // Exactly one stored fetch summary row has the year cell with the amount 150.
        assertEquals(1, FetchRecords.fetched("cwzkfxgb_yysr#cwzkfxgb_bnje", 150));
    }

    @Test
    void externalPaymentsSplitOffTheRelatedParties() {
        DynamicObject dividend = FetchRecords.item(1595684761731487844L, "GX", "股息、红利");
        DynamicObject source = FetchRecords.source("tdm_recording_voucher_new", "bizdate");
        // Customer and supplier fields with these fixed ids are stored before the refresh reads
        // them; the ids are kept as given.
        FetchRecords.field(1873390202278765671L, "customer");
        FetchRecords.field(1873390202278765672L, "supplier");
        TestData.ruleConfig(org, "ZY", dividend, source, FetchRecords.field(0L, "amount"));
        DynamicObject relatedSupplier = Store.add("bd_supplier", "number", "S1", "name", "境外母公司");
        // The supplier is linked to an enabled related party, but the customer has no such link.
        Store.add("ictm_related_party", "number", "R1", "name", "境外母公司", "supplier", relatedSupplier, "enable", "1");
        Store.add("tdm_recording_voucher_new", "org", org, "bizdate", date("2023-05-01"), "supplier", relatedSupplier, "amount", amount("100"));
        Store.add("tdm_recording_voucher_new", "org", org, "bizdate", date("2023-06-01"),
                "customer", Store.add("bd_customer", "number", "C1", "name", "境外客户"), "amount", amount("50"));
        // A row with no amount adds nothing. The totals are 100 + 50 = 150 for all external
        // payments and 100 for those to the related supplier.
        Store.add("tdm_recording_voucher_new", "org", org, "bizdate", date("2023-07-01"), "supplier", relatedSupplier, "amount", null);

        Map<String, String> values = FetchRecords.refreshDraft(org, 2023);

        assertEquals("150", values.get("dwzfkxqk_gxhl#dwzfkxqk_xjwzckx"));
        assertEquals("100", values.get("dwzfkxqk_gxhl#dwzfkxqk_qzxjwglfzfkx"));
    }
}

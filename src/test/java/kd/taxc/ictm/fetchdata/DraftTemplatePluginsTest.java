/*
 * Drives the draft refresh through the template's plug-ins. Rule configs tagged with a purpose,
 * transaction type and direction select ledger rows, which become dynamic detail rows, rows split
 * by the party's area, non-related sums and financing rows with a derived rate and days. setUp
 * stores the purpose and domestic items, a related party whose area is not the DOMESTIC item, the
 * field ids the plug-ins read, and a 2023 financing record with its config. Each test then adds
 * only its own config and rows before refreshDraft. The private config helper writes the purpose,
 * type, direction and one content entry, then saves the config.
 */
package kd.taxc.ictm.fetchdata;

import static kd.taxc.ictm.fetchdata.FetchRecords.amount;
import static kd.taxc.ictm.fetchdata.FetchRecords.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Store;
import kd.bos.standin.TemplateEngine;
import kd.taxc.ictm.TestData;

/** The draft template's plug-ins on refresh: dynamic rows from the ledgers, then the non-related and financing cells. */
class DraftTemplatePluginsTest {

    private DynamicObject org;
    private DynamicObject party;
    private DynamicObject transSource;
    private DynamicObject transAmount;
    private DynamicObject financingSource;

    @BeforeEach
    void setUp() {
        org = FetchRecords.signIn();
        FetchRecords.draftTemplate();
        FetchRecords.item(FetchRecords.RPT, "RPT", "关联交易");
        FetchRecords.item(FetchRecords.NRPT, "NRPT", "非关联交易");
        FetchRecords.item(FetchRecords.DOMESTIC, "CN", "中国");
        party = Store.add("ictm_related_party", "number", "R1", "name", "境外母公司", "enable", "1",
                "area", FetchRecords.item(0L, "US", "美国"));
        transSource = FetchRecords.source("ictm_other_transdetail", "year");
        FetchRecords.field(1839887555303279623L, "id");
        FetchRecords.field(1839887555303279626L, "relatedparty");
        transAmount = FetchRecords.field(0L, "transamount");
        financingSource = FetchRecords.source("ictm_related_financing", "year");
        // The two arrays pair up by index: each financing field path gets the fixed id at the same
        // position, so both must keep the same length and order.
        String[] financingFields = {"id", "relatedparty", "principalamount", "yearstartdate", "yearenddate", "agreedinterestrate"};
        long[] financingIds = {1840497845594303505L, 1840497845594303495L, 1840497845594303498L, 1840497845594303500L,
                1840497845594303501L, 1840497845594303499L};
        for (int i = 0; i < financingIds.length; i++) {
            FetchRecords.field(financingIds[i], financingFields[i]);
        }
        // Every test shares this related-party financing config over the interest amount with
        // direction "2", so each refresh also yields the financing rows.
        DynamicObject financing = config(FetchRecords.RPT, 1595684761731487894L, "2", financingSource, FetchRecords.field(0L, "interestamount"));
        // Worked numbers for the financing row: the interest is 30, and the rate 3 appears as
        // 0.03. The days occupied run from 2023-03-01 to 2023-12-31 with both ends included:
        // 31+30+31+30+31+31+30+31+30+31 = 306.
        Store.add("ictm_related_financing", "org", org, "year", date("2023-06-30"), "relatedparty", party, "interestamount", amount("30"),
                "principalamount", amount("1000"), "agreedinterestrate", amount("3"), "yearstartdate", date("2023-03-01"),
                "yearenddate", date("2023-12-31"));
    }

    @Test
    void ledgersGiveDetailAndSummaryRows() {
        config(FetchRecords.RPT, 1595648476010789892L, "0", transSource, transAmount);
        Store.add("ictm_other_transdetail", "org", org, "year", date("2023-04-01"), "relatedparty", party, "transamount", amount("100"));

        Map<String, String> values = FetchRecords.refreshDraft(org, 2023);

        // Row 1 of the dynamic area names the related party by id and carries its 100. The same
        // 100 lands in the jwcr row and 0 in the jncr row, since the party's area is not the
        // DOMESTIC item.
        assertEquals(party.getString("id"), values.get("yxzcownershipcr_dynrow#1#qtjymxb_jyf"));
        assertEquals("100", values.get("yxzcownershipcr_dynrow#1#qtjymxb_jyje"));
        assertEquals("100", values.get("yxzcsyqjy_jwcrdynrow#1#qtjymxb_jyje"));
        assertEquals("0", values.get("yxzcsyqjy_jncrdynrow#1#qtjymxb_jyje"));
        assertEquals("30", values.get("glzjrtsr_dynrow#1#glzjrt_jyjelx"));
        assertEquals("0.03", values.get("glzjrtsr_dynrow#1#glzjrt_ydll"));
        assertEquals("306", values.get("glzjrtsr_dynrow#1#glzjrt_nrzyts"));
        assertEquals(1, FetchRecords.fetched("yxzcownershipcr_dynrow#1#qtjymxb_jyje", 100));

        // The nnzyts days cell is not stored as a declaration detail. Filling the gljysb
        // declaration template for 2023 still yields 306 in its financing fetch row.
        assertFalse(QueryServiceHelper.exists("tctb_declare_detail_tsc", new QFilter[]{new QFilter("cellnumber", "=", "nnzyts")}));
        // The fill needs a template of type gljysb in the store.
        Store.add("bdtaxr_template", "templatetype", "gljysb");
        Map<String, String> declared = TemplateEngine.fill("ictm_declartion_edit", "gljysb", org.getLong("id"), date("2023-01-01"),
                date("2023-12-31"), new HashMap<>());
        assertEquals("306", declared.get("glrczjb_fetch_item#1#glrrandrczjb_bnsjzyts"));
    }

    @Test
    void cellPluginsSumNonRelatedAndFinancingRows() {
        DynamicObject nonRelated = config(FetchRecords.NRPT, 1595685693781457920L, "0", transSource, transAmount);
        // The party is stored under the NON_RELATED_PARTY id, which the ledger row refers to, so
        // the NRPT config counts its 40.
        Store.add("ictm_related_party", "id", FetchRecords.NON_RELATED_PARTY, "number", "N", "name", "非关联方", "enable", "1");
        Store.add("ictm_other_transdetail", "org", org, "year", date("2023-04-01"), "relatedparty", FetchRecords.NON_RELATED_PARTY,
                "transamount", amount("40"));

        Map<String, String> values = FetchRecords.refreshDraft(org, 2023);

        assertEquals(nonRelated.getString("bizname"), values.get("yxzcsyqjy_fglfcr#qtjymxb_ywmc"));
        // The non-related cell shows 40 with two decimals. The financing split gives its 30 to
        // jwgljy and 0 to jngljy, following the party's area.
        assertEquals("40.00", values.get("yxzcsyqjy_fglfcr#qtjymxb_jyje"));
        assertEquals("30", values.get("gljfgljy_zjrtsr#gljfgljy_jwgljy"));
        assertEquals("0", values.get("gljfgljy_zjrtsr#gljfgljy_jngljy"));
    }

    @Test
    void financingOfAPartyWithNoAreaIsFetched() {
        // Clearing the party's area must not drop the financing row: the party is still written,
        // the area cell reads 0, and the interest 30 stays.
        party.set("area", null);
        Store.save(party);

        Map<String, String> values = FetchRecords.refreshDraft(org, 2023);

        assertEquals(party.getString("id"), values.get("glzjrtsr_dynrow#1#glzjrt_jyf"));
        assertEquals("0", values.get("glzjrtsr_dynrow#1#glzjrt_gjdq"));
        assertEquals("30", values.get("glzjrtsr_dynrow#1#glzjrt_jyjelx"));
    }

    /** A private rule config of the org: purpose, transaction type and direction, over the source's amount field. */
    private DynamicObject config(long purpose, long type, String direction, DynamicObject source, DynamicObject amountField) {
        // The business item gets the number "P" + type and the name "业务" + type, so calls with
        // different types make distinct items.
        DynamicObject config = TestData.ruleConfig(org, "ZY", FetchRecords.item(0L, "P" + type, "业务" + type), source, amountField);
        config.set("rulepurpose", purpose);
        // The transaction type item is created with that id only when none is stored; otherwise
        // the raw id is set, so reusing a type adds no duplicate item.
        config.set("transactiontype", Store.load("tpo_ictm_bizdef_entry", type) == null ? FetchRecords.item(type, "T", "交易类型") : type);
        config.set("transactiondirection", direction);
        // Each config gets one transaction content entry pointing at a newly made item.
        config.getDynamicObjectCollection("transactioncontent").addNew().set("fbasedataid", FetchRecords.item(0L, "C", "内容"));
        // The save comes last so that all the fields set above are stored before the refresh reads
        // the config.
        Store.save(config);
        return config;
    }
}

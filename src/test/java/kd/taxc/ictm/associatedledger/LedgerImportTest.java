/*
 * Imports ictm_other_transdetail and ictm_related_financing rows through Host.importData.
 * Rejections are checked through the lines of the result message, and successes through what
 * reaches the store. The setup gives O1, a taxpayer org the user holds a grant in, and O2, a
 * taxpayer org without one. It also adds parties 甲 (enabled), 乙 (disabled) and an enabled party
 * named 非关联方.
 */
package kd.taxc.ictm.associatedledger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class LedgerImportTest {

    private static final String DETAIL = "ictm_other_transdetail";
    private static final String FINANCING = "ictm_related_financing";
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

    private DynamicObject org;

    @BeforeEach
    void setUp() {
        Host.reset();
        DynamicObject user = TestData.user("u1");
        org = TestData.taxpayerOrg("O1", "组织一", "91110000000000001X");
        TestData.grant(user, org);
        TestData.signIn(user, org);
        // O2 is a valid taxpayer, but the user has no grant there.
        TestData.taxpayerOrg("O2", "组织二", "91110000000000002X");
        Store.add("ictm_related_party", "number", "P1", "name", "甲", "enable", "1");
        Store.add("ictm_related_party", "number", "P2", "name", "乙", "enable", "0");
        Store.add("ictm_related_party", "number", "P3", "name", "非关联方", "enable", "1");
    }

    @Test
    void importOtherTransDetails() {
        // Same org, year and party with two descriptions, and both rows are saved.
        ApiResult result = Host.importData(DETAIL, "new", null, Arrays.asList(detail("O1", YEAR, "甲", "服务", 100),
                detail("O1", YEAR, "甲", "租赁", 50)));
        assertTrue(result.isSuccess(), result.getMessage());
        List<DynamicObject> saved = stored(DETAIL);
        assertEquals(2, saved.size());
        assertEquals("mbyr", saved.get(0).getString("datasouces"));
        assertEquals(org.getLong("id"), saved.get(0).getLong("taxorg.id"));
    }

    @Test
    void otherTransDetailRowChecks() {
        // Five rows, each breaking one rule, in the order of the expected messages: O2 without a
        // grant, YEAR + 2 as next year, disabled 乙, the party named 非关联方, and amount 0.
        ApiResult result = Host.importData(DETAIL, "new", null, Arrays.asList(detail("O2", YEAR, "甲", "a", 1),
                detail("O1", YEAR + 2, "甲", "b", 1), detail("O1", YEAR, "乙", "d", 1),
                detail("O1", YEAR, "非关联方", "e", 1), detail("O1", YEAR, "甲", "f", 0)));
        assertEquals(Arrays.asList("O2无新增权限或未维护合要求的税务组织信息/纳税主体信息", "年度为未来年度",
                "交易方已在关联方信息菜单当中禁用", "禁止引入非关联交易", "交易金额≤0"), messages(result));
        assertTrue(stored(DETAIL).isEmpty());
    }

    @Test
    void otherTransDetailRepeatsInFileAndInStore() {
        Host.importData(DETAIL, "new", null, Arrays.asList(detail("O1", YEAR, "甲", "服务", 100)));
        // Shares org, year, party and description 租赁 with the last row of the next import. The
        // stored detail 服务 shares its key with the first row.
        Store.add(FINANCING, "org", org, "year", YEAR + "-01-01", "relatedparty", stored(DETAIL).get(0).get("relatedparty"),
                "transactiondesc", "租赁", "interestamount", 5);
        JSONObject twice = detail("O1", YEAR, "甲", "咨询", 10);
        // The same JSONObject is sent three times. The test expects three in-file repeat messages,
        // one clash with stored data, and one new detail on top of the earlier one.
        ApiResult result = Host.importData(DETAIL, "new", null, Arrays.asList(detail("O1", YEAR, "甲", "服务", 100),
                twice, twice, twice, detail("O1", YEAR, "甲", "租赁", 5)));
        assertEquals(Arrays.asList("存在重复数据（税务组织+年度+关联方+交易描述）", "存在重复数据（税务组织+年度+关联方+交易描述）",
                "存在重复数据（税务组织+年度+关联方+交易描述）", "与系统现有交易数据重复"), messages(result));
        assertEquals(2, stored(DETAIL).size());
    }

    @Test
    void importRelatedFinancing() {
        JSONObject row = financing("O1", "甲", 100, 1000, 5, YEAR + "-03-01", YEAR + "-09-30");
        ApiResult result = Host.importData(FINANCING, "new", null, Arrays.asList(row));
        assertTrue(result.isSuccess(), result.getMessage());
        DynamicObject saved = stored(FINANCING).get(0);
        assertEquals(org.getLong("id"), saved.getLong("taxorg.id"));
        assertEquals("mbyr", saved.getString("datasouces"));
        // compareTo, so 5 and 5.00 count as equal.
        assertEquals(0, new BigDecimal(5).compareTo(saved.getBigDecimal("agreedinterestrate")));
    }

    @Test
    void relatedFinancingRowChecks() {
        // Seven rows, one fault each. The first two carry no dates and get no date message, so
        // both dates may be left empty.
        ApiResult result = Host.importData(FINANCING, "new", null, Arrays.asList(
                financing("O1", "甲", 100, 0, 5, null, null), financing("O1", "甲", 100, 1000, 0, null, null),
                financing("O1", "甲", 100, 1000, 5, null, YEAR + "-03-01"),
                financing("O1", "甲", 100, 1000, 5, YEAR + "-03-01", null),
                financing("O1", "甲", 100, 1000, 5, (YEAR + 1) + "-01-01", (YEAR + 1) + "-02-01"),
                financing("O1", "甲", 100, 1000, 5, YEAR + "-03-01", YEAR + "-02-01"),
                financing("O2", "甲", 100, 1000, 5, null, null)));
        // The row with both dates in the next year expects only the start-date message.
        assertEquals(Arrays.asList("本金金额≤0", "约定利率≤0", "交易年内占用起始日为空", "交易年内占用截止日为空", "交易年内占用起始日位于年度结束后",
                "交易年内占用截止日位于年内占用起始日前", "O2无新增权限或未维护合要求的税务组织信息/纳税主体信息"), messages(result));
        assertTrue(stored(FINANCING).isEmpty());
    }

    private static JSONObject detail(String org, int year, String party, String desc, int amount) {
        JSONObject row = new JSONObject();
        // The org is referenced by number and the party by name. The year is sent as Jan 1 text.
        row.put("org", ref("number", org));
        row.put("year", year + "-01-01");
        row.put("relatedparty", ref("name", party));
        row.put("transactiondesc", desc);
        row.put("transamount", amount);
        return row;
    }

    private static JSONObject financing(String org, String party, int interest, int principal, int rate, String start, String end) {
        // Reuses the detail row with description 借款 and drops transamount. Financing rows carry
        // interest, principal, rate and dates instead.
        JSONObject row = detail(org, YEAR, party, "借款", 0);
        row.remove("transamount");
        row.put("interestamount", interest);
        row.put("principalamount", principal);
        row.put("agreedinterestrate", rate);
        row.put("yearstartdate", start);
        row.put("yearenddate", end);
        return row;
    }

    private static JSONObject ref(String prop, String value) {
        JSONObject ref = new JSONObject();
        ref.put(prop, value);
        return ref;
    }

    private static List<String> messages(ApiResult result) {
        // Splits the result message on newlines, one entry per line.
        return Arrays.asList(result.getMessage().split("\n"));
    }

    private static List<DynamicObject> stored(String entity) {
        return Store.find(entity, new QFilter[0], null);
    }
}

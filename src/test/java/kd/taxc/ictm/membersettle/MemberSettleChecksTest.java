/*
 * Checks the member-entity ledger's refusals and guards from the user's side: the calendar-year
 * period, the org picker, the CNY view, manual rows, org permissions, row periods and import. Each
 * test starts from Ledger.setUp and usually adds A and B through withMembers. It then clicks
 * toolbar items or hyperlinks and reads the latest notification with last. members counts the
 * stored rows to prove that a refused action changed nothing.
 */
package kd.taxc.ictm.membersettle;

import static kd.taxc.ictm.membersettle.Ledger.a;
import static kd.taxc.ictm.membersettle.Ledger.b;
import static kd.taxc.ictm.membersettle.Ledger.date;
import static kd.taxc.ictm.membersettle.Ledger.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.form.AbstractFormView;
import kd.bos.list.BillList;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class MemberSettleChecksTest {

    /**
     * These are expected notification texts, compared either exactly or by their ending.
     */
    private static final String EXCHANGE = "error: 请先前往基础服务云-公共设置-参数配置-系统参数-应用-税务云-关联交易管理维护年平均汇率表";
    private static final String RMB_ONLY = "请在本位币条件下操作";

    @BeforeEach
    void setUp() {
        Ledger.setUp();
    }

    private static String last(AbstractFormView view) {
        // Returns the newest notification; it throws when the view has none, which fails the test.
        return view.notifications().get(view.notifications().size() - 1);
    }

    private static int members() {
        return Store.find("ictm_member_settle", new QFilter[0], null).size();
    }

    @Test
    void periodMustStayACalendarYear() {
        ListView list = Ledger.open2023();
        BaseView page = Ledger.page(list);
        // Moving the start off 1 January is refused and the list stays the shown view. Clearing
        // the end restores 2023-12-31.
        page.getModel().setValue("startdate", date("2023-03-01"));
        assertEquals("error: 会计年度必须为公历整年。", last(page));
        assertSame(list, page.lastShown());
        page.getModel().setValue("enddate", null);
        assertEquals(date("2023-12-31"), page.getModel().getValue("enddate"));
    }

    @Test
    void pickerNeedsAnOrgAndEveryOrgAnExchangeRate() {
        ListView list = Ledger.open2023();
        Ledger.add(list, a);
        list.clickItem("toolbarap", "addnew");
        AbstractFormView window = list.lastShown();
        // A is already a member, so the picker offers only one org.
        assertEquals(1, window.<BillList>getControl("billlistap").records().size());
        // Pressing OK with nothing selected is refused, and the picker stays open.
        window.click("btnok");
        assertEquals("error: 请选择对应的组织", last(window));
        assertFalse(window.isClosed());

        // Without B's exchange parameter, picking B is refused on the list and only A stays a
        // member.
        Store.delete("bos_app_param", new QFilter("org", "=", b.getPkValue()).toArray());
        window.<BillList>getControl("billlistap").select(b.getPkValue());
        window.click("btnok");
        assertEquals(EXCHANGE, last(list));
        assertEquals(1, members());
    }

    @Test
    void cnyModeRefusesEveryChange() {
        ListView list = Ledger.withMembers();
        // Switching to rmb shows a new list, which is read again from the page.
        Ledger.page(list).getModel().setValue("currency", "rmb");
        list = (ListView) Ledger.page(list).lastShown();
        list.billList().select(row(a).getPkValue());
        // Each of the four actions ends in RMB_ONLY. As the checks below show, the two rows and
        // A's gzqs method stay as they were.
        for (String item : new String[]{"resetdata", "retrievedata", "changemethod", "tbldel"}) {
            list.clickItem("toolbarap", item);
            assertTrue(last(list).endsWith(RMB_ONLY), item);
        }
        list.billList().clickHyperLink(row(a).getPkValue(), "allincome");
        assertEquals("tip: " + RMB_ONLY, last(list));
        assertNull(list.lastShown());
        assertEquals(2, members());
        assertEquals("gzqs", row(a).getString("datagenermethod"));
    }

    @Test
    void manualRowsAreNotFetchedAndMethodsMayNotBeMixed() {
        ListView list = Ledger.withMembers();
        list.billList().select(row(a).getPkValue());
        // This changes A to manual. With the selection cleared, reset and retrieve are then
        // refused because of the manual row.
        list.clickItem("toolbarap", "changemethod");
        list.billList().clearSelection();
        list.clickItem("toolbarap", "resetdata");
        assertEquals("error: 仅生成方式=规则取数的数据可重置", last(list));
        list.clickItem("toolbarap", "retrievedata");
        assertEquals("error: 仅生成方式=规则取数的数据可重取", last(list));
        list.billList().clickHyperLink(row(a).getPkValue(), "relateincome");
        assertEquals("tip: 不支持手工录入数据下钻弹框", last(list));

        // A manual row and B's gzqs row may not change method together, so B keeps gzqs.
        list.billList().select(row(a).getPkValue(), row(b).getPkValue());
        list.clickItem("toolbarap", "changemethod");
        assertEquals("error: 多选时仅数据生成方式相同情况下可批量变更，当前数据不符合条件", last(list));
        assertEquals("gzqs", row(b).getString("datagenermethod"));

        DynamicObject manual = row(a);
        // A's manual 30 survives deleting B: one row is left, and compareTo ignores scale.
        manual.set("relateincome", new BigDecimal("30"));
        Store.save(manual);
        list.billList().select(row(b).getPkValue());
        list.clickItem("toolbarap", "tbldel");
        assertEquals(1, members());
        assertEquals(0, new BigDecimal("30").compareTo(row(a).getBigDecimal("relateincome")));
    }

    @Test
    void rowsOfOrgsWithoutPermissionStayUntouched() {
        ListView list = Ledger.withMembers();
        // With B's grants removed, delete, method change and drill-down on B are refused, and B
        // keeps gzqs.
        Store.delete("bos_perm_grant", new QFilter("org", "=", b.getPkValue()).toArray());
        list.billList().select(row(b).getPkValue());
        list.clickItem("toolbarap", "tbldel");
        assertEquals("error: 仅用户有权限的成员实体数据可删除，当前数据不符合条件: B", last(list));
        list.clickItem("toolbarap", "changemethod");
        assertEquals("error: 仅用户有权限的成员实体数据可变更数据生成方式，当前数据不符合条件 B", last(list));
        assertEquals("gzqs", row(b).getString("datagenermethod"));
        list.billList().clickHyperLink(row(b).getPkValue(), "allincome");
        assertEquals("tip: 当前用户无该组织数据下钻弹框权限", last(list));

        // Worked numbers: after adding 100 for each org, reset with Yes gives A 700 + 100 = 800. B
        // stays at 300 because its row is skipped.
        Ledger.income(a, "2023-10-01", "100", "");
        Ledger.income(b, "2023-10-01", "100", "");
        list.billList().clearSelection();
        list.clickItem("toolbarap", "resetdata");
        list.answer(true);
        assertEquals(0, new BigDecimal("800").compareTo(row(a).getBigDecimal("allincome")));
        assertEquals(0, new BigDecimal("300").compareTo(row(b).getBigDecimal("allincome")));

        // B's bill opens with the remark hidden, and its save is refused.
        list.billList().clickHyperLink(row(b).getPkValue(), "org_number");
        BaseView bill = (BaseView) list.lastShown();
        assertFalse(bill.isVisible("remark"));
        assertFalse(bill.invokeOperation("save").isSuccess());
        assertEquals("error: 仅用户有权限的成员实体数据可编辑，当前数据不符合条件: B", last(bill));

        // A user granted only B sees one row and no addnew.
        DynamicObject other = TestData.user("u2");
        TestData.grant(other, b);
        TestData.signIn(other, b);
        list = Ledger.open2023();
        assertEquals(1, list.billList().records().size());
        assertFalse(list.isVisible("addnew"));
    }

    @Test
    void rowPeriodMustLieInTheYearAndNotRepeat() {
        ListView list = Ledger.withMembers();
        list.billList().clickHyperLink(row(a).getPkValue(), "org_number");
        BaseView bill = (BaseView) list.lastShown();
        // Each save is refused in turn: first an end before 2023, then a start after 2023, then a
        // start after the end.
        bill.getModel().setValue("enddate", date("2022-12-31"));
        assertFalse(bill.invokeOperation("save").isSuccess());
        assertEquals("error: 数据涵盖期间止位于集团会计年度开始时间前", last(bill));
        bill.getModel().setValue("startdate", date("2024-01-01"));
        bill.getModel().setValue("enddate", date("2024-12-31"));
        bill.invokeOperation("save");
        assertEquals("error: 数据涵盖期间起位于集团会计年度结束时间后", last(bill));
        bill.getModel().setValue("startdate", date("2023-08-01"));
        bill.getModel().setValue("enddate", date("2023-06-30"));
        bill.invokeOperation("save");
        assertEquals("error: 数据涵盖期间止位于数据涵盖期间起前", last(bill));

        // A second stored row of A covering 2023 makes the full-year period overlap.
        Store.add("ictm_member_settle", "org", a, "initstartdate", date("2023-01-01"), "initenddate", date("2023-12-31"));
        bill.getModel().setValue("startdate", date("2023-01-01"));
        bill.getModel().setValue("enddate", date("2023-12-31"));
        assertFalse(bill.invokeOperation("save").isSuccess());
        assertEquals("error: 同一组织下，数据涵盖期间内存在其他台账数据", last(bill));
    }

    @Test
    void importOnlyUpdatesById() {
        Ledger.withMembers();
        JSONObject data = new JSONObject();
        data.put("org", Collections.singletonMap("number", "A"));
        // Import in new mode is refused. Override matched on org fails because the id field is
        // missing, and both rows stay.
        ApiResult result = Host.importData("ictm_member_settle", "new", "", Collections.singletonList(data));
        assertEquals("无法通过引入新增数据", result.getMessage());
        result = Host.importData("ictm_member_settle", "override", "org", Collections.singletonList(data));
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().endsWith("“内码”为必选项。"));
        assertEquals(2, members());
    }
}

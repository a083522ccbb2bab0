/*
 * Tests the declare-rule-config list: its purpose and org filters, the new and copy toolbar items
 * and the bill each opens, batch enabling of self-use rules, and assigning shared rules to sharing
 * schemes through a picker. Each test starts from RuleData's records. setUp adds an "itp" app with
 * access-config grants, and rule grants on orgs A and B for the user, then opens the list. Tests
 * drive the list through Host. They check its notifications, the view it last showed, or records
 * reloaded from Store.
 */
package kd.taxc.ictm.basicsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class DeclareRuleConfigListTest {

    /**
     * Fresh per test, because RuleData.setUp resets Host before it creates its records.
     */
    private RuleData d;
    /**
     * Reassigned by the test that signs in another user, so the list is opened for that user.
     */
    private ListView list;

    @BeforeEach
    void setUp() {
        d = RuleData.setUp();
        // The list checks a new rule's org against the grants of the access-config entity of app "itp",
        // and offers the orgs in which the user may view the rules.
        DynamicObject itp = Store.add("bos_app", "number", "itp");
        // Orgs A and B both get the access-config grant and the rule grant. Any org a test creates
        // later has neither unless the test grants it.
        for (DynamicObject org : Arrays.asList(d.orgA, d.orgB)) {
            Store.add("bos_perm_grant", "user", d.user.getPkValue(), "org", org.getPkValue(), "app", itp.getPkValue(),
                    "entity", "itp_accessconfig", "permitem", "47156aff000000ac");
            TestData.grant(d.user, org, "ictm_declare_rule_config", "47150e89000000ac");
        }
        // Opened only after the grants exist.
        list = Host.openList("ictm_declare_rule_config");
    }

    /**
     * Maps records to primary keys, so assertions compare ids in order rather than whole records.
     */
    private static List<Object> ids(List<DynamicObject> records) {
        return records.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * Reloads the rule from Store, so the assertion sees the persisted flag and not the object
     * that rule() returned.
     */
    private static String enable(DynamicObject rule) {
        return Store.load("ictm_declare_rule_config", rule.getLong("id")).getString("enable");
    }

    /** Job 3: purpose and org filters; the new items open the bill with the rule type and org they imply. */
    @Test
    void newSharedPrivateAndCopy() {
        // Adds an entry under a different business definition, "OTHER". The purpose filter must
        // leave it out and keep only RPT and EP.
        Store.add("tpo_ictm_bizdef_entry", "number", "X", "bizdef", Store.add("tpo_ictm_bizdef", "number", "OTHER"));
        // The column filter's QFilters run as a Store query, and the matching ids must be exactly
        // rpt then ep.
        assertEquals(ids(Arrays.asList(d.rpt, d.ep)), ids(Store.find("tpo_ictm_bizdef_entry",
                list.columnFilter("rulepurpose.id").toArray(new QFilter[0]), "id")));
        // Org C gets no grant, so the org F7 must still list only A and B.
        TestData.org("C01", "丙公司");
        assertEquals(ids(Arrays.asList(d.orgA, d.orgB)), ids(Store.find("bos_org",
                list.filterF7("org.id").toArray(new QFilter[0]), "id")));

        // The org filter value is the org that the new bills take.
        list.setFilterValue("org.id", d.orgB.getPkValue());
        // The share item opens a bill of rule type "GX". The self-use item below opens one of type
        // "ZY".
        list.clickItem("toolbarap", "tblshare");
        BaseView bill = (BaseView) list.lastShown();
        assertEquals("GX", bill.getModel().getValue("ruletype"));
        assertEquals(d.orgB.getPkValue(), ((DynamicObject) bill.getModel().getValue("org")).getPkValue());
        list.clickItem("toolbarap", "tblpriuse");
        assertEquals("ZY", ((BaseView) list.lastShown()).getModel().getValue("ruletype"));

        DynamicObject rule = d.rule("R1", d.orgB, "ZY", "1", d.item1);
        // Clears the org filter, so the copy can only take org B from the selected rule R1.
        list.setFilterValue("org.id");
        list.billList().select(rule.getPkValue());
        list.clickItem("toolbarap", "tblcopy");
        BaseView copy = (BaseView) list.lastShown();
        assertEquals("ZY", copy.getModel().getValue("ruletype"));
        assertEquals("股权一", copy.getModel().getValue("bizname"));
        assertEquals(d.orgB.getPkValue(), ((DynamicObject) copy.getModel().getValue("org")).getPkValue());
        // An id of 0 shows that the copy is a new, unsaved bill.
        assertEquals(0L, copy.getModel().getDataEntity().getLong("id"));
    }

    @Test
    void newRuleOfAnOrgWithoutAccessConfigGrantHasNoOrg() {
        // Org C gets a rule grant through TestData.grant but no "itp" access-config grant. The
        // shared bill still opens, but with no org.
        DynamicObject orgC = TestData.taxpayerOrg("C01", "丙公司", "91C");
        TestData.grant(d.user, orgC);
        list.setFilterValue("org.id", orgC.getPkValue());
        list.clickItem("toolbarap", "tblshare");
        BaseView bill = (BaseView) list.lastShown();
        assertEquals("GX", bill.getModel().getValue("ruletype"));
        assertEquals(null, bill.getModel().getValue("org"));
    }

    @Test
    void aUserWithNoPermittedOrgIsOfferedNoOrg() {
        // u2 has no grants at all, so the org F7 filter matches no org.
        TestData.signIn(TestData.user("u2"), d.orgA);
        list = Host.openList("ictm_declare_rule_config");
        assertEquals(Collections.emptyList(), ids(Store.find("bos_org", list.filterF7("org.id").toArray(new QFilter[0]), "id")));
    }

    /** Job 4: enabling self-use rules. */
    @Test
    void enableSelfUseRules() {
        // Both rules are disabled self-use rules on different items, so enabling them together
        // hits no duplicate.
        DynamicObject r1 = d.rule("R1", d.orgA, "ZY", "0", d.item1);
        DynamicObject r2 = d.rule("R2", d.orgA, "ZY", "0", d.item2);
        list.billList().select(r1.getPkValue(), r2.getPkValue());
        list.clickItem("toolbarap", "tblenable");
        assertEquals("1", enable(r1));
        assertEquals("1", enable(r2));
    }

    @Test
    void enableRefusesDuplicateSelfUseRules() {
        // R1 is already enabled on item1, and R2 and R3 are disabled rules on the same item.
        d.rule("R1", d.orgA, "ZY", "1", d.item1);
        DynamicObject r2 = d.rule("R2", d.orgA, "ZY", "0", d.item1);
        DynamicObject r3 = d.rule("R3", d.orgA, "ZY", "0", d.item1);
        list.billList().select(r2.getPkValue(), r3.getPkValue());
        // R2 and R3 share org, purpose and item, so the batch is refused with the
        // duplicate-combination error naming both.
        list.clickItem("toolbarap", "tblenable");
        list.billList().select(r2.getPkValue());
        // R2 alone then clashes with the enabled R1, which gives the second error naming R1.
        list.clickItem("toolbarap", "tblenable");
        assertEquals(Arrays.asList("error: 当前数据创建组织+规则用途+业务/项目名称组合值重复：R2、R3。",
                "error: 就下列数据同一组织已启用相同业务/项目的自用规则：R1。"), list.notifications());
        // Neither attempt enabled R2.
        assertEquals("0", enable(r2));
    }

    /**
     * Returns the latest notification. It throws IndexOutOfBoundsException when there are none.
     */
    private static String last(ListView view) {
        return view.notifications().get(view.notifications().size() - 1);
    }

    /** Picks the schemes in the picker the list opened and confirms. */
    private void assign(DynamicObject... schemes) {
        // The list opens the picker from its own current selection. The picker's selected rows go
        // back to the list through returnDataToParent before the picker closes.
        list.clickItem("toolbarap", "specifiedsharing");
        ListView picker = (ListView) list.lastShown();
        picker.billList().select(Arrays.stream(schemes).map(DynamicObject::getPkValue).toArray());
        picker.returnDataToParent(picker.billList().getSelectedRows());
        picker.close();
    }

    /** Job 5: shared rules are added to the schemes picked among those of their create org. */
    @Test
    void assignRulesToSharingSchemes() {
        // Two enabled shared rules of org A on different items, so none of the selection checks
        // trips.
        DynamicObject r1 = d.rule("R1", d.orgA, "GX", "1", d.item1);
        DynamicObject r2 = d.rule("R2", d.orgA, "GX", "1", d.item2);
        DynamicObject s1 = d.scheme("S1", d.orgA, Collections.emptyList(), d.orgB);
        // S2 belongs to org B. The assertion below shows that the picker offers only S1, the
        // scheme of the rules' create org.
        d.scheme("S2", d.orgB, Collections.emptyList(), d.orgB);
        list.billList().select(r1.getPkValue(), r2.getPkValue());
        // Opened here only to inspect the picker. assign opens a new one.
        list.clickItem("toolbarap", "specifiedsharing");
        assertEquals(ids(Collections.singletonList(s1)), ids(((ListView) list.lastShown()).billList().records()));
        assign(s1);
        assertEquals("success: 指定共享方案成功。", last(list));
        // The rules are added to S1 in selection order.
        assertEquals(Arrays.asList(r1.getPkValue(), r2.getPkValue()), d.schemeRules(s1));
    }

    @Test
    void assignChecksTheSelection() {
        DynamicObject disabled = d.rule("R1", d.orgA, "GX", "0", d.item1);
        DynamicObject selfUse = d.rule("R2", d.orgA, "ZY", "1", d.item1);
        DynamicObject shared = d.rule("R3", d.orgA, "GX", "1", d.item1);
        DynamicObject same = d.rule("R4", d.orgA, "GX", "1", d.item1);
        DynamicObject otherOrg = d.rule("R5", d.orgB, "GX", "1", d.item2);
        // Nothing is selected, which gives the "select data" tip.
        list.clickItem("toolbarap", "specifiedsharing");
        // The disabled R1 is mixed with an enabled one, and only R1 is named in the error.
        list.billList().select(disabled.getPkValue(), shared.getPkValue());
        list.clickItem("toolbarap", "specifiedsharing");
        // A self-use rule cannot be assigned.
        list.billList().select(selfUse.getPkValue());
        list.clickItem("toolbarap", "specifiedsharing");
        // R3 and R4 have the same purpose and item.
        list.billList().select(shared.getPkValue(), same.getPkValue());
        list.clickItem("toolbarap", "specifiedsharing");
        // R3 and R5 come from different create orgs, so the batch is refused.
        list.billList().select(shared.getPkValue(), otherOrg.getPkValue());
        list.clickItem("toolbarap", "specifiedsharing");
        assertEquals(Arrays.asList("tip: 请选择要执行的数据。",
                "error: 仅可用规则可指定共享方案，当前数据不符合条件：R1。",
                "error: 仅可分配规则可指定共享方案，当前数据不符合条件：R2。",
                "error: 当前数据规则用途及业务/项目相同：R3、R4。",
                "error: 当前数据创建组织不同，无法批量指定共享方案。"), list.notifications());
        // None of the five clicks opened a picker.
        assertEquals(null, list.lastShown());
    }

    @Test
    void assignRefusesRulesTheSchemesAlreadyCover() {
        DynamicObject r1 = d.rule("R1", d.orgA, "GX", "1", d.item1);
        DynamicObject old = d.rule("R0", d.orgA, "GX", "1", d.item1);
        // S1 already holds R0 for item1, so R1, on the same item, is refused.
        DynamicObject s1 = d.scheme("S1", d.orgA, Collections.singletonList(old), d.orgB);
        list.billList().select(r1.getPkValue());
        assign(s1);
        assertEquals("error: 共享规则S1，针对股权转让:股权一已包含规则R0，不可重复加入规则R1。", last(list));

        DynamicObject r2 = d.rule("R2", d.orgA, "GX", "1", d.item2);
        // S3 shares with A and B while S1 shares with B. Picking both is refused because their org
        // ranges overlap on B.
        DynamicObject s3 = d.scheme("S3", d.orgA, Collections.emptyList(), d.orgA, d.orgB);
        list.billList().select(r2.getPkValue());
        assign(s1, s3);
        assertEquals("error: 共享方案S1、S3的共享组织范围存在交集。", last(list));

        // Scheme S4 of org B already applies RB for item2 to B01. S1 also shares with B01, so
        // adding R2, still selected and on item2, to S1 clashes.
        DynamicObject other = d.rule("RB", d.orgB, "GX", "1", d.item2);
        d.scheme("S4", d.orgB, Collections.singletonList(other), d.orgB);
        assign(s1);
        // Only the message's start is checked.
        assertTrue(last(list).startsWith("error: 共享方案S1的共享组织范围包含B01，针对股权转让：股权二 B01已加入另一共享方案S4并适用其中的规则RB"));
        // After the three refusals, S1 still holds only R0.
        assertEquals(Collections.singletonList(old.getPkValue()), d.schemeRules(s1));
    }
}

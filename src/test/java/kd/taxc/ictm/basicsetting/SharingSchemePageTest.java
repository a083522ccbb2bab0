/*
 * Tests the sharing-scheme card page. Each stored scheme is a card row in "planentity", and the
 * selected card's name, create org, rule entries and org entries are edited in the page model. It
 * covers adding with a code-rule number, save checks for name and rule clashes, a confirm before
 * switching away from a changed card, an edit lock between users, search, and the create-org, org
 * and rule pickers. setUp gives every test shared rules R1 and R2 of org A, and scheme S1 of org A
 * that holds R1 and shares with B.
 */
package kd.taxc.ictm.basicsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Search;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class SharingSchemePageTest {

    private static final String PAGE = "ictm_sharing_scheme_card";

    private RuleData d;
    private DynamicObject r1;
    private DynamicObject r2;
    private DynamicObject s1;

    @BeforeEach
    void setUp() {
        d = RuleData.setUp();
        r1 = d.rule("R1", d.orgA, "GX", "1", d.item1);
        r2 = d.rule("R2", d.orgA, "GX", "1", d.item2);
        s1 = d.scheme("S1", d.orgA, Collections.singletonList(r1), d.orgB);
    }

    /**
     * Finds stored schemes by number. The test that deletes a scheme uses an empty result to prove
     * it is gone.
     */
    private static List<DynamicObject> stored(String number) {
        return Store.find("ictm_sharing_scheme", new QFilter[]{new QFilter("number", "=", number)}, null);
    }

    private static String last(BaseView v) {
        return v.notifications().get(v.notifications().size() - 1);
    }

    /**
     * The card list control over "planentity".
     */
    private static CardEntry cards(BaseView v) {
        return v.getControl("planentity");
    }

    /** Job 6: the cards load; a scheme is added with a code-rule number, filled in, saved and deleted. */
    @Test
    void addSaveAndDeleteAScheme() {
        BaseView v = Host.openForm(PAGE);
        // S1 is the only card, and it is loaded as the selected one.
        assertEquals(1, v.getModel().getEntryRowCount("planentity"));
        assertEquals("方案S1", v.getModel().getValue("name"));
        assertEquals(d.orgA.getPkValue(), ((DynamicObject) v.getModel().getValue("createorg")).getPkValue());
        // The no-data panel is hidden because at least one scheme exists.
        assertFalse(v.isVisible("flexnodata"));

        // Adding appends a card at index 1 with the first code-rule number.
        assertTrue(v.invokeOperation("schemeadd").isSuccess());
        assertEquals(1, v.getModel().getEntryCurrentRowIndex("planentity"));
        assertEquals("000001", v.getModel().getValue("carnumber"));
        v.getModel().setValue("name", "新方案");
        // Row 0 of the new card's rule and org entries.
        v.getModel().setValue("rule", r2.getPkValue(), 0);
        v.getModel().setValue("org", d.orgA.getPkValue(), 0);
        assertTrue(v.invokeOperation("save").isSuccess());
        assertEquals("success: 保存成功。", last(v));
        DynamicObject saved = stored("000001").get(0);
        assertEquals("新方案", saved.getString("name"));
        assertEquals(d.orgA.getPkValue(), saved.getDynamicObject("createorg").getPkValue());
        assertEquals(Collections.singletonList(r2.getPkValue()), d.schemeRules(saved));
        // Both cards remain after the save.
        assertEquals(2, v.getModel().getEntryRowCount("planentity"));

        // Selecting card 0 now shows the new scheme.
        cards(v).select(0);
        assertEquals("新方案", v.getModel().getValue("name"));
        assertTrue(v.invokeOperation("schemedelete").isSuccess());
        // Deleting removes the stored record and its card, and the page falls back to S1.
        assertTrue(stored("000001").isEmpty());
        assertEquals(1, v.getModel().getEntryRowCount("planentity"));
        assertEquals("方案S1", v.getModel().getValue("name"));
        assertTrue(v.invokeOperation("schemeadd").isSuccess());
        // The number is handed out again once its scheme is gone.
        assertEquals("000001", v.getModel().getValue("carnumber"));
    }

    @Test
    void saveChecks() {
        // S2 of org A is named "方案S2", the name entered next.
        d.scheme("S2", d.orgA, Collections.emptyList(), d.orgA);
        DynamicObject r3 = d.rule("R3", d.orgA, "GX", "1", d.item1);
        BaseView v = Host.openForm(PAGE);
        v.getModel().setValue("name", "方案S2");
        // The operation itself reports success. The duplicate-name error shows only as a
        // notification.
        assertTrue(v.invokeOperation("save").isSuccess());
        assertEquals("error: 名称重复，请修改。", last(v));

        v.getModel().setValue("name", "方案一");
        // createNewEntryRow returns the new row's index, which is used as the row for R3. R1 and
        // R3 both cover item1, which gives the multiple-rules error.
        v.getModel().setValue("rule", r3.getPkValue(), v.getModel().createNewEntryRow("ruleentity"));
        v.invokeOperation("save");
        assertEquals("error: 针对股权转让：股权一，存在复数规则R1,R3，请修改。", last(v));

        // Removes R3's row, leaving R1 only.
        v.getModel().deleteEntryRow("ruleentity", 1);
        DynamicObject other = d.rule("RB", d.orgB, "GX", "1", d.item1);
        // S3 of org B already applies RB on item1 to B. S1 also shares with B, so saving is
        // refused.
        d.scheme("S3", d.orgB, Collections.singletonList(other), d.orgB);
        v.invokeOperation("save");
        assertEquals("error: 针对股权转让：股权一，B01：乙公司已加入共享方案S3：方案S3并适用其中的规则RB，请修改。", last(v));
        // None of the refused saves changed S1's stored name.
        assertEquals("方案S1", stored("S1").get(0).getString("name"));
    }

    @Test
    void switchingAChangedCardAsksFirst() {
        d.scheme("S2", d.orgB, Collections.emptyList(), d.orgB);
        BaseView v = Host.openForm(PAGE);
        // Edits card 0, S1.
        v.getModel().setValue("name", "改名");
        v.getModel().setValue("createorg", d.orgB.getPkValue());
        // Selecting another card while card 0 has changes asks for a confirmation first.
        cards(v).select(1);
        assertEquals("confirm: 检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", last(v));
        // Answering no stays on card 0 and keeps the edits. The new name also shows in the card's
        // carname column.
        v.answer(false);
        assertEquals(0, v.getModel().getEntryCurrentRowIndex("planentity"));
        assertEquals("改名", v.getModel().getValue("carname"));
        assertEquals(d.orgB.getPkValue(), ((DynamicObject) v.getModel().getValue("createorg")).getPkValue());

        cards(v).select(1);
        // Answering yes moves to S2 and drops the edits. Card 0 shows S1's stored name and its one
        // rule again, and org A returns when card 0 is selected again.
        v.answer(true);
        assertEquals(1, v.getModel().getEntryCurrentRowIndex("planentity"));
        assertEquals("方案S2", v.getModel().getValue("name"));
        assertEquals(d.orgB.getPkValue(), ((DynamicObject) v.getModel().getValue("createorg")).getPkValue());
        assertEquals("方案S1", v.getModel().getEntryRowEntity("planentity", 0).getString("carname"));
        assertEquals(1, v.getModel().getEntryRowEntity("planentity", 0).getDynamicObjectCollection("ruleentity").size());
        cards(v).select(0);
        assertEquals(d.orgA.getPkValue(), ((DynamicObject) v.getModel().getValue("createorg")).getPkValue());
    }

    @Test
    void aUserWithoutTaxpayerOrgsAddsASchemeWithoutCreateOrg() {
        // u2 has no grants, so the new scheme gets no create org and the card's create-org column
        // is blank.
        TestData.signIn(TestData.user("u2"), d.orgA);
        BaseView v = Host.openForm(PAGE);
        assertTrue(v.invokeOperation("schemeadd").isSuccess());
        assertNull(v.getModel().getValue("createorg"));
        assertEquals("", v.getModel().getValue("carcreateorg"));
    }

    @Test
    void aSchemeAnotherUserEditsIsLockedUntilHeLeaves() {
        DynamicObject u2 = TestData.user("u2");
        TestData.grant(u2, d.orgA);
        // u2 opens the page first and holds the lock on the selected scheme.
        TestData.signIn(u2, d.orgA);
        BaseView his = Host.openForm(PAGE);
        TestData.signIn(d.user, d.orgA);
        BaseView mine = Host.openForm(PAGE);
        // The second user is told who is editing. Save is disabled and the save operation fails.
        assertEquals("tip: u2正在编辑该记录，请稍后再试或联系系统管理员。", last(mine));
        assertFalse(mine.isEnabled("save1"));
        assertFalse(mine.invokeOperation("save").isSuccess());

        TestData.signIn(u2, d.orgA);
        his.getModel().setValue("name", "改名");
        // Closing with changes asks a confirmation first. Only the yes answer closes the page and
        // releases the lock.
        his.clickItem("toolbarap", "bar_close");
        assertFalse(his.isClosed());
        his.answer(true);
        assertTrue(his.isClosed());
        TestData.signIn(d.user, d.orgA);
        BaseView again = Host.openForm(PAGE);
        assertTrue(again.notifications().isEmpty());
        assertTrue(again.isEnabled("save1"));
    }

    @Test
    void searchByNameNumberAndCreateOrg() {
        d.scheme("S2", d.orgB, Collections.emptyList(), d.orgB);
        BaseView v = Host.openForm(PAGE);
        Search search = v.getControl("searchap");
        // "S2" suggests the scheme's name and number. "乙" suggests a create org's name.
        assertEquals(Arrays.asList("方案S2", "S2"), search.type("S2"));
        assertEquals(Collections.singletonList("乙公司"), search.type("乙"));
        search.enter("乙");
        assertEquals(1, v.getModel().getEntryCurrentRowIndex("planentity"));
        // The first enter jumps to card 1. A second enter reports that the last row was reached.
        search.enter("乙");
        assertEquals("tip: 已搜索到最后一行。", last(v));
    }

    @Test
    void pickersOfCreateOrgOrgAndRule() {
        // Org C has no grant, and R9 is a self-use rule.
        TestData.taxpayerOrg("C01", "丙公司", "91C");
        d.rule("R9", d.orgA, "ZY", "1", d.item2);
        BaseView v = Host.openForm(PAGE);
        // The create-org picker lists A and B. Row 0's org picker lists only A. The rule picker
        // lists R2, but not R1, already in S1, nor the self-use R9.
        assertEquals(Arrays.asList(d.orgA.getPkValue(), d.orgB.getPkValue()), ids(RuleData.shown(v.f7("createorg"))));
        assertEquals(Collections.singletonList(d.orgA.getPkValue()), ids(RuleData.shown(v.f7("org", 0))));
        assertEquals(Collections.singletonList(r2.getPkValue()), ids(RuleData.shown(v.f7("rule", 0))));

        // Clearing the create org empties the rule value but keeps its row. The rule picker is
        // then refused with an error.
        v.getModel().setValue("createorg", null);
        assertEquals(1, v.getModel().getEntryRowCount("ruleentity"));
        assertNull(v.getModel().getValue("rule", 0));
        assertNull(v.f7("rule", 0));
        assertEquals("error: 请先选择创建组织。", last(v));
    }

    private static List<Object> ids(List<DynamicObject> records) {
        return records.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}

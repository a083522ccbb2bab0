/*
 * Drives the ledger forms through Host and Store. One test covers the other-transaction detail
 * form's org defaults and save permission. The others cover the related-financing form's save, its
 * like-record confirmation and its in-year date checks. Each test starts from Host.reset with a
 * user signed in to a taxpayer org and one enabled related party. Results are read as "kind: text"
 * notifications and as queries on the store.
 */
package kd.taxc.ictm.associatedledger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.AbstractFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class LedgerFormTest {

    private static final String FINANCING = "ictm_related_financing";
    /**
     * Last calendar year, fixed when the class loads. fill sets the financing year to its Jan 1.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

    private DynamicObject user;
    private DynamicObject org;
    private DynamicObject party;

    @BeforeEach
    void setUp() {
        Host.reset();
        user = TestData.user("u1");
        org = TestData.taxpayerOrg("O1", "组织一", "91110000000000001X");
        // A grant with no entity or item, so the org counts as permitted but the save item tested
        // later is still missing.
        TestData.grant(user, org);
        TestData.signIn(user, org);
        party = Store.add("ictm_related_party", "number", "P1", "name", "关联方甲", "enable", "1");
    }

    @Test
    void newLedgerGetsTaxOrgAndLastYearAndViewWithoutPermissionCannotSave() {
        BaseView view = Host.openForm("ictm_other_transdetail");
        assertEquals(org.getLong("id"), view.getModel().getDataEntity().getLong("taxorg.id"));
        // If run in year N, addYears gives a date in N-1, and truncate cuts it to Jan 1 of N-1 at
        // midnight.
        assertEquals(DateUtils.truncate(DateUtils.addYears(new Date(), -1), Calendar.YEAR), view.getModel().getValue("year"));
        DynamicObject other = TestData.taxpayerOrg("O2", "组织二", "91110000000000002X");
        view.getModel().setValue("org", other.getLong("id"));
        assertEquals(other.getLong("id"), view.getModel().getDataEntity().getLong("taxorg.id"));
        view.getModel().setValue("relatedparty", party.getLong("id"));
        view.getModel().setValue("transamount", 10);
        view.clickItem("tbmain", "btnsave");
        long id = view.getModel().getDataEntity().getLong("id");
        // The stored record, not only the model, must carry the second org's tax org.
        assertEquals(other.getLong("id"), Store.load("ictm_other_transdetail", id).getLong("taxorg.id"));

        ListView list = Host.openList("ictm_other_transdetail");
        // Read-only views opened from the list: without the item grant save is disabled, and a
        // view opened after the grant has it enabled.
        assertFalse(showInView(list, id).isEnabled("btnsave"));
        TestData.grant(user, org, "ictm_other_transdetail", "4715a0df000000ac");
        assertTrue(showInView(list, id).isEnabled("btnsave"));
    }

    @Test
    void financingSaveNotifiesParentAndAsksBeforeSavingALikeRecord() {
        BaseView first = fill(Host.openForm(FINANCING));
        assertTrue(first.invokeOperation("save").isSuccess());
        assertTrue(first.isClosed());
        assertTrue(Host.home().notifications().contains("success: 保存成功。"));

        BaseView second = fill(Host.openForm(FINANCING));
        // A like record is not stored until the user confirms; answering yes stores it and closes
        // the form.
        assertFalse(second.invokeOperation("save").isSuccess());
        assertEquals("confirm: 检测到交易疑似重复，请确认是否保存", last(second));
        assertEquals(1, stored().size());
        second.answer(true);
        assertEquals(2, stored().size());
        assertTrue(second.isClosed());
    }

    @Test
    void financingDateChecks() {
        BaseView view = fill(Host.openForm(FINANCING));
        // Each step changes one date and checks only the latest message.
        view.getModel().setValue("yearstartdate", YEAR + "-03-01");
        assertFalse(view.invokeOperation("save").isSuccess());
        assertEquals("error: 年内占用截止日为空。", last(view));
        view.getModel().setValue("yearstartdate", null);
        view.getModel().setValue("yearenddate", YEAR + "-03-01");
        view.invokeOperation("save");
        assertEquals("error: 年内占用起始日为空。", last(view));
        view.getModel().setValue("yearstartdate", (YEAR - 1) + "-12-31");
        view.invokeOperation("save");
        assertEquals("error: 年内占用起始日位于年度开始前。", last(view));
        view.getModel().setValue("yearstartdate", YEAR + "-02-01");
        view.getModel().setValue("yearenddate", (YEAR + 1) + "-01-01");
        view.invokeOperation("save");
        assertEquals("error: 年内占用截止日位于年度结束后。", last(view));
        // The start is still Feb 1 from the step before, so Jan 31 ends before it.
        view.getModel().setValue("yearenddate", YEAR + "-01-31");
        view.invokeOperation("save");
        assertEquals("error: 年内占用截止日位于年内占用起始日前。", last(view));
        assertTrue(stored().isEmpty());
        // An end equal to the start is accepted, so a one-day range passes.
        view.getModel().setValue("yearenddate", YEAR + "-02-01");
        assertTrue(view.invokeOperation("save").isSuccess());
    }

    @Test
    void financingWithEmptyOrgPartyAndDescriptionIsSaved() {
        BaseView view = Host.openForm(FINANCING);
        // Saved without fill, so year, party, amounts and description all stay empty and the org
        // is cleared.
        view.getModel().setValue("org", null);
        assertTrue(view.invokeOperation("save").isSuccess());
        assertEquals(1, stored().size());
    }

    @Test
    void financingSaveZeroesEmptyPrincipalIgnoresItselfAndCancelKeepsEditing() {
        BaseView first = fill(Host.openForm(FINANCING));
        // The cleared principal is stored as zero. compareTo ignores scale.
        first.getModel().setValue("principalamount", null);
        first.invokeOperation("save");
        DynamicObject saved = stored().get(0);
        assertEquals(0, BigDecimal.ZERO.compareTo(saved.getBigDecimal("principalamount")));

        BaseView edit = Host.openForm(FINANCING, saved.getPkValue(), null);
        // Re-saving the stored record after an edit gives no prompt, so a record is not matched
        // against itself.
        edit.getModel().setValue("principalamount", 500);
        assertTrue(edit.invokeOperation("save").isSuccess());

        BaseView like = fill(Host.openForm(FINANCING));
        like.invokeOperation("save");
        // Answering no keeps the form open and stores nothing. The prompt comes even though this
        // form has no principal and the stored record has 500.
        like.answer(false);
        assertFalse(like.isClosed());
        assertEquals(1, stored().size());
    }

    /**
     * Sets only year, party, interest and description, so any two filled forms are alike.
     */
    private BaseView fill(BaseView view) {
        view.getModel().setValue("year", YEAR + "-01-01");
        view.getModel().setValue("relatedparty", party.getLong("id"));
        view.getModel().setValue("interestamount", 100);
        view.getModel().setValue("transactiondesc", "借款");
        return view;
    }

    private static AbstractFormView showInView(ListView list, long id) {
        BillShowParameter param = new BillShowParameter();
        param.setFormId("ictm_other_transdetail");
        param.setPkId(id);
        param.setStatus(OperationStatus.VIEW);
        list.showForm(param);
        return list.lastShown();
    }

    private static List<DynamicObject> stored() {
        return Store.find(FINANCING, new QFilter[0], null);
    }

    /**
     * Latest notification, or null if there is none.
     */
    private static String last(AbstractFormView view) {
        List<String> messages = view.notifications();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}

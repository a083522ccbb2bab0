/*
 * Tests the rule-config bill form: its default org and org F7, how rule purpose, transaction type
 * and item drive the dependent fields, combos and F7 filters, and the checks that save applies for
 * each purpose. Each test opens a fresh form over RuleData's records. F7 contents are read by
 * running the picker's own QFilters through RuleData.shown, and combo items through the control's
 * ComboItems.
 */
package kd.taxc.ictm.basicsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.base.BaseView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.TestData;

class DeclareRuleConfigTest {

    private RuleData d;

    @BeforeEach
    void setUp() {
        d = RuleData.setUp();
    }

    /**
     * Casts the control to ComboEdit and returns its item values in order.
     */
    private static List<String> items(Control combo) {
        return ((ComboEdit) combo).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    /** Job 1: the default org; purpose, type and item drive the dependent fields, combos and F7 filters. */
    @Test
    void editRule() {
        BaseView v = Host.openForm("ictm_declare_rule_config");
        // The form defaults to org A, the org the user is signed in to.
        assertEquals(d.orgA.getPkValue(), ((DynamicObject) v.getModel().getValue("org")).getPkValue());
        // The direction combo stays empty until a transaction type is chosen.
        assertTrue(items(v.getControl("transactiondirection")).isEmpty());
        // Org C has no grant, so the org F7 still lists only A and B.
        TestData.taxpayerOrg("C01", "丙公司", "91C");
        assertEquals(Arrays.asList(d.orgA.getPkValue(), d.orgB.getPkValue()), RuleData.shown(v.f7("org")).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList()));

        v.getModel().setValue("rulepurpose", d.rpt.getPkValue());
        // RPT has two child types: incomeType and transferType.
        assertEquals(2, RuleData.shown(v.f7("transactiontype")).size());
        v.getModel().setValue("transactiontype", d.incomeType.getPkValue());
        // incomeType, stored with a fixed id, offers directions "2" and "3".
        assertEquals(Arrays.asList("2", "3"), items(v.getControl("transactiondirection")));
        v.getModel().setValue("transactiondirection", "2");
        // Switching to transferType replaces the items with "0" and "1". It also clears the chosen
        // "2", which is not among them.
        v.getModel().setValue("transactiontype", d.transferType.getPkValue());
        assertEquals(Arrays.asList("0", "1"), items(v.getControl("transactiondirection")));
        assertNull(v.getModel().getValue("transactiondirection"));
        // The content F7 lists only the children of the chosen type.
        assertEquals(Arrays.asList(d.content.getPkValue()), RuleData.shown(v.f7("transactioncontent")).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList()));

        // Only the data source linked to this peek rule appears in the table F7. The unlinked
        // "other" source is excluded.
        DynamicObject peek = Store.add("tctb_datasource_peek_rule", "billno", "RULE-RPTM-RPTF-001");
        DynamicObject source = Store.add("tctb_datasource", "name", "ictm_other_transdetail", "peekrule", peek.getPkValue());
        DynamicObject other = Store.add("tctb_datasource", "name", "其他");
        assertEquals(Arrays.asList(source.getPkValue()), RuleData.shown(v.f7("table", 0)).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList()));
        // The second row uses an explicit row index. The first setValue relies on the row just
        // created.
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("table", source.getPkValue());
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("table", other.getPkValue(), 1);
        // A row on the linked source gets only "zjqs", and it is set as the default. A row on the
        // other source gets both items.
        assertEquals(Arrays.asList("zjqs"), items(v.getFlexControl("datatype", 0)));
        assertEquals(Arrays.asList("zjqs", "cysldsqs"), items(v.getFlexControl("datatype", 1)));
        assertEquals("zjqs", v.getModel().getValue("datatype", 0));

        // Switching the purpose to EP clears the type and removes every entry row.
        v.getModel().setValue("rulepurpose", d.ep.getPkValue());
        assertNull(v.getModel().getValue("transactiontype"));
        assertEquals(0, v.getModel().getEntryRowCount("entryentity"));
        assertEquals(Arrays.asList(d.item1.getPkValue(), d.item2.getPkValue()), RuleData.shown(v.f7("itemname")).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList()));
        // Picking an item fills bizname from the item's projectname.
        v.getModel().setValue("itemname", d.item1.getPkValue());
        assertEquals("股权一", v.getModel().getValue("bizname"));
    }

    @Test
    void contentNeedsTransactionType() {
        BaseView v = Host.openForm("ictm_declare_rule_config");
        v.getModel().setValue("rulepurpose", d.rpt.getPkValue());
        // Without a type, the content F7 is refused: it returns null and posts an error. The table
        // F7 is refused too.
        assertNull(v.f7("transactioncontent"));
        assertTrue(v.notifications().contains("error: 请先录入交易类型。"));
        assertNull(v.f7("table", 0));
    }

    /** Job 2: an RPT rule needs its type, content, direction and business name (bizname). */
    @Test
    void saveChecksWhatThePurposeRequires() {
        BaseView v = Host.openForm("ictm_declare_rule_config");
        v.getModel().setValue("rulepurpose", d.rpt.getPkValue());
        // An empty RPT rule fails to save, with one error for the type and one for the business
        // name.
        assertFalse(v.invokeOperation("save").isSuccess());
        assertTrue(v.notifications().contains("error: 请按要求填写交易类型"));
        assertTrue(v.notifications().contains("error: 请按要求填写业务名称"));

        v.getModel().setValue("transactiontype", d.transferType.getPkValue());
        // Content takes an array of ids.
        v.getModel().setValue("transactioncontent", new Object[]{d.content.getPkValue()});
        v.getModel().setValue("transactiondirection", "0");
        v.getModel().setValue("bizname", "设备销售");
        assertTrue(v.invokeOperation("save").isSuccess());
        // Reloading confirms that the bill was persisted with the entered bizname.
        assertEquals("设备销售", Store.load("ictm_declare_rule_config", v.getModel().getDataEntity().getLong("id")).getString("bizname"));
    }

    @Test
    void saveOfAnEpRuleNeedsOnlyItsItem() {
        BaseView v = Host.openForm("ictm_declare_rule_config");
        v.getModel().setValue("rulepurpose", d.ep.getPkValue());
        assertFalse(v.invokeOperation("save").isSuccess());
        // For EP, the item name is the only error.
        assertEquals(Arrays.asList("error: 请按要求填写项目名称"), v.notifications());
        v.getModel().setValue("itemname", d.item1.getPkValue());
        // The item alone is enough, because picking it also fills bizname.
        assertTrue(v.invokeOperation("save").isSuccess());
    }
}

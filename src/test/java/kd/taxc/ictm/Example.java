/*
 * Seeds the business-definition records a related-party card refers to, fills the card through its
 * model, saves it, and reports from the reloaded record rather than the form. Host.reset runs
 * first, as TestData requires, and sign-in comes before the card is opened.
 */
package kd.taxc.ictm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mvc.base.BaseView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.taxc.ictm.formplugin.constant.RelatedPartyConstant;

/**
 * The start: opens the related-party card (ictm_related_party) through the stand-in host, enters a related
 * party, saves it and prints the saved record and the messages shown.
 */
public final class Example {

    /**
     * Id of the company type entry. The id-type entry takes the id that
     * RelatedPartyConstant.TYPEID_IDTYPE_YYZZ_MAP maps this to, so the two must match.
     */
    private static final long COMPANY_TYPE_ID = 1899377451617086464L;

    private Example() {
    }

    public static void main(String[] args) {
        Host.reset();
        TestData.signIn(TestData.user("demo"), TestData.org("100", "示例集团"));
        // Two definition groups, one for related-party types and one for countries and areas. The
        // entries below point to them through bizdef.
        DynamicObject types = Store.add("tpo_ictm_bizdef", "number", "GLFXX-01", "name", "关联方信息", "enable", "1");
        DynamicObject areas = Store.add("tpo_ictm_bizdef", "number", "GJDQ-01", "name", "国家（地区）", "enable", "1");
        DynamicObject company = Store.add("tpo_ictm_bizdef_entry", "id", COMPANY_TYPE_ID, "bizdef", types, "number", "1",
                "projectname", "企业");
        // Child of the company type through parent. The card never sets idtype itself, so the
        // printout shows whatever the stored record holds for it.
        Store.add("tpo_ictm_bizdef_entry", "id", RelatedPartyConstant.TYPEID_IDTYPE_YYZZ_MAP.get(COMPANY_TYPE_ID), "bizdef", types,
                "parent", company, "number", "102", "projectname", "营业执照");
        DynamicObject china = Store.add("tpo_ictm_bizdef_entry", "bizdef", areas, "number", "156", "projectname", "中国");

        BaseView card = Host.openForm("ictm_related_party");
        IDataModel model = card.getModel();
        model.setValue("number", "GLF001");
        model.setValue("name", "示例关联企业");
        model.setValue("type", company.getPkValue());
        model.setValue("area", china.getPkValue());
        model.setValue("idnumber", "91110000MA00000001");
        OperationResult result = card.invokeOperation("save");

        System.out.println("save: " + (result.isSuccess() ? "succeeded" : "failed"));
        // Reloads by the id the model carries after the save. A null result skips the record
        // printout.
        DynamicObject saved = Store.load("ictm_related_party", model.getDataEntity().getLong("id"));
        if (saved != null) {
            System.out.println("saved record: " + saved.getString("number") + " " + saved.getString("name")
                    + ", type " + saved.getString("type.projectname") + ", area " + saved.getString("area.projectname")
                    + ", id type " + saved.getString("idtype.projectname") + " (" + card.caption("idnumber") + " "
                    + saved.getString("idnumber") + "), enable " + saved.getString("enable") + ", status " + saved.getString("status"));
            System.out.println("as stored: " + saved);
        }
        // Joins every notification the card showed with "; ".
        System.out.println("messages shown: " + (card.notifications().isEmpty() ? "none" : String.join("; ", card.notifications())));
    }
}

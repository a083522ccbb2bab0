// Stand-in for the host platform: the list of an entity (its list plug-ins, the bill list "billlistap", the toolbar "toolbarap", filter columns).
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.AbstractFormView;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Metadata;
import kd.bos.standin.Operations;
import kd.bos.standin.Store;

public class ListView extends AbstractFormView {

    public static final String BILLLIST = "billlistap";
    public static final String TOOLBAR = "toolbarap";

    private final BillList billList;
    private final List<String> filterColumns = new ArrayList<>();

    public ListView(ListShowParameter param, AbstractFormView parent) {
        super(Metadata.form(param.getBillFormId()), param, parent);
        putControl(new Toolbar(TOOLBAR, this, null));
        addControls(null, meta.listControls);
        billList = new BillList(BILLLIST, this, listEntity(), param.getListFilterParameter());
        putControl(billList);
    }

    /** The entity shown: the list's own, or the one a list form's "billlistap" names in "listControls". */
    private String listEntity() {
        return meta.listControls.stream().filter(c -> BILLLIST.equals(c.key) && c.json.getString("entity") != null)
                .map(c -> c.json.getString("entity")).findFirst().orElse(meta.id);
    }

    public String getBillFormId() {
        return meta.id;
    }

    @Override
    protected List<String> pluginClasses() {
        return meta.listPlugins;
    }

    @Override
    protected void loadData() {
        newData(new MainEntityType(param.getFormId()));
    }

    /** After opening: the filter container with the entity's "filterColumns"; their defaults filter the list. */
    @Override
    protected void start() {
        super.start();
        List<FilterColumn> columns = new ArrayList<>();
        if (meta.json.getJSONArray("filterColumns") != null) {
            filterColumns.addAll(meta.json.getJSONArray("filterColumns").toJavaList(String.class));
        }
        for (String field : filterColumns) {
            columns.add(new CommonFilterColumn(field));
        }
        FilterContainerInitArgs args = new FilterContainerInitArgs(columns);
        listPlugins().forEach(p -> p.filterContainerInit(args));
        for (FilterColumn c : columns) {
            String value = ((CommonFilterColumn) c).getDefaultValue();
            if (value != null) {
                setFilterValue(c.getFieldName(), value);
            }
        }
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return billList.getSelectedRows();
    }

    /** new/modify/copy open the bill form; refresh re-reads; other operations run on the selected records. */
    @Override
    protected OperationResult doOperation(String type, String operateKey, OperateOption option) {
        switch (type) {
            case "new":
                showBill(meta.id, null);
                return new OperationResult();
            case "modify":
                showBill(meta.id, billList.getCurrentSelectedRowInfo().getPrimaryKeyValue());
                return new OperationResult();
            case "copy":
                showBill(meta.id, null, billList.getCurrentSelectedRowInfo().getPrimaryKeyValue());
                return new OperationResult();
            case "refresh":
                return new OperationResult();
            default:
                List<DynamicObject> records = new ArrayList<>();
                for (ListSelectedRow row : billList.getSelectedRows()) {
                    records.add(Store.load(meta.id, Long.parseLong(row.getPrimaryKeyValue().toString())));
                }
                return Operations.execute(operateKey, meta.id, records.toArray(new DynamicObject[0]), option);
        }
    }

    // ---- Driver ----

    public BillList billList() {
        return billList;
    }

    /** The user opens the F7 of a filter field in the filter container; returns the filters the plug-ins added. */
    public List<QFilter> filterF7(String fieldName) {
        BeforeFilterF7SelectEvent e = new BeforeFilterF7SelectEvent(this, column(fieldName));
        listPlugins().forEach(p -> p.filterContainerBeforeF7Select(e));
        return e.getQfilters();
    }

    /** The user opens the values of a filter column; returns the filters the plug-ins added. */
    public List<QFilter> columnFilter(String fieldName) {
        SetFilterEvent e = new SetFilterEvent(this, column(fieldName), new ArrayList<>());
        listPlugins().forEach(p -> p.filterColumnSetFilter(e));
        return e.getQFilters();
    }

    /** The user picks values in a filter column (none clears it). */
    public void setFilterValue(String fieldName, Object... values) {
        billList.getControlFilters().getFilters().put(column(fieldName), new ControlFilter(new ArrayList<>(Arrays.asList(values))));
    }

    /** A column of the entity's "filterColumns": the user can pick in no other. */
    private String column(String fieldName) {
        if (!filterColumns.contains(fieldName)) {
            throw new IllegalArgumentException(meta.id + " has no filter column " + fieldName);
        }
        return fieldName;
    }
}

// Stand-in for the host platform: the list control showing an entity's records through its filters, with selected rows.
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataListener;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.AbstractFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class BillList extends Control {

    private final String entityId;
    private final ListFilterParameter filterParameter;
    private final ControlFilters controlFilters = new ControlFilters();
    private final List<SetFilterListener> setFilterListeners = new ArrayList<>();
    private final List<PackageDataListener> packageDataListeners = new ArrayList<>();
    private final List<ListRowClickListener> rowClickListeners = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow current;

    public BillList(String key, AbstractFormView view, String entityId, ListFilterParameter filterParameter) {
        super(key, view);
        this.entityId = entityId;
        this.filterParameter = filterParameter;
    }

    public String getEntityId() {
        return entityId;
    }

    public ListFilterParameter getFilterParameter() {
        return filterParameter;
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public void addSetFilterListener(SetFilterListener listener) {
        setFilterListeners.add(listener);
    }

    public void addPackageDataListener(PackageDataListener listener) {
        packageDataListeners.add(listener);
    }

    public void addListRowClickListener(ListRowClickListener listener) {
        rowClickListeners.add(listener);
    }

    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.addAll(selectedRows);
        return rows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return current;
    }

    public void clearSelection() {
        selectedRows.clear();
        current = null;
    }

    /** The stand-in reads the records anew each time they are asked for, so there is nothing to reload. */
    public void refresh() {
    }

    public void refreshData() {
    }

    /** Driver: the records shown, read through the list's filters, its filter columns and the setFilter listeners. */
    public List<DynamicObject> records() {
        List<QFilter> filters = new ArrayList<>(filterParameter.getQFilters());
        if (filterParameter.getFilter() != null) {
            filters.add(filterParameter.getFilter());
        }
        controlFilters.getFilters().forEach((field, f) -> {
            if (f.getValue() != null && !f.getValue().isEmpty()) {
                filters.add(new QFilter(field, "in", f.getValue()));
            }
        });
        SetFilterEvent e = new SetFilterEvent(this, null, filters);
        for (SetFilterListener l : new ArrayList<>(setFilterListeners)) {
            l.setFilter(e);
        }
        view.listPlugins().forEach(p -> p.setFilter(e));
        return Store.find(entityId, filters.toArray(new QFilter[0]), null);
    }

    /** Driver: the records as shown, one map of column (the entity's non-entry fields) to value after packageData. */
    public List<Map<String, Object>> rows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<DynamicObject> records = records();
        BeforePackageDataEvent before = new BeforePackageDataEvent(this);
        view.listPlugins().forEach(p -> p.beforePackageData(before));
        for (DynamicObject record : records) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (IDataEntityProperty p : Metadata.form(entityId).entityType.getProperties()) {
                if (!(p instanceof EntryProp)) {
                    PackageDataEvent e = new PackageDataEvent(new ColumnDesc(p.getName()), record, record.get(p.getName()), new HashSet<>());
                    packageDataListeners.forEach(l -> l.packageData(e));
                    view.listPlugins().forEach(l -> l.packageData(e));
                    row.put(p.getName(), e.getFormatValue());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** Driver: the user selects the records of these ids (the last one is the current row). */
    public void select(Object... pks) {
        clearSelection();
        for (Object pk : pks) {
            DynamicObject record = Store.load(entityId, Long.parseLong(pk.toString()));
            IDataEntityProperty status = record.getDynamicObjectType().getProperty("billstatus");
            current = new ListSelectedRow(record.getPkValue(), status == null ? null : record.getString("billstatus"));
            selectedRows.add(current);
            for (ListRowClickListener l : new ArrayList<>(rowClickListeners)) {
                l.listRowClick(new ListRowClickEvent(this));
            }
        }
    }

    /** Driver: the user clicks the hyperlink of a field in the row of that record. */
    public void clickHyperLink(Object pk, String fieldName) {
        List<DynamicObject> records = records();
        int index = 0;
        while (index < records.size() && !records.get(index).getPkValue().toString().equals(pk.toString())) {
            index++;
        }
        if (index == records.size()) {
            throw new IllegalArgumentException("record " + pk + " is not shown in the list");
        }
        select(pk);
        view.billListHyperLinkClick(new BillListHyperLinkClickEvent(this, fieldName, records.get(index)));
    }
}

// Stand-in for the host platform: a report's list; runs the query plug-in over the report form's filter fields.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.AbstractFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.standin.Plugins;

/**
 * This stub builds the query parameter itself from every field of the filter form's record except
 * id; a multi-base-data field is passed as the collection of the records it references. It calls
 * the report plug-ins, then runs the query plug-in named by reportQueryPlugin in the metadata,
 * with null as its second argument. The returned data set becomes rows with one property per field
 * name, and clickHyperLink reads its row from the last query().
 */
public class ReportList extends Control {

    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private List<AbstractReportColumn> columns = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();

    public ReportList(String key, AbstractFormView view) {
        super(key, view);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    /** Stand-in: on opening, the plug-ins' default filters are put into the report form's filter fields. */
    public void initDefaultQueryParam() {
        ReportQueryParam param = new ReportQueryParam();
        for (AbstractFormPlugin p : view.plugins()) {
            if (p instanceof AbstractReportFormPlugin) {
                ((AbstractReportFormPlugin) p).initDefaultQueryParam(param);
            }
        }
        for (FilterItemInfo item : param.getFilter().getFilterItems()) {
            if (view.getModel().getDataEntity().getDynamicObjectType().findProperty(item.getPropName()) != null) {
                view.getModel().setValue(item.getPropName(), item.getValue());
            }
        }
    }

    /** Driver: the user runs the query; returns the rows (all columns, hidden ones too). */
    public List<DynamicObject> query() {
        ReportQueryParam param = new ReportQueryParam();
        DynamicObject filter = view.getModel().getDataEntity();
        for (IDataEntityProperty p : filter.getDynamicObjectType().getProperties()) {
            if (!"id".equals(p.getName())) {
                FilterItemInfo item = new FilterItemInfo();
                item.setPropName(p.getName());
                item.setValue(filter.get(p.getName()));
                if (p instanceof MulBasedataProp) {
                    DynamicObjectCollection refs = new DynamicObjectCollection();
                    filter.getDynamicObjectCollection(p.getName()).forEach(r -> refs.add(r.getDynamicObject("fbasedataid")));
                    item.setValue(refs);
                }
                param.getFilter().getFilterItems().add(item);
            }
        }
        for (AbstractFormPlugin p : view.plugins()) {
            if (p instanceof AbstractReportFormPlugin) {
                ((AbstractReportFormPlugin) p).beforeQuery(param);
            }
        }
        AbstractReportListDataPlugin queryPlugin = Plugins.create(view.getMetadata().json.getString("reportQueryPlugin"));
        DataSet dataSet = queryPlugin.query(param, null);
        String[] names = dataSet.getRowMeta().getFieldNames();
        DynamicObjectType rowType = new DynamicObjectType(view.getEntityId());
        columns = new ArrayList<>();
        for (String name : names) {
            rowType.getProperties().add(new FieldProp("object", name, null));
            columns.add(new ReportColumn(name));
        }
        for (AbstractFormPlugin p : view.plugins()) {
            if (p instanceof AbstractReportFormPlugin) {
                ((AbstractReportFormPlugin) p).afterCreateColumn(new CreateColumnEvent(this, columns));
            }
        }
        rows = new ArrayList<>();
        for (Row r : dataSet) {
            DynamicObject row = new DynamicObject(rowType);
            for (String name : names) {
                row.set(name, r.get(name));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Driver: the columns of the last query, as the plug-ins left them (hidden ones say isHide). */
    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    /** Driver: the user clicks the hyperlink of a field in a row of the last query. */
    public void clickHyperLink(int rowIndex, String fieldName) {
        for (HyperLinkClickListener l : new ArrayList<>(hyperListeners)) {
            l.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, rows.get(rowIndex)));
        }
    }
}

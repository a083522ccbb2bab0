// Stand-in for the host platform: a shown form: its plug-ins, model, controls, messages and child forms; opened from metadata by id.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.report.ReportList;
import kd.bos.standin.AppParams;
import kd.bos.standin.FormMetadata;
import kd.bos.standin.Model;
import kd.bos.standin.Operations;
import kd.bos.standin.Plugins;
import kd.bos.standin.Store;

public abstract class AbstractFormView implements IFormView {

    private static final String CONFIRMED = "standin.confirmed";
    private static int pages;

    protected final FormMetadata meta;
    protected final FormShowParameter param;
    private final AbstractFormView parent;
    private final String pageId;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Control> rowControls = new HashMap<>();
    protected final Model model;
    private final Map<String, String> cache = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, String> captions = new HashMap<>();
    private final List<AbstractFormView> shown = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private ConfirmCallBackListener confirmListener;
    private MessageBoxOptions confirmOptions;

    protected AbstractFormView(FormMetadata meta, FormShowParameter param, AbstractFormView parent) {
        this.meta = meta;
        this.param = param;
        this.parent = parent;
        this.pageId = param.getPageId() != null ? param.getPageId() : "page" + (++pages);
        this.model = new Model(this, null);
    }

    /** Opens a form: a list for a ListShowParameter, else the form of the parameter's form id. */
    public static AbstractFormView open(FormShowParameter param, AbstractFormView parent) {
        AbstractFormView view = param instanceof ListShowParameter ? new ListView((ListShowParameter) param, parent)
                : new BaseView(param, parent);
        view.start();
        return view;
    }

    /** Creates the plug-ins and runs the opening lifecycle they override. */
    protected void start() {
        for (String className : pluginClasses()) {
            AbstractFormPlugin plugin = Plugins.create(className);
            plugin.setView(this);
            plugins.add(plugin);
        }
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(this, param);
        plugins.forEach(p -> p.preOpenForm(pre));
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(new EventObject(this)));
        loadData();
        plugins.forEach(p -> p.beforeBindData(new EventObject(this)));
        plugins.forEach(p -> p.afterBindData(new EventObject(this)));
        for (Control c : new ArrayList<>(controls.values())) {
            if (c instanceof ReportList) {
                ((ReportList) c).initDefaultQueryParam();
            }
        }
    }

    protected abstract List<String> pluginClasses();

    protected abstract void loadData();

    /** A new record of the form's entity (a parameter form's: the stored parameters; a copy of the parameter's copy pk); then afterCreateNewData. */
    protected void newData(DynamicObjectType type) {
        BizDataEventArgs e = new BizDataEventArgs(this);
        model.setCreating(true);
        plugins.forEach(p -> p.createNewData(e));
        Object copyPk = param instanceof BillShowParameter ? ((BillShowParameter) param).getCopyPkId() : null;
        model.setDataEntity("param".equals(meta.type) ? AppParams.load(meta)
                : copyPk != null ? Store.copyAsNew(meta.id, Long.parseLong(copyPk.toString())) : new DynamicObject(type));
        plugins.forEach(p -> p.afterCreateNewData(new EventObject(this)));
        model.setCreating(false);
    }

    /** The controls of the fields (basedata, combo, entry), then those of the metadata list given. */
    protected void addControls(DynamicObjectType type, List<FormMetadata.Control> declared) {
        for (IDataEntityProperty p : type == null ? new ArrayList<IDataEntityProperty>() : type.getProperties()) {
            if (p instanceof BasedataProp || p instanceof MulBasedataProp) {
                controls.put(p.getName(), new BasedataEdit(p.getName(), this, p));
            } else if (p instanceof ComboProp) {
                controls.put(p.getName(), new ComboEdit(p.getName(), this, (ComboProp) p));
            } else if (p instanceof EntryProp) {
                controls.put(p.getName(), new EntryGrid(p.getName(), this));
                addControls(((EntryProp) p).getItemType(), new ArrayList<>());
            }
        }
        for (FormMetadata.Control c : declared) {
            controls.put(c.key, newControl(c.key, c.type, c.json));
        }
    }

    private Control newControl(String key, String type, JSONObject json) {
        switch (type == null ? "" : type) {
            case "billlist":
                return new BillList(key, this, json.getString("entity"), new ListFilterParameter());
            case "toolbar":
                return new Toolbar(key, this, json.getJSONObject("items"));
            case "cardentry":
                return new CardEntry(key, this);
            case "entrygrid":
                return new EntryGrid(key, this);
            case "search":
                return new Search(key, this);
            case "reportlist":
                return new ReportList(key, this);
            default:
                return new Control(key, this);
        }
    }

    protected void putControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public List<AbstractFormPlugin> plugins() {
        return plugins;
    }

    /** The plug-ins that are list plug-ins (a list's events go to them). */
    public List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> list = new ArrayList<>();
        for (AbstractFormPlugin p : plugins) {
            if (p instanceof AbstractListPlugin) {
                list.add((AbstractListPlugin) p);
            }
        }
        return list;
    }

    public FormMetadata getMetadata() {
        return meta;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getEntityId() {
        return meta.id;
    }

    /**
     * The page cache here is a plain map that lives only as long as this view object, whereas the
     * platform keeps a page's cache on the server under its page id across the requests of that
     * page.
     */
    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends FormShowParameter> T getFormShowParameter() {
        return (T) param;
    }

    /** The control of that key; a key the form does not declare gets a plain control (a button). */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> new Control(k, this));
    }

    @Override
    public Control getFlexControl(String key, int rowIndex) {
        Control field = getControl(key);
        return field instanceof ComboEdit ? rowControls.computeIfAbsent(key + "#" + rowIndex, k -> new ComboEdit((ComboEdit) field)) : field;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    /**
     * This does nothing in this stub, whereas the platform sends the field's current value to the
     * client so the control redraws.
     */
    @Override
    public void updateView(String key) {
    }

    /** Keeps the zh_CN caption of a {"caption": {"zh_CN": ...}} update. */
    @Override
    @SuppressWarnings("unchecked")
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        // This stub keeps only the zh_CN caption and drops every other key and locale, whereas the
        // platform passes the whole metadata update on to the control on the client.
        Object caption = metadata.get("caption");
        if (caption instanceof Map) {
            captions.put(key, String.valueOf(((Map<String, Object>) caption).get("zh_CN")));
        }
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add("message: " + message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        for (OperateInfo info : result.getAllErrorOrValidateInfo()) {
            showErrorNotification(info.getMessage());
        }
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        notifications.add("confirm: " + message);
        confirmOptions = options;
        confirmListener = listener;
    }

    /**
     * This stub drops the detail text, the confirm type and the button names, whereas the platform
     * shows the detail and relabels the buttons from btnNameMaps.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> btnNameMaps) {
        showConfirm(message, options, listener);
    }

    /** Opens the form as a child of this one. */
    @Override
    public void showForm(FormShowParameter parameter) {
        // In this stub the child form opens at once, so its plug-ins' opening events run before
        // showForm returns; the platform only tells the client to open it, so those events run in
        // a later request.
        if (parameter.getParentPageId() == null) {
            parameter.setParentPageId(pageId);
        }
        shown.add(open(parameter, this));
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes the form; a CloseCallBack's plug-in gets closedCallBack with the returned data. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        plugins.forEach(p -> p.beforeClosed(new BeforeClosedEvent(this)));
        plugins.forEach(p -> p.pageRelease(new EventObject(this)));
        closed = true;
        CloseCallBack callBack = param.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /** beforeDoOperation (a plug-in may cancel: the result is a failure), the operation, then afterDoOperation. */
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        FormMetadata.Operation op = meta.operation(operateKey);
        if (op != null && op.json.getString("confirm") != null && !option.getVariables().containsKey(CONFIRMED)) {
            return confirmFirst(operateKey, option, op.json.getString("confirm"));
        }
        String type = Operations.type(meta, operateKey);
        AbstractOperate source = Operations.source(type, operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(source, selectedRows());
        for (AbstractFormPlugin p : plugins) {
            p.beforeDoOperation(before);
            if (before.isCancel()) {
                OperationResult cancelled = new OperationResult();
                cancelled.setSuccess(false);
                return cancelled;
            }
        }
        OperationResult result = doOperation(type, operateKey, option);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(source, operateKey, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        if (!result.isSuccess()) {
            showOperationResult(result);
        }
        return result;
    }

    /** An operation whose metadata says "confirm" asks first (callback id: its key); Yes runs it, then every plug-in hears the answer. */
    private OperationResult confirmFirst(String operateKey, OperateOption option, String message) {
        showConfirm(message, MessageBoxOptions.YesNo, new ConfirmCallBackListener(operateKey, new AbstractFormPlugin() {
            @Override
            public void confirmCallBack(MessageBoxClosedEvent e) {
                if (MessageBoxResult.Yes.equals(e.getResult())) {
                    option.setVariableValue(CONFIRMED, "true");
                    invokeOperation(operateKey, option);
                }
                plugins.forEach(p -> p.confirmCallBack(e));
            }
        }));
        OperationResult asked = new OperationResult();
        asked.setSuccess(false);
        return asked;
    }

    protected abstract ListSelectedRowCollection selectedRows();

    protected abstract OperationResult doOperation(String type, String operateKey, OperateOption option);

    /** A bill list's hyperlink: list plug-ins first; unless one cancels, the record opens in its form. */
    public void billListHyperLinkClick(BillListHyperLinkClickEvent e) {
        HyperLinkClickArgs args = new HyperLinkClickArgs(e);
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            showBill(((BillList) e.getSource()).getEntityId(), e.getRowData().getPkValue());
        }
    }

    /** Opens a record (or a new one for a null pk) of an entity in its form, after the list plug-ins' beforeShowBill. */
    protected void showBill(String entity, Object pk) {
        showBill(entity, pk, null);
    }

    /** As showBill; a new record copies the stored one of copyPk (may be null). */
    protected void showBill(String entity, Object pk, Object copyPk) {
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(entity);
        bill.setPkId(pk);
        bill.setCopyPkId(copyPk);
        BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(this, bill);
        listPlugins().forEach(p -> p.beforeShowBill(e));
        showForm(bill);
    }

    // ---- Driver: what the user sees and does ----

    /** The messages shown, in order, each "error: ", "tip: ", "success: ", "message: " or "confirm: " and the text. */
    public List<String> notifications() {
        return notifications;
    }

    /** The child form shown last, or null. */
    public AbstractFormView lastShown() {
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The data this form returned to its parent. */
    public Object returnedData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, Boolean.TRUE);
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, Boolean.TRUE);
    }

    /** The caption of a field: as updated by a plug-in, else its name in the metadata. */
    public String caption(String key) {
        if (captions.containsKey(key)) {
            return captions.get(key);
        }
        IDataEntityProperty p = model.getDataEntity().getDynamicObjectType().findProperty(key);
        return p == null || p.getDisplayName() == null ? null : p.getDisplayName().getLocaleValue();
    }

    /** The user clicks a button (or any control). */
    public void click(String key) {
        getControl(key).click();
    }

    /** The user clicks an item of a toolbar. */
    public void clickItem(String toolbarKey, String itemKey) {
        this.<Toolbar>getControl(toolbarKey).clickItem(itemKey);
    }

    /** The user opens the F7 of a basedata field (of the entry row given, else -1); null when cancelled. */
    public ListShowParameter f7(String fieldKey, int row) {
        return this.<BasedataEdit>getControl(fieldKey).f7(row);
    }

    public ListShowParameter f7(String fieldKey) {
        return f7(fieldKey, -1);
    }

    /** The user answers the pending confirm: Yes (OK counts as Yes), else No, or Cancel after OKCancel. */
    public void answer(boolean yes) {
        ConfirmCallBackListener listener = confirmListener;
        if (listener == null) {
            throw new IllegalStateException("no confirm is pending");
        }
        confirmListener = null;
        MessageBoxResult result = yes ? MessageBoxResult.Yes
                : confirmOptions == MessageBoxOptions.OKCancel ? MessageBoxResult.Cancel : MessageBoxResult.No;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
    }
}

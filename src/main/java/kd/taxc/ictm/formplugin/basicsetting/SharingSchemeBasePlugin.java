/*
 * Drives a maintenance page for sharing schemes: a card entry lists the schemes, and each scheme
 * row holds nested rule and organization rows that subclasses load, compare, lock and save. Data
 * flows from getSharingSchemeData into the model in afterCreateNewData. Selecting a card runs
 * selectRowsChange, which checks for unsaved edits, asks for confirmation and moves the scheme
 * lock. Search builds an in-memory Algo data set from the card rows and steps through matches on
 * repeated Enter. The page cache carries shared state between events: search text, match indexes,
 * focus index, delete flag, pending switch rows and the held lock id.
 */
package kd.taxc.ictm.formplugin.basicsetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.SelectRowsEvent;
import kd.bos.form.control.events.SelectRowsEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.EntryGridOperate;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.ictm.business.networkmutualexclusion.NetworkMutualExclusionBusiness;

/**
 * @description 聚合规则维护（共用）
 */
public abstract class SharingSchemeBasePlugin extends AbstractFormPlugin implements SelectRowsEventListener, BeforeF7SelectListener, SearchEnterListener {

    /** 工具栏添加方案按钮标识  */
    protected static final String LABEL_ADD_SCHEME_SIGN = "labelcreate";

    /** 新增方案工具栏标识 */
    protected static final String TOOLBAR_SIGN = "toolbarap";

    /** 规则标识 */
    protected static final String BD_RULE_SIGN = "rule";

    /** 组织标识 */
    protected static final String BD_ORG_SIGN = "org";

    /**
     * 查找标识
     */
    protected static final String SEARCH_SIGN = "searchap";

    /**
     * 聚合方案标识
     */
    protected static final String DOCUMENT_SHARING_SCHEME_SIGN = "planentity";

    /**
     * 方案卡片编号标识
     */
    protected static final String CARD_FIELD_NUMBER_SIGN = "carnumber";

    /**
     * 方案卡片名称标识
     */
    protected static final String CARD_FIELD_NAME_SIGN = "carname";

    /**
     * 聚合规则标识
     */
    protected static final String DOCUMENT_SHARING_RULE_SIGN = "ruleentity";

    /**
     * 聚合组织标识
     */
    protected static final String DOCUMENT_SHARING_ORG_SIGN = "orgentity";

    /**
     * 聚合规则行ID标识
     */
    protected static final String FIELD_RULE_ID_SIGN = "ruleentryid";

    /**
     * 聚合组织行ID标识
     */
    protected static final String FIELD_ORG_ID_SIGN = "orgentryid";

    /**
     * 当前查找框输入内容
     */
    protected static final String CACHE_CURRENT_SEARCH_TEXT_KEY = "currentSearchText";
    /**
     * 匹配字段的集合的行索引
     */
    protected static final String CACHE_CARD_INDEXES_KEY ="cardIndexes";
    /**
     * 删除标记
     */
    protected static final String CACHE_DELETE_FLAG_KEY = "deleteFlag";
    /**
     * 删除标记：为真
     */
    protected static final String CACHE_DELETE_FLAG_TRUE_VALUE = "1";

    /**
     * 删除行后，默认选中的行索引
     */
    protected static final String CACHE_AFTER_DELETE_ROW_INDEX_KEY = "afterDeleteSelectedRowIndex";

    /**
     * 当前匹配列表结果中，聚焦的卡片匹配行索引
     */
    protected static final String CACHE_FOCUS_CARD_INDEX_KEY = "focusIndex";

    /**
     * 切换方案前，缓存切换前的数据索引
     */
    private static final String CACHE_OLD_SELECT_SCHEME_ROW_INDEX_KEY = "oldSelectSchemeRowIndex";

    /**
     * 切换方案时，切换后的数据索引
     */
    private static final String CACHE_NEW_SELECT_SCHEME_ROW_INDEX_KEY = "newSelectSchemeRowIndex";

    /**
     * 方案锁ID的缓存key
     */
    private static final String CACHE_LOCK_ID_KEY = "lockId";

    /**
     * 返回
     */
    protected static final String BTN_EXIT_SIGN = "bar_close";

    /**
     * 刷新
     */
    protected static final String BTN_REFRESH_SIGN = "refresh";

    /**
     * 导入
     */
    protected static final String BTN_IMPORT_SIGN = "importdata";

    /**
     * 导出
     */
    protected static final String BTN_EXPORT_SIGN = "exportdata";

    /**
     * 新增方案
     */
    protected static final String BTN_ADD_SHARING_SCHEME_OPERATE_CODE = "schemeadd";

    /**
     * 删除方案
     */
    protected static final String BTN_DELETE_SHARING_SCHEME_OPERATE_CODE = "schemedelete";

    /**
     * 保存
     */
    protected static final String BTN_SAVE_OPERATE_CODE = "save";

    /**
     * 回到方案卡片切换
     */
    protected static final String ACTION_SCHEME_CARD_SWITCH = "schemeCardSwitch";

    /**
     * Wires each user action to its handler: the add label click, toolbar clicks to
     * beforeItemClick and itemClick, F7 opening on the rule and org fields to beforeF7Select, and
     * the search box to getSearchList and search.
     */
    @Override
    public void registerListener(EventObject e) {
        // 增加按钮点击事件监听
        this.addClickListeners(LABEL_ADD_SCHEME_SIGN);

        // 增加工具栏按钮点击事件监听
        Toolbar toolbar = this.getControl(TOOLBAR_SIGN);
        // A single toolbar listener serves both the exit check in beforeItemClick and the refresh,
        // import and export routing in itemClick.
        toolbar.addItemClickListener(this);

        // 规则标识
        BasedataEdit ruleEdit = this.getControl(BD_RULE_SIGN);
        // The rule and org edits share one listener; beforeF7Select tells them apart by property
        // name.
        ruleEdit.addBeforeF7SelectListener(this);

        // 组织标识监听
        BasedataEdit taxOrgEdit = this.getControl(BD_ORG_SIGN);
        taxOrgEdit.addBeforeF7SelectListener(this);

        // The search box needs both listeners: getSearchList supplies suggestions as the user
        // types, and search steps through matching cards on Enter.
        Search search = this.getControl(SEARCH_SIGN);
        search.addClickListener(this);
        search.addEnterListener(this);
    }

    /**
     * Registered in initialize instead of registerListener so selectRowsChange fires whenever the
     * selected scheme card changes, whether by a user click or by selectListRow.
     */
    @Override
    public void initialize() {
        // 增加卡片切换监听
        CardEntry cardEntry = getControl(DOCUMENT_SHARING_SCHEME_SIGN);
        cardEntry.addSelectRowsListener(this);
    }

    /**
     * Rebuilds the whole page from subclass data. For each scheme, loadSharingSchemeData makes the
     * new scheme row current before its rule and org rows are created. That is how those rows end
     * up nested under the scheme, where ensureModifiedDataNotSave and saveData later read them.
     * Changing the order of the three load calls would attach rules and orgs to the previous
     * scheme.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // 先清空原有分录数据
        this.getModel().deleteEntryData(DOCUMENT_SHARING_SCHEME_SIGN);

        // 加载自定义数据前操作
        this.beforeLoadPageData();

        // 获取聚合方案数据
        DynamicObject[] sharingSchemes = getSharingSchemeData();
        // With no schemes the method returns early, so the entry refresh and the afterLoadPageData
        // hook do not run; setVisible in afterBindData then shows the empty-page panel.
        if (sharingSchemes == null || sharingSchemes.length == 0) {
            return;
        }

        // Loads one scheme, then its rules, then its orgs; the rule and org loaders rely on the
        // scheme row just made current.
        for (DynamicObject sharingScheme : sharingSchemes) {
            // 设置聚合方案数据
            this.loadSharingSchemeData(sharingScheme);
            // 设置聚合方案对应的聚合规则数据
            this.loadSharingRuleData(sharingScheme);
            // 设置聚合方案对应的聚合组织数据
            this.loadSharingOrgData(sharingScheme);
        }
        // 刷新页面数据
        this.getView().updateView(DOCUMENT_SHARING_RULE_SIGN);
        // Only the nested rule and org entries are refreshed explicitly; the scheme rows
        // themselves are shown through normal binding.
        this.getView().updateView(DOCUMENT_SHARING_ORG_SIGN);

        // 加载自定义数据后操作
        this.afterLoadPageData();
    }

    /**
     * 加载自定义数据前操作
     */
    protected void beforeLoadPageData() {
    }

    /**
     * 加载自定义数据后操作
     */
    protected void afterLoadPageData() {
    }

    /**
     * Releases the lock that selectRowsChange cached under CACHE_LOCK_ID_KEY when it acquired one,
     * so closing the page frees the scheme for other users.
     */
    @Override
    public void pageRelease(EventObject e) {
        NetworkMutualExclusionBusiness.releaseLock(this.getPageCache().get(CACHE_LOCK_ID_KEY), "ictm_sharing_scheme");
    }

    /**
     * 获取聚合方案数据
     * @return 聚合方案数据
     */
    protected abstract DynamicObject[] getSharingSchemeData();

    /**
     * 设置聚合方案数据
     * @param sharingScheme 聚合方案对应的数据集合
     */
    protected void loadSharingSchemeData(DynamicObject sharingScheme) {
        // 聚合方案新增一行
        int schemeRowIndex = this.getModel().createNewEntryRow(DOCUMENT_SHARING_SCHEME_SIGN);
        // 聚合方案ID字段赋值
        this.getModel().setValue("id", sharingScheme.get("id"), schemeRowIndex);
        // 聚合方案编码字段赋值
        this.getModel().setValue("number", sharingScheme.get("number"), schemeRowIndex);
        // 聚合方案卡片编码字段赋值
        this.getModel().setValue(CARD_FIELD_NUMBER_SIGN, sharingScheme.get("number"), schemeRowIndex);
        // 聚合方案名称字段赋值
        this.getModel().setValue("name", sharingScheme.get("name"), schemeRowIndex);
        // 聚合方案卡片名称字段赋值
        this.getModel().setValue(CARD_FIELD_NAME_SIGN, sharingScheme.get("name"), schemeRowIndex);
        // 聚合方案创建人字段赋值
        this.getModel().setValue("creator", sharingScheme.get("creator"), schemeRowIndex);
        // 聚合方案创建时间字段赋值
        this.getModel().setValue("createtime", sharingScheme.get("createtime"), schemeRowIndex);
        // 聚合方案修改人字段赋值
        this.getModel().setValue("modifier", RequestContext.get().getCurrUserId(), schemeRowIndex);
        // 聚合方案修改时间字段赋值
        this.getModel().setValue("modifytime", new Date(), schemeRowIndex);
        // 默认选中刚增加的方案分录行索引
        this.getModel().setEntryCurrentRowIndex(DOCUMENT_SHARING_SCHEME_SIGN, schemeRowIndex);

        // 设置子类其他字段值
        setSharingSchemeOtherFieldValue(sharingScheme, schemeRowIndex);
    }

    /**
     * 设置子类其他字段值
     * @param sharingScheme 聚合方案对应的数据集合
     * @param schemeRowIndex 聚合方案行索引
     */
    protected abstract void setSharingSchemeOtherFieldValue(DynamicObject sharingScheme, int schemeRowIndex);

    /**
     * 设置聚合规则数据
     * @param sharingScheme 聚合方案对应的数据集合
     */
    protected void loadSharingRuleData(DynamicObject sharingScheme) {
        // 获取聚合方案对应的规则分录集合
        DynamicObjectCollection rules = sharingScheme.getDynamicObjectCollection(DOCUMENT_SHARING_RULE_SIGN);

        // 循环规则明细数据
        rules.forEach(rule -> {
            // 聚合规则表盘数据新增一行
            int ruleRowIndex = this.getModel().createNewEntryRow(DOCUMENT_SHARING_RULE_SIGN);
            // 聚合规则标识字段赋值
            this.getModel().setValue(BD_RULE_SIGN, rule.get(BD_RULE_SIGN), ruleRowIndex);
            // 聚合规则分录id字段赋值
            this.getModel().setValue(FIELD_RULE_ID_SIGN, rule.get("id"), ruleRowIndex);

            // 设置子类其他字段值
            this.setSharingRuleOtherFieldValue(rule, ruleRowIndex);
        });
    }

    /**
     * 设置子类其他字段值
     * @param rule 聚合规则对应的数据集合
     * @param ruleRowIndex 聚合规则分录行索引
     */
    protected abstract void setSharingRuleOtherFieldValue(DynamicObject rule, int ruleRowIndex);

    /**
     * 设置聚合组织数据
     * @param sharingScheme 聚合方案对应的数据集合
     */
    protected void loadSharingOrgData(DynamicObject sharingScheme) {
        // 获取聚合方案对应的组织分录集合
        DynamicObjectCollection orgCollection = sharingScheme.getDynamicObjectCollection(DOCUMENT_SHARING_ORG_SIGN);

        // 循环组织明细数据
        orgCollection.forEach(org -> {
            // 聚合组织分录新增一行
            int orgRowIndex = this.getModel().createNewEntryRow(DOCUMENT_SHARING_ORG_SIGN);
            // 聚合组织标识字段赋值
            this.getModel().setValue(BD_ORG_SIGN, org.get(BD_ORG_SIGN), orgRowIndex);
            // 聚合组织分录id字段赋值
            this.getModel().setValue(FIELD_ORG_ID_SIGN, org.get("id"), orgRowIndex);

            // 设置子类其他字段值
            this.setSharingOrgOtherFieldValue(org, orgRowIndex);
        });
    }

    /**
     * 设置子类其他字段值
     * @param org 聚合组织对应的数据集合
     * @param orgRowIndex 聚合组织分录行索引
     */
    protected abstract void setSharingOrgOtherFieldValue(DynamicObject org, int orgRowIndex);

    /**
     * Delegates to the string overload so subclasses can reuse the suggestion logic with any text.
     */
    @Override
    public List<String> getSearchList(SearchEnterEvent evt) {
        return this.getSearchList(evt.getText());
    }

    /**
     * 查找框查找事件
     *
     * @param inputText 查找内容
     * @return 匹配的字段值集合
     */
    protected List<String> getSearchList(String inputText) {
        // 赋值数据集
        DataSet dataSet = this.buildDataSet();

        // 添加默认匹配查询字段（名称、编码）
        String searchText = String.format("%s%s%s", "%", inputText, "%");
        // Each filter is applied on its own below, not OR-ed together. With input "A" the pattern
        // is "%A%"; a row whose name and number both contain "A" contributes both values.
        List<QFilter> filters = Stream.of(new QFilter("name", QCP.like, searchText),
                new QFilter("number", QCP.like, searchText)).collect(Collectors.toList());
        // 亦可添加其他需要匹配的字段，如：id、org等
        this.addExtendDataSetLikeFilter(filters, searchText);
        // Results come out in filter order: all matching names first, then all matching numbers,
        // then subclass extension matches. Duplicates are kept.
        List<String> result = new ArrayList<>();
        for (QFilter filter : filters) {
            // copy() gives each filter its own pass over the base data set, so the same base can
            // be filtered again for the next filter and closed once at the end.
            DataSet filterDataSet = dataSet.copy().filter(filter.toString());
            if (filterDataSet.isEmpty()) {
                filterDataSet.close();
                continue;
            }
            // filter.getProperty() names the column to read, so each extension filter added by a
            // subclass must name a column that buildDataSet added through
            // getExtendFieldNameAndDataType.
            filterDataSet.forEach(row -> result.add(row.getString(filter.getProperty())));
            filterDataSet.close();
        }
        // The base set is closed only after every filtered copy has been read and closed.
        dataSet.close();
        return result;
    }

    /**
     * 构建数据集
     * @return 数据集
     */
    private DataSet buildDataSet() {
        // 拼装Algo行数据
        List<String> fieldNames = Stream.of("index", "number", "name").collect(Collectors.toList());
        // 定义行字段类型
        List<DataType> dataTypes = Stream.of(DataType.IntegerType, DataType.StringType, DataType.StringType).collect(Collectors.toList());

        // 获取扩展查找的字段名和字段类型集合
        Map<String, DataType> extendFieldNameAndDataType = this.getExtendFieldNameAndDataType();
        // Extension columns are appended in the map's iteration order; setDataSetRowValue must
        // fill value positions 3 onward in that same order.
        if (!extendFieldNameAndDataType.isEmpty()) {
            extendFieldNameAndDataType.forEach((fieldName, dataType) -> {
                // 添加扩展字段名
                fieldNames.add(fieldName);
                // 添加扩展字段类型
                dataTypes.add(dataType);
            });
        }

        // Names and types are passed as parallel arrays, so both lists must stay the same length
        // and in the same order.
        RowMeta rowMeta = RowMetaFactory.createRowMeta(fieldNames.toArray(new String[fieldNames.size()]),
                dataTypes.toArray(new DataType[dataTypes.size()]));
        // Rows are collected in card order, so the index column equals the scheme entry position
        // at the time of the search.
        Collection<Object[]> coll = new ArrayList<>(16);

        // 遍历分录数据
        int entryRowCount = this.getModel().getEntryRowCount(DOCUMENT_SHARING_SCHEME_SIGN);
        // Iterates over every scheme row currently in the model, including new unsaved ones, so
        // searches also find cards that exist only on screen.
        for (int i = 0; i < entryRowCount; i++) {
            // The array is sized to include extension columns; only the first three slots are
            // filled here.
            Object[] value = new Object[fieldNames.size()];
            // Reads the card fields carnumber and carname, not number and name, because the card
            // fields are what the user sees and edits per row.
            DynamicObject scheme = this.getModel().getEntryEntity(DOCUMENT_SHARING_SCHEME_SIGN).get(i);
            // 分录行索引
            value[0] = i;
            // 方案编号
            value[1] = scheme.getString("carnumber");
            // 方案名称
            value[2] = scheme.getString("carname");

            // 设置行值
            this.setDataSetRowValue(value, scheme);

            // Each row array is added after the subclass has filled its extension slots.
            coll.add(value);
        }

        // 构建数据集
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        // The Algo instance is created under the page's entity key; the returned set must be
        // closed by the caller, as both callers do.
        return Algo.create("ictm_sharing_scheme").createDataSet(new Input[]{inputs});
    }

    /**
     * 获取扩展查找的字段名和字段类型集合
     * @return 字段名和字段类型集合
     */
    protected Map<String, DataType> getExtendFieldNameAndDataType() {
        // Default: no extension columns, so the table has only index, number and name.
        return new HashMap<>(0);
    }

    /**
     * 设置行值
     * @param value 字段值集合
     * @param scheme 方案对应的数据集合
     */
    protected abstract void setDataSetRowValue(Object[] value, DynamicObject scheme);

    /**
     * 添加扩展查找字段过滤器
     * @param filters 过滤器集合
     * @param searchText 查找字段
     */
    protected abstract void addExtendDataSetLikeFilter(List<QFilter> filters, String searchText);

    /**
     * Repeated Enter with the same text (compared case-insensitively) skips regeneration and moves
     * to the next match. New text rebuilds the match list and restarts from the first hit.
     */
    @Override
    public void search(SearchEnterEvent searchEnterEvent) {

        // The new text is compared with the text cached by generateCardIndexes for the previous
        // search.
        String searchText = searchEnterEvent.getText();
        // Example: matches on rows 2, 5 and 7. The first Enter selects row 2, the second row 5 and
        // the third row 7. Every later Enter shows the last-row tip without moving.
        if (!StringUtil.equalsIgnoreCase(this.getPageCache().get(CACHE_CURRENT_SEARCH_TEXT_KEY), searchText)) {
            // 根据查找框内容，生成匹配的卡片行索引并放入缓存
            this.generateCardIndexes(searchText);
        }

        // 选中列表行并更新缓存
        this.selectListRowAndPutCache();
    }

    /**
     * 生成匹配字段的卡片索引
     * @param searchText 查找内容
     */
    private void generateCardIndexes(String searchText) {

        // 赋值当前查找内容
        this.getPageCache().put(CACHE_CURRENT_SEARCH_TEXT_KEY, searchText);

        // Same contains-pattern as getSearchList, e.g. "AB" becomes "%AB%".
        String likeSearchText = String.format("%s%s%s", "%", searchText, "%");
        // Unlike getSearchList, name, number and extension conditions are joined with or into a
        // single filter, so each matching card appears once.
        QFilter filter = new QFilter("name", QCP.like, likeSearchText).or(new QFilter("number", QCP.like, likeSearchText));

        // Extension filters come from the subclass and are OR-ed onto the name/number filter; a
        // null or empty list is skipped.
        List<QFilter> filters = this.getExtendLikeSearchFilter(likeSearchText);
        if (CollectionUtils.isNotEmpty(filters)) {
            filters.forEach(f -> filter.or(f));
        }

        // 赋值数据集
        DataSet dataSet = this.buildDataSet()
                              // 根据查找框内容对数据集过滤
                             .filter(filter.toString());

        // 将查询到的索引放到Map中
        List<Integer> rowIndexes = new ArrayList<>();
        // Only the index column is read; it is the card row position captured in buildDataSet.
        dataSet.forEach(row -> rowIndexes.add(row.getInteger("index")));
        dataSet.close();

        // Sorting makes Enter walk the matches from top to bottom in card order, whatever order
        // the data set returned them in.
        Collections.sort(rowIndexes);
        // 以遍历的方式给索引排序，并在Map中设置一个重新排序的自增索引K
        AtomicInteger index = new AtomicInteger();
        // Keys are "0", "1", and so on, because the map goes through JSON in the page cache.
        // Example: hits [5, 2] sort to [2, 5] and become {"0":2,"1":5}.
        Map<String, Integer> cardIndexMap = rowIndexes.stream()
                .collect(Collectors.toMap(k -> String.valueOf(index.getAndIncrement()), v -> v));
        // 将集合以json的形式放入缓存
        this.getPageCache().put(CACHE_CARD_INDEXES_KEY, SerializationUtils.toJsonString(cardIndexMap));

        // 如果不为空则将聚焦行索引（当前匹配结果从第几行开始匹配）赋默认值
        if (!cardIndexMap.isEmpty()) {
            // Focus starts at -1 so the next step selects key "0". With no matches the focus is
            // left unchanged, which is harmless because selectListRowAndPutCache returns on an
            // empty map.
            this.getPageCache().put(CACHE_FOCUS_CARD_INDEX_KEY, "-1");
        }
    }

    /**
     * 获取扩展查找字段过滤器
     * @param likeSearchText 查找字段
     * @return 过滤器集合
     */
    protected abstract List<QFilter> getExtendLikeSearchFilter(String likeSearchText);

    /**
     * 找到匹配的数据行，并将该行选中，更新缓存
     */
    private void selectListRowAndPutCache() {
        // 获取索引key和匹配字段的集合
        Map<String, Integer> cardIndexMap = SerializationUtils.fromJsonString(this.getPageCache().get(CACHE_CARD_INDEXES_KEY), Map.class);

        // No matches: nothing is selected and no tip is shown.
        if (cardIndexMap.isEmpty()) {
            return;
        }

        // 获得当前聚焦的行数（当前匹配结果从第几行开始匹配，缓存的值）
        int focusCardIndex = Integer.parseInt(this.getPageCache().get(CACHE_FOCUS_CARD_INDEX_KEY));

        // 如果当前列表的长度-1>当前匹配结果从第几行开始匹配
        if (cardIndexMap.size() - 1 > focusCardIndex) {
            // Advances focus by one; the focus value is a key into cardIndexMap, not a row index.
            int nextFocusCardIndex = focusCardIndex + 1;
            // 选中行，并将选中行数+1放入缓存
            this.selectListRow(cardIndexMap.get(String.valueOf(nextFocusCardIndex)));
            // The new focus is cached only after the row is selected, so the next Enter continues
            // from this match.
            this.getPageCache().put(CACHE_FOCUS_CARD_INDEX_KEY, String.valueOf(nextFocusCardIndex));
        } else if (cardIndexMap.size() - 1 == focusCardIndex) {
            // Focus already on the last key: the tip says the last matching row has been reached,
            // and focus stays put.
            this.getView().showTipNotification(ResManager.loadKDString("已搜索到最后一行。", "SharingSchemeBasePlugin_0", "taxc-ictm-formplugin", new Object[0]));
        }

    }

    /**
     * 选中列表指定行
     *
     * @param rowIndex 给定的行
     */
    private void selectListRow(int rowIndex) {
        // 获取方案卡片分录控件
        CardEntry planCardEntry = this.getControl(DOCUMENT_SHARING_SCHEME_SIGN);
        // Returns early when there are no schemes or the index is past the last row, e.g. index 3
        // with 3 rows (3 + 1 > 3).
        int entryCount = this.getModel().getEntryRowCount(DOCUMENT_SHARING_SCHEME_SIGN);
        // 如果方案为空或行索引越界 直接return
        if (entryCount == 0 || rowIndex + 1 > entryCount) {
            return;
        }
        // 获得当前选中行的行数
        int nowRow = this.getCurSelectRowIndex();
        // selectCard moves the visible card focus. selectRowsChanged then reports the move from
        // nowRow to rowIndex, so the select-rows handling runs as it would for a user click.
        planCardEntry.selectCard(rowIndex);
        // Passing the previous row lets selectRowsChange check that row for unsaved edits.
        planCardEntry.selectRowsChanged(Collections.singletonList(rowIndex), Collections.singletonList(nowRow));
    }

    /**
     * 获取当前行标识
     *
     * @return int 索引
     */
    protected int getCurSelectRowIndex() {
        // Defaults to 0 when the grid reports no selection, so callers always receive a usable row
        // index.
        int rowIndex = 0;
        EntryGrid planEntry = this.getControl(DOCUMENT_SHARING_SCHEME_SIGN);
        // Only the first selected row counts; the card entry is used as a single-selection list.
        int[] ids = planEntry.getSelectRows();
        if (!ObjectUtils.isEmpty(ids)) {
            rowIndex = ids[0];
        }
        return rowIndex;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Keeps the card's name field in step with the header name field the user is editing.
        if ("name".equals(e.getProperty().getName())) {
            // Only the first change in the change set is mirrored.
            Object newValue = e.getChangeSet()[0].getNewValue();
            // 获取当前所在行索引
            int rowIndex = this.getCurSelectRowIndex();
            if (rowIndex < 0) {
                return;
            }
            // A multilingual value arrives as a collection of per-locale rows, so it is reduced to
            // the current language's text before being put on the card.
            if (newValue instanceof LocaleDynamicObjectCollection) {
                this.getModel().setValue(CARD_FIELD_NAME_SIGN, this.getLangValue(newValue), rowIndex);
            } else {
                this.getModel().setValue(CARD_FIELD_NAME_SIGN, newValue, rowIndex);
            }

        }
    }

    /**
     * 多语言获取值
     * 
     * @param object 对象
     * @return String
     */
    private String getLangValue(Object object) {
        // Stays null when no locale row matches the current language, and the card name is then
        // set to null.
        String value = null;
        // 获取多语言标识
        String lang = RequestContext.get().getLang().toString();
        // 获取目前值的列表数据
        LocaleDynamicObjectCollection valueCol = (LocaleDynamicObjectCollection) object;
        // 遍历
        for (DynamicObject langObj : valueCol) {
            // Each locale row carries its locale id and the text for that locale.
            String localeId = langObj.getString("localeid");
            String localeName = langObj.getString("name");
            // 例如中文为zh_CN
            if (lang != null && lang.equals(localeId)) {
                value = localeName;
                break;
            }
        }
        return value;
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        // Exit is intercepted only when the selected scheme has unsaved changes; otherwise the
        // close proceeds normally.
        if (StringUtil.equalsIgnoreCase(evt.getItemKey(), BTN_EXIT_SIGN) && this.ensureModifiedDataNotSave(this.getCurSelectRowIndex())) {
            evt.setCancel(true);

            // showConfirm takes the No label before the Yes label. "Return to edit" is No and
            // "Exit directly" is Yes, so confirmCallBack closes the view only on Yes.
            this.showConfirm(BTN_EXIT_SIGN,
                    ResManager.loadKDString("返回编辑", "SharingSchemeBasePlugin_1", "taxc-ictm-formplugin", new Object[0]),
                    ResManager.loadKDString("直接退出", "SharingSchemeBasePlugin_2", "taxc-ictm-formplugin", new Object[0]),
                    ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", "SharingSchemeBasePlugin_3", "taxc-ictm-formplugin", new Object[0]));

        }
    }

    /**
     * 确认保存数据
     *
     * @param curSelectRowIndex 方案行索引
     * @return boolean true是已修改 false未修改
     */
    protected boolean ensureModifiedDataNotSave(int curSelectRowIndex) {
        // 获取当前分录数据
        DynamicObjectCollection schemeCollection = this.getModel().getEntryEntity(DOCUMENT_SHARING_SCHEME_SIGN);
        // No scheme rows means nothing can be modified.
        if (CollectionUtils.isEmpty(schemeCollection)) {
            return false;
        }
        // 当前行数据对象
        DynamicObject scheme = schemeCollection.get(curSelectRowIndex);

        // 查询数据库数据
        DynamicObject dbScheme = this.getSharingSchemeById((Long) this.getModel().getValue("id", curSelectRowIndex));
        if (dbScheme == null) {
            return true;
        }

        // 聚合方案判断字段是否修改
        Boolean sharingSchemeIsChanged = !StringUtil.equalsIgnoreCase(scheme.getString("carnumber"), dbScheme.getString("number")) ||
                !StringUtil.equalsIgnoreCase(scheme.getString("carname"), dbScheme.getString("name")) ||
                // 判断聚合方案其他字段字段是否修改
                this.sharingSchemeOtherFieldChanged(dbScheme);
        if (sharingSchemeIsChanged) {
            return true;
        }

        // 判断聚合规则是否修改
        List<String> ruleIds = scheme.getDynamicObjectCollection(DOCUMENT_SHARING_RULE_SIGN).stream()
                .map(rule -> rule.getString(BD_RULE_SIGN + ".id")).collect(Collectors.toList());
        // Reads the stored scheme's rule rows the same way, by the rule field's id.
        List<String> dbRuleIds = dbScheme.getDynamicObjectCollection(DOCUMENT_SHARING_RULE_SIGN).stream()
                .map(rule -> rule.getString(BD_RULE_SIGN + ".id")).collect(Collectors.toList());
        // A different row count alone is enough to report a change, e.g. 2 rules on screen against
        // 3 stored.
        if (ruleIds.size() != dbRuleIds.size() || !ruleIds.containsAll(dbRuleIds)) {
            return true;
        }

        // 判断聚合组织是否修改
        List<String> orgIds = scheme.getDynamicObjectCollection(DOCUMENT_SHARING_ORG_SIGN).stream()
                .map(org -> org.getString(BD_ORG_SIGN + ".id")).collect(Collectors.toList());
        // Organizations are compared the same way as rules.
        List<String> dbOrgIds = dbScheme.getDynamicObjectCollection(DOCUMENT_SHARING_ORG_SIGN).stream()
                .map(org -> org.getString(BD_ORG_SIGN + ".id")).collect(Collectors.toList());

        // Reaching this line means the header fields and rules matched, so the org comparison
        // alone decides the result.
        return orgIds.size() != dbOrgIds.size() || !orgIds.containsAll(dbOrgIds);
    }

    /**
     * 聚合方案其他字段是否修改
     * @param dbScheme 数据库查询聚合方案
     * @return boolean true是已修改 false未修改
     */
    protected boolean sharingSchemeOtherFieldChanged(DynamicObject dbScheme) {
        // Default: subclasses without extra header fields report no extra changes.
        return false;
    }

    /**
     * 展示弹框
     * @param callbackId
     * @param yesBtnValue
     * @param noBtnValue
     * @param msg
     */
    private void showConfirm(String callbackId, String noBtnValue, String yesBtnValue, String msg) {
        // 触发回调事件
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(callbackId, this);

        // 调用提示弹框
        Map<Integer, String> btnNameMaps = new HashMap<>(2);
        // Buttons are keyed by MessageBoxResult value, so confirmCallBack can tell the choices
        // apart with getResult().
        btnNameMaps.put(MessageBoxResult.No.getValue(), noBtnValue);
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), yesBtnValue);
        MessageBoxOptions options = MessageBoxOptions.YesNo;
        // The callback id passed in picks the branch in confirmCallBack: BTN_EXIT_SIGN or
        // ACTION_SCHEME_CARD_SWITCH.
        this.getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
    }

    @Override
    public void selectRowsChange(SelectRowsEvent evt) {
        // Only the first new row is handled; an empty new-row list does nothing.
        List<Integer> newRows = evt.getNewRows();
        if (CollectionUtils.isNotEmpty(newRows)) {
            Integer newRowIndex = newRows.get(0);
            // Assumes the event carries a previous row; selectListRow always supplies one.
            Integer oldRowIndex = evt.getOldRows().get(0);
            // Leaving a card with unsaved edits pauses the switch. Both indexes are cached, and
            // confirmCallBack later either discards the edits and finishes the switch or reselects
            // the old card.
            if (this.ensureModifiedDataNotSave(oldRowIndex) && !newRowIndex.equals(oldRowIndex)) {
                // 弹出保存弹框
                this.showConfirm(ACTION_SCHEME_CARD_SWITCH,
                        ResManager.loadKDString("返回编辑", "SharingSchemeBasePlugin_1", "taxc-ictm-formplugin", new Object[0]),
                        ResManager.loadKDString("直接退出", "SharingSchemeBasePlugin_2", "taxc-ictm-formplugin", new Object[0]),
                        ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", "SharingSchemeBasePlugin_3", "taxc-ictm-formplugin", new Object[0]));

                // These cached indexes are the only link between this event and the later dialog
                // callback.
                this.getPageCache().put(CACHE_OLD_SELECT_SCHEME_ROW_INDEX_KEY, String.valueOf(oldRowIndex));
                this.getPageCache().put(CACHE_NEW_SELECT_SCHEME_ROW_INDEX_KEY, String.valueOf(newRowIndex));
                return;
            }

            // 切换时，判断当前匹配到的行是否和切换后的行一致，如果不一致则重置聚焦行为 -1
            String cacheFocusRowIndex = this.getPageCache().get(CACHE_FOCUS_CARD_INDEX_KEY);
            // When the user jumps to a card that is not the focused search match, focus resets to
            // -1 so the next Enter restarts from the first match. Example: focus "1" maps to row
            // 5; clicking row 3 resets it.
            if (cacheFocusRowIndex != null && !"-1".equals(cacheFocusRowIndex)) {
                Map<String, Integer> cardIndexMap =
                        SerializationUtils.fromJsonString(this.getPageCache().get(CACHE_CARD_INDEXES_KEY), Map.class);
                // The JSON-restored map is keyed by the focus string, so the cached focus value
                // can be used directly as the key.
                if (!newRowIndex.equals(cardIndexMap.get(cacheFocusRowIndex))) {
                    this.getPageCache().put(CACHE_FOCUS_CARD_INDEX_KEY, "-1");
                }
            }

            // 获取当前选中方案数据
            DynamicObject curSelectScheme = this.getModel().getEntryRowEntity(DOCUMENT_SHARING_SCHEME_SIGN, newRowIndex);
            // 赋值主表字段
            if (curSelectScheme == null) {
                // Without a scheme row the header fields are blanked instead of keeping the
                // previous scheme's values.
                this.getModel().setValue("name",  "");
                this.getModel().setValue("number", "");
            } else {
                // The header shows the card's fields, which may hold unsaved edits, not the stored
                // values.
                this.getModel().setValue("name", curSelectScheme.get("carname"));
                this.getModel().setValue("number", curSelectScheme.get("carnumber"));
            }

            // Subclass hook for its own header fields; it may receive null.
            this.setSelectSharingSchemeOtherFieldValue(curSelectScheme);

            // 刷新界面
            this.getView().updateView("number");
            this.getView().updateView("name");

            // 修改方案先解锁
            NetworkMutualExclusionBusiness.releaseLock(this.getPageCache().get(CACHE_LOCK_ID_KEY), "ictm_sharing_scheme");
            this.getPageCache().remove(CACHE_LOCK_ID_KEY);

            // A subclass can stop here, which skips the lock and control handling entirely.
            if (!selectRowsChangeBeforeLockHandler(curSelectScheme)) {
                return;
            }

            if (curSelectScheme == null) {
                return;
            }
            // 数据锁定
            if (curSelectScheme.getLong("id") == 0) {
                this.unLockControl();
            } else if (NetworkMutualExclusionBusiness.checkLock(curSelectScheme.getString("id"), "ictm_sharing_scheme", this.getView())) {
                // When checkLock reports the scheme as locked, lockControl is called and no lock
                // id is cached for this page.
                this.lockControl();
            } else {
                // Otherwise this page takes the lock and caches the id so the next switch or
                // pageRelease can release it.
                NetworkMutualExclusionBusiness.requireLock(this.getView(), curSelectScheme.getString("id"), "ictm_sharing_scheme");
                this.getPageCache().put(CACHE_LOCK_ID_KEY, curSelectScheme.getString("id"));
                this.unLockControl();
            }
        }
    }

    /**
     * 切换方案时主表字段赋值
     * @param curSelectScheme 当前选中方案
     */
    protected void setSelectSharingSchemeOtherFieldValue(DynamicObject curSelectScheme) {

    }

    /**
     * 切换时，锁定之前的子类处理逻辑
     * @param curSelectScheme 当前选中方案
     * @return boolean true继续锁定处理
     */
    protected boolean selectRowsChangeBeforeLockHandler(DynamicObject curSelectScheme) {
        return true;
    }

    /**
     * 锁定控件
     */
    protected abstract void lockControl();

    /**
     * 解锁控件
     */
    protected abstract void unLockControl();

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Dispatches on the callback id set by showConfirm.
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (StringUtil.equalsIgnoreCase(callBackId, BTN_EXIT_SIGN)) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // Yes means "Exit directly": the view is closed and the edits are dropped.
                this.getView().close();
            }
        }

        else if (StringUtil.equalsIgnoreCase(callBackId, ACTION_SCHEME_CARD_SWITCH)) {
            // Yes means discard the edits on the old card and go on to the new one.
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // 发生卡片切换
                int oldRowIndex = Integer.parseInt(this.getPageCache().get(CACHE_OLD_SELECT_SCHEME_ROW_INDEX_KEY));
                // Relies on the old and new indexes that selectRowsChange cached before showing
                // the dialog.
                DynamicObject oldScheme = this.getModel().getEntryRowEntity(DOCUMENT_SHARING_SCHEME_SIGN, oldRowIndex);
                DynamicObject dbScheme = this.getSharingSchemeById(oldScheme.getLong("id"));
                if (dbScheme != null) {
                    // 聚合方案主表数据恢复
                    oldScheme.set("carname", dbScheme.get("name"));
                    oldScheme.set("carnumber", dbScheme.get("number"));

                    this.switchSharingSchemeRestoreData(oldScheme, dbScheme);
                    // 重新选中之前修改的方案卡片
                    this.getModel().setEntryCurrentRowIndex(DOCUMENT_SHARING_SCHEME_SIGN, oldRowIndex);

                    // 重新更新列表
                    this.getModel().deleteEntryData("ruleentity");
                    // Rules are rebuilt from the stored scheme, keeping the stored entry ids so a
                    // later save updates those rows.
                    dbScheme.getDynamicObjectCollection("ruleentity").forEach(rule -> {
                        int ruleRowIndex = this.getModel().createNewEntryRow("ruleentity");
                        this.getModel().setValue("rule", rule.get("rule"), ruleRowIndex);
                        this.getModel().setValue("ruleentryid", rule.get("id"), ruleRowIndex);
                    });
                    this.getModel().deleteEntryData("orgentity");
                    dbScheme.getDynamicObjectCollection("orgentity").forEach(org -> {
                        int orgRowIndex = this.getModel().createNewEntryRow("orgentity");
                        this.getModel().setValue("org", org.get("org"), orgRowIndex);
                        this.getModel().setValue("orgentryid", org.getLong("id"), orgRowIndex);
                    });
                    // Refreshes the scheme cards so the restored number and name show.
                    this.getView().updateView(DOCUMENT_SHARING_SCHEME_SIGN);
                } else {
                    // 数据库中不存在，代表是新增未保存的方案，直接在数据模型中删除这一行
                    this.getModel().deleteEntryRow(DOCUMENT_SHARING_SCHEME_SIGN, oldRowIndex);
                }

                // 跳转至新的方案
                this.selectListRow(Integer.parseInt(this.getPageCache().get(CACHE_NEW_SELECT_SCHEME_ROW_INDEX_KEY)));
            } else {
                // 取消跳转
                this.selectListRow(Integer.parseInt(this.getPageCache().get(CACHE_OLD_SELECT_SCHEME_ROW_INDEX_KEY)));
            }
        }
    }

    /**
     * 根据方案ID获取聚合方案
     *
     * @param schemeId 方案id
     */
    protected abstract DynamicObject getSharingSchemeById(Long schemeId);

    /**
     * 切换方案时恢复聚合方案数据
     *
     * @param oldScheme 旧聚合方案
     * @param dbScheme 数据库聚合方案
     */
    protected abstract void switchSharingSchemeRestoreData(DynamicObject oldScheme, DynamicObject dbScheme);

    @Override
    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        if (StringUtil.equalsIgnoreCase(BTN_REFRESH_SIGN, itemKey)) {
            // Refresh runs through the page's refresh operation; the delete branch of
            // afterDoOperation uses the same route.
            getView().invokeOperation(BTN_REFRESH_SIGN);
        } else if (StringUtil.equalsIgnoreCase(BTN_IMPORT_SIGN, itemKey)) {
            // 导入
            this.showImportDataForm();
        } else if (StringUtil.equalsIgnoreCase(BTN_EXPORT_SIGN, itemKey)) {
            // 导出
            this.showExportDataForm();
        }
    }

    /**
     * 打开导入表单
     */
    protected abstract void showImportDataForm();

    /**
     * 打开导出表单
     */
    protected abstract void showExportDataForm();

    /**
     * Routes F7 filtering by the field being opened; other fields get no extra filter.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // 组织下拉框事件
        if (StringUtil.equalsIgnoreCase(beforeF7SelectEvent.getProperty().getName(), BD_ORG_SIGN)) {
            // 聚合组织过滤事件
            this.sharingOrgBeforeF7Select(beforeF7SelectEvent);

        } else if (StringUtil.equalsIgnoreCase(beforeF7SelectEvent.getProperty().getName(), BD_RULE_SIGN)) {
            // 聚合规则过滤事件
            this.sharingRuleBeforeF7Select(beforeF7SelectEvent);
        }
    }

    /**
     * 聚合组织过滤事件
     */
    protected void sharingOrgBeforeF7Select(BeforeF7SelectEvent event) {
        // Gathers the org ids already used by any scheme on the page, including unsaved edits, so
        // the same organization cannot be added to two schemes.
        DynamicObjectCollection schemes = this.getModel().getEntryEntity(DOCUMENT_SHARING_SCHEME_SIGN);
        List<Long> selectedOrgIds = schemes.stream().flatMap(scheme ->
                scheme.getDynamicObjectCollection(DOCUMENT_SHARING_ORG_SIGN).stream().filter(org -> !ObjectUtils.isEmpty(org))
                .map(org -> org.getLong(BD_ORG_SIGN + ".id"))).collect(Collectors.toList());
        // 获取当前登录人是税管员身份的税务组织
        TaxResult<List<Long>> curUserOrgIds = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        QFilter filter;
        // With no candidate orgs the list is narrowed by an id = 0L filter instead of being left
        // open.
        if (curUserOrgIds == null || curUserOrgIds.getData().isEmpty()) {
            filter = new QFilter("id", QCP.equals, 0L);
        } else {
            // removeAll changes the returned list in place. Example: candidates [10,20,30] with 20
            // already used leaves [10,30] for the in filter.
            curUserOrgIds.getData().removeAll(selectedOrgIds);
            filter = new QFilter("id", QCP.in, curUserOrgIds.getData());
        }
        // The filter is added to the F7's custom filters, on top of any filters the field already
        // has.
        event.getCustomQFilters().add(filter);
    }

    /**
     * 聚合规则过滤事件
     */
    protected abstract void sharingRuleBeforeF7Select(BeforeF7SelectEvent event);

    @Override
    public void afterBindData(EventObject e) {
        // The delete flag is set by beforeDoOperation when a scheme is deleted, and the data is
        // rebound after the refresh in afterDoOperation.
        String deleteFlag = this.getPageCache().get(CACHE_DELETE_FLAG_KEY);
        // No flag means first entry to the page, so the first card is selected, which also runs
        // the lock handling for it.
        if (StringUtil.isEmpty(deleteFlag)) {
            // 首次进入页面默认选中第一行数据
            this.selectListRow(0);
        } else if (CACHE_DELETE_FLAG_TRUE_VALUE.equals(deleteFlag)) {
            // 获取删除后默认选中的行索引
            int defaultSelectRowIndex = Integer.parseInt(this.getPageCache().get(CACHE_AFTER_DELETE_ROW_INDEX_KEY));
            // Selects the row chosen before the delete, then clears the flag so later bindings
            // fall back to row 0.
            this.selectListRow(defaultSelectRowIndex);
            this.getPageCache().remove(CACHE_DELETE_FLAG_KEY);
        }

        // 更新空白页
        this.setVisible();
    }

    /**
     * 设置空表可见
     */
    protected void setVisible() {
        // Shows the "flexnodata" panel when there are no schemes, and the data panel with the card
        // entry otherwise; both after binding and after each operation.
        int row = this.getModel().getEntryRowCount(DOCUMENT_SHARING_SCHEME_SIGN);
        if (row > 0) {
            this.getView().setVisible(Boolean.FALSE, "flexnodata");
            this.getView().setVisible(Boolean.TRUE, "flexdata", DOCUMENT_SHARING_SCHEME_SIGN);
        } else {
            this.getView().setVisible(Boolean.TRUE, "flexnodata");
            this.getView().setVisible(Boolean.FALSE, "flexdata", DOCUMENT_SHARING_SCHEME_SIGN);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Save arrives as a Donothing operation with key "save"; scheme delete arrives as a
        // DeleteEntry with key "schemedelete".
        Object source = args.getSource();
        Boolean isSave = source instanceof Donothing && BTN_SAVE_OPERATE_CODE.equals(((Donothing) source).getOperateKey());
        Boolean isDelete = source instanceof DeleteEntry && BTN_DELETE_SHARING_SCHEME_OPERATE_CODE.equals(((DeleteEntry) source).getOperateKey());
        // 判断数据锁定校验
        if (isSave || isDelete) {
            // Both checks use the currently selected scheme.
            DynamicObject curSelectData = this.getModel().getEntryRowEntity(DOCUMENT_SHARING_SCHEME_SIGN, this.getCurSelectRowIndex());
            // Save or delete is cancelled when checkLock reports the selected scheme as locked.
            if (NetworkMutualExclusionBusiness.checkLock(curSelectData.getString("id"), "ictm_sharing_scheme", this.getView())) {
                args.setCancel(true);
                return;
            }
        }

        // The add and delete handling below applies only to entry-grid operations.
        if (!(source instanceof EntryGridOperate)) {
            return;
        }
        String operateKey = ((EntryGridOperate) source).getOperateKey();
        // 判断是否增加方案按钮监听
        if (StringUtil.equalsIgnoreCase(operateKey, BTN_ADD_SHARING_SCHEME_OPERATE_CODE)) {
            // Adding is refused while the current scheme has unsaved changes, so a new card never
            // hides unsaved edits.
            if (this.ensureModifiedDataNotSave(this.getCurSelectRowIndex())) {
                this.getView().showTipNotification(ResManager.loadKDString("检测到您有更改内容，请先保存后再新增共享方案。",
                        "SharingSchemeBasePlugin_4", "taxc-ictm-formplugin", new Object[0]));
                // 添加方案操作提前结束
                args.setCancel(true);
            }
        } else if (StringUtil.equalsIgnoreCase(operateKey, BTN_DELETE_SHARING_SCHEME_OPERATE_CODE)) {
            // 删除事件
            // 获取所选行索引
            int curSelectRowIndex = this.getCurSelectRowIndex();
            // The subclass deletes the stored scheme before the entry-row delete itself runs.
            DynamicObject curSelectScheme = this.getModel().getEntryRowEntity(DOCUMENT_SHARING_SCHEME_SIGN, curSelectRowIndex);
            this.deleteSharingScheme(curSelectScheme.getLong("id"));

            // 缓存删除标记
            this.getPageCache().put(CACHE_DELETE_FLAG_KEY, CACHE_DELETE_FLAG_TRUE_VALUE);
            // 设置删除后 默认选中的行索引
            int schemeRowCount = this.getModel().getEntryRowCount(DOCUMENT_SHARING_SCHEME_SIGN);
            // Picks the row to select after the refresh, counting rows before removal. With 3
            // rows, deleting index 1 keeps 1 (the old row 2 moves up). Deleting index 2 gives 3 >=
            // 3, so 0. Deleting the only row gives 0.
            int defaultSelectRowIndex = curSelectRowIndex;
            if (curSelectRowIndex + 1 >= schemeRowCount) {
                defaultSelectRowIndex = 0;
            }
            this.getPageCache().put(CACHE_AFTER_DELETE_ROW_INDEX_KEY, String.valueOf(defaultSelectRowIndex));
        }
    }

    /**
     * 删除聚合方案
     */
    protected abstract void deleteSharingScheme(long schemeId);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Parent handling runs before this page's own updates.
        super.afterDoOperation(afterDoOperationEventArgs);

        // 更新空白页
        this.setVisible();

        // The selected row is read once after the operation and used by both the add and save
        // branches.
        int selectRow = this.getCurSelectRowIndex();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // After an add, the selected card receives a generated number on both the header and card
        // fields.
        if (StringUtil.equalsIgnoreCase(BTN_ADD_SHARING_SCHEME_OPERATE_CODE, operateKey)) {
            // 如果触发新增共享方案按钮，则选中新增的行索引
            this.selectListRow(selectRow);
            // 取新增共享方案的一个不重复编码
            String number = this.getAddSharingSchemeNumber();
            // 新增方案自动增加共享方案编码
            this.getModel().setValue("number", number, selectRow);
            // 新增方案自动增加共享方案编码
            this.getModel().setValue(CARD_FIELD_NUMBER_SIGN, number, selectRow);
            // Makes the new scheme current so the blank rule and org rows created next are nested
            // under it.
            this.getModel().setEntryCurrentRowIndex(DOCUMENT_SHARING_SCHEME_SIGN, selectRow);
            this.getModel().createNewEntryRow(DOCUMENT_SHARING_RULE_SIGN);
            // One empty rule row and one empty org row are added so the user can start filling
            // them in right away.
            this.getModel().createNewEntryRow(DOCUMENT_SHARING_ORG_SIGN);

            // 设置新增聚合方案其他默认值
            this.setAddSharingSchemeOtherDefaultValue();
        } else if (StringUtil.equalsIgnoreCase(BTN_SAVE_OPERATE_CODE, operateKey)) {

            OperationResult result = afterDoOperationEventArgs.getOperationResult();
            // A failed save operation skips the database write.
            if (!result.isSuccess()) {
                return;
            }
            // 获取当前选中方案数据
            DynamicObject curSelectData = this.getModel().getEntryRowEntity(DOCUMENT_SHARING_SCHEME_SIGN, this.getCurSelectRowIndex());
            // The subclass check can veto the write; when it does, nothing is stored.
            if (!this.checkSaveDataBeforeSave(curSelectData)) {
                return;
            }

            // After writing, the same card is reselected so its lock and header state are
            // refreshed.
            this.saveData(curSelectData);
            // 重新选中保存前的选中行
            this.selectListRow(selectRow);

        } else if (StringUtil.equalsIgnoreCase(BTN_DELETE_SHARING_SCHEME_OPERATE_CODE, operateKey)) {
            // 刷新数据
            getView().invokeOperation(BTN_REFRESH_SIGN);
        }
    }

    /**
     * 取新增共享方案的一个不重复编码
     * @return 新增共享方案的编码
     */
    protected abstract String getAddSharingSchemeNumber();

    /**
     * 设置新增聚合方案其他默认值
     */
    protected abstract void setAddSharingSchemeOtherDefaultValue();

    /**
     * 保存前数据校验
     * @param curSelectData 当前选中聚合方案
     * @return boolean true校验通过
     */
    protected abstract boolean checkSaveDataBeforeSave(DynamicObject curSelectData);

    /**
     * 保存操作
     * @param curSelectData 当前选中聚合方案
     */
    protected void saveData(DynamicObject curSelectData) {
        // An existing scheme (non-zero id) is loaded and updated; otherwise a new object is
        // created and takes its creator and create time from the card.
        DynamicObject saveSchemeObject;
        // 赋值保存数据对象
        long schemeId = curSelectData.getLong("id");
        // Id 0 marks an unsaved card, as in selectRowsChange.
        if (!ObjectUtils.isEmpty(schemeId) && schemeId != 0L) {
            // 修改操作
            saveSchemeObject = this.getSharingSchemeById(schemeId);
        } else {
            // 新增操作
            saveSchemeObject = this.newSharingScheme();
            // 设置创建人以及创建时间
            saveSchemeObject.set("creator", curSelectData.get("creator"));
            // Creator and create time are copied only for new schemes; existing records keep their
            // own.
            saveSchemeObject.set("createtime", curSelectData.get("createtime"));
        }
        // 赋值对象
        saveSchemeObject.set("number", curSelectData.get("carnumber"));
        // Stored number and name come from the card fields, which carry the user's edits.
        saveSchemeObject.set("name", curSelectData.get("carname"));
        // 设置修改人以及修改时间
        saveSchemeObject.set("modifier", curSelectData.get("modifier"));
        saveSchemeObject.set("modifytime", curSelectData.get("modifytime"));
        // Status "C" and enable "1" are written on every save, for both new and existing schemes.
        saveSchemeObject.set("status", "C");
        saveSchemeObject.set("enable", "1");

        // 设置子类方案其他字段值
        this.setOtherFieldValue(saveSchemeObject, curSelectData);

        // 获取聚合规则的分录
        DynamicObjectCollection ruleCollection = curSelectData.getDynamicObjectCollection("ruleentity");
        // The stored rule rows are cleared and rebuilt from the screen, so rules removed on screen
        // disappear from the record.
        DynamicObjectCollection saveRuleCollection = saveSchemeObject.getDynamicObjectCollection("ruleentity");
        saveRuleCollection.clear();
        AtomicInteger ruleSeq = new AtomicInteger();
        // 往要保存的聚合规则集合添加数据
        ruleCollection.forEach(rule -> {
            // Each new row reuses the screen row's entry id, so rows loaded from the database keep
            // their keys.
            DynamicObject saveRule = saveRuleCollection.addNew();
            // 排序
            saveRule.set("seq", ruleSeq.get());
            // 主键
            saveRule.set("id", rule.get("ruleentryid"));
            // 聚合规则
            saveRule.set("rule", rule.getDynamicObject("rule").get("id"));
            // Seq is 0-based in screen order, e.g. three rules get seq 0, 1, 2.
            ruleSeq.incrementAndGet();
        });

        // 获取聚合组织的分录
        DynamicObjectCollection orgCollection = curSelectData.getDynamicObjectCollection("orgentity");
        DynamicObjectCollection saveOrgCollection = saveSchemeObject.getDynamicObjectCollection("orgentity");
        // Organizations follow the same clear-and-rebuild pattern as rules.
        saveOrgCollection.clear();
        AtomicInteger orgSeq = new AtomicInteger();
        // 往要保存的聚合组织集合添加数据
        orgCollection.forEach(org -> {
            // New org rows also reuse the screen row's entry id.
            DynamicObject saveOrg = saveOrgCollection.addNew();
            // 排序
            saveOrg.set("seq", orgSeq.get());
            // 主键
            saveOrg.set("id", org.get("orgentryid"));
            // 聚合组织
            saveOrg.set("org", org.getDynamicObject("org").get("id"));
            // Org seq is counted separately from rule seq and also starts at 0.
            orgSeq.incrementAndGet();
        });

        // 保存数据
        this.saveDataToDb(saveSchemeObject);
    }

    /**
     * 创建新聚合方案对象
     * @return 新聚合方案对象
     */
    protected abstract DynamicObject newSharingScheme();

    /**
     * 设置子类保存对象字段值
     * @param saveSchemeObject 保存聚合方案对象
     * @param curSelectData 当前选中聚合方案
     */
    protected void setOtherFieldValue(DynamicObject saveSchemeObject, DynamicObject curSelectData) {

    }

    /**
     * 保存数据
     * @param saveSchemeObject 保存聚合方案对象
     */
    protected abstract void saveDataToDb(DynamicObject saveSchemeObject);
}

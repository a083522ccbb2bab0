/*
 * Evaluates the pricing formula configured for one business record and returns its numeric result,
 * or null when the record has no pricerule. calcRelatedFormulaValue follows pricerule to its
 * pricejsmethod and loads that method's formulajson. getExpressionById and getFieldsByFormulaJson
 * then give the expression text and its variable names. Each variable gets a BigDecimal read from
 * the record, and getAlgoResults evaluates the expression as a select over a one-row in-memory
 * dataset. The JSON is parsed twice per calculation, once directly and once inside
 * getFieldsByFormulaJson. The logger is the only shared state.
 */
package kd.taxc.ictm.formplugin.business;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PriceFormulaCalcHelper {
    private static Log logger = LogFactory.getLog(PriceFormulaCalcHelper.class);
    public static BigDecimal calcRelatedFormulaValue(DynamicObject relatedDos) {
        DynamicObject pricerule = (DynamicObject) relatedDos.get("pricerule");
        if(null == pricerule){
            return null;
        }else {
            DynamicObject priceFormula = (DynamicObject) pricerule.get("pricejsmethod");
            Long priceFormulaId = priceFormula.getLong("id");
            // Loads the pricing method entity by its id so that its formulajson property can be
            // read.
            DynamicObject priceFormulaObject = BusinessDataServiceHelper.loadSingle(priceFormulaId,"ictm_price_jsmethod");
            String formulajson = priceFormulaObject.getString("formulajson");
            //得到公式
            String expression = getExpressionById(formulajson);
            //获取该定价规则取数字段值
            List<String> fieldList = getFieldsByFormulaJson(formulajson);
            Map<String,BigDecimal> fieldValuesMap = new HashMap<>(fieldList.size());
            for(String field : fieldList){
                // Variable names are field paths: one part is a field on the record itself, and
                // two parts read a field from the first row of the named entry collection; for
                // example "entry.price" reads price from row 0 of entry. An empty or missing
                // collection, or a path with three or more parts, yields zero.
                String[] fields = field.split("\\.");
                if(fields.length == 1){//取字段《无分录》
                     fieldValuesMap.put(field,relatedDos.getBigDecimal(field));
                }else if(fields.length == 2){//取字段《有分录》
                    DynamicObjectCollection collection = relatedDos.getDynamicObjectCollection(fields[0]);
                    if(collection != null && collection.size() > 0){
                        fieldValuesMap.put(field,collection.get(0).getBigDecimal(fields[1]));
                    }else{
                        fieldValuesMap.put(field,BigDecimal.ZERO);
                    }
                }else{
                    fieldValuesMap.put(field,BigDecimal.ZERO);
                }
            }
            // With no variables the row layout would have no columns, so one placeholder column
            // named after the class is added. This happens after the loop, so the placeholder has
            // no entry in the map and its value is null.
            if(ObjectUtils.isEmpty(fieldList)){
                fieldList.add(PriceFormulaCalcHelper.class.getSimpleName());
            }
            //计算
            return getAlgoResults(fieldList,fieldValuesMap,expression);
        }
    }
    //根据定价规则公式JSON获取计算公式
    private static String getExpressionById(String formulajson) {
        if(null == formulajson ){
            return null;
        }
        CRFormula crFormula = SerializationUtils.fromJsonString(formulajson, CRFormula.class);
        if(null != crFormula && !StringUtils.isEmpty(crFormula.getExpression())){
            return crFormula.getExpression();
        }else{
            logger.warn("formulajson: " + formulajson + "have not set formula.");
        }
        return null;
    }
    //提取定价规则公式字段
    private static List<String> getFieldsByFormulaJson(String formulajson) {
        String express  = getExpressionById(formulajson);
        if (StringUtils.isEmpty(express)) {
            return new ArrayList<>();
        }
        String[] fields = FormulaEngine.extractVariables(express);
        return new ArrayList<>(Arrays.asList(fields));
    }
    //算法计算定价公式
    private static BigDecimal getAlgoResults(List<String> fieldList, Map<String,BigDecimal> fieldValuesMap, String expression) {
        // Columns follow fieldList order and all are typed BigDecimal; value[i] is aligned with
        // fields[i] by index.
        String[] fields = fieldList.toArray(new String[fieldList.size()]);
        DataType[] datatypes = new DataType[fields.length];
        IntStream.range(0, datatypes.length).forEach(i -> datatypes[i] = DataType.BigDecimalType);
        RowMeta rowMeta = RowMetaFactory.createRowMeta(fields,datatypes);
        Object[] value = new Object[fields.length];
        IntStream.range(0, fields.length).forEach(i -> value[i] = fieldValuesMap.get(fields[i]));
        Collection<Object[]> coll = new ArrayList<>(1);
        coll.add(value);
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        BigDecimal calcValue = null;
        // Both datasets are closed by try-with-resources; the expression is selected under the
        // alias total from the single input row.
        try (DataSet dataSet = Algo.create(PriceFormulaCalcHelper.class.getSimpleName()).createDataSet(new Input[]{inputs});
             DataSet data = dataSet.select(expression + " as total")) {
            // Only one input row exists, so at most one result row is read; the last one seen
            // wins.
            for (Row row : data) {
                calcValue = row.getBigDecimal("total");
            }
        }
        // Stays null if the select produced no rows.
        return calcValue;
    }
}

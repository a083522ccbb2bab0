/*
 * Batch import plugin for related financing rows; it forces batch mode and, before the rows are
 * saved, sets a data source value of "mbyr" in each row. It also fills each row's taxorg with the
 * id that one shared TaxOrgValueValidator maps from the row's org number. The org numbers of the
 * whole batch are gathered first so that lookup is built once.
 */
package kd.taxc.ictm.opplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.taxc.ictm.opplugin.importdatavalidator.TaxOrgValueValidator;

public class RelatedFinancingImportPlugin extends BatchImportPlugin {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	@Override
	protected boolean isForceBatch() {
		return true;
	}

	@Override
	protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
		super.beforeSave(billdatas, logger);
		// Each row must carry an "org" JSON object with a number, or this stream throws before any
		// row is updated.
		List<String> orgNumbers = billdatas.stream().map(p -> p.getData().getJSONObject("org").getString("number"))
				.collect(Collectors.toList());
		TaxOrgValueValidator taxOrgValueValidator = new TaxOrgValueValidator(orgNumbers);
		Iterator<ImportBillData> iterator = billdatas.iterator();
		while (iterator.hasNext()) {
			ImportBillData data = iterator.next();
			data.getData().put("datasouces", "mbyr");
			JSONObject taxOrg = new JSONObject();
			taxOrg.put("importprop", "id");
			// The tax org is written by id with importprop "id"; an org number missing from the
			// map leaves the id null.
			taxOrg.put("id", taxOrgValueValidator.taxOrgNumberIdMap.get(data.getData().getJSONObject("org").getString("number")));
			data.getData().put("taxorg", taxOrg);
		}
	}

}

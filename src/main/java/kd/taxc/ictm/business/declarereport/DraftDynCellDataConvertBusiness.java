/*
 * Converts a flat map of form cell values into DTO lists for two dynamic-row tables, other
 * transaction details and related-party financing. Keys are '#'-separated: the text up to the last
 * '#' identifies the row and the text after it is the column code. Each row is found through its
 * related-party column, and the row's other columns are then read by joining the shared prefix
 * with their column codes. Values are parsed into Long, BigDecimal, Date and Long lists, so each
 * cell read must hold parsable text.
 */
package kd.taxc.ictm.business.declarereport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.util.StringUtils;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.util.DateUtils;

public class DraftDynCellDataConvertBusiness {

	/**
	 * Column codes of the related-party cell; a key ending in one of them marks one row of its
	 * table.
	 */
	public static final String OTHER_TRANS_DETAIL_RELATED_PARTY_COL_DIMENSION = "qtjymxb_jyf";
	public static final String RELATED_FINANCING_RELATED_PARTY_COL_DIMENSION = "glzjrt_jyf";

	/**
	 * 获取其他交易明细表
	 * @param showData         所有显示值
	 * @param dynRowDimension  动态行标识
	 */
	public static List<OtherTransDetailDto> getOtherTransDetailList(Map<String, String> showData, String dynRowDimension) {
		// Appending '#' stops a dimension from matching a key where it is only the start of a
		// longer segment, e.g. "r#" is not contained in "r1#x".
		String cellRowDimension = dynRowDimension + "#";
		// A key counts as a row only if it contains the dimension and its column code is exactly
		// qtjymxb_jyf. Rows come out in the map's key iteration order, so the result is ordered
		// only if showData is.
		List<String> rows = showData.keySet()
				.stream()
				.filter(p -> p.contains(cellRowDimension) && p.substring(p.lastIndexOf("#") + 1).equals
				(OTHER_TRANS_DETAIL_RELATED_PARTY_COL_DIMENSION))
				.collect(Collectors.toList());
		List<OtherTransDetailDto> result = new ArrayList<>(rows.size());
		for (String row : rows) {
			// The prefix keeps the trailing '#': key "r#1#qtjymxb_jyf" gives "r#1#", and the
			// amount is then read from "r#1#qtjymxb_jyje".
			String cellKeyPrefix = row.substring(0, row.lastIndexOf("#") + 1);
			OtherTransDetailDto otherTransDetail = new OtherTransDetailDto(Long.valueOf(showData.get
					(cellKeyPrefix + "qtjymxb_id")),
					Long.valueOf(showData.get(cellKeyPrefix + OTHER_TRANS_DETAIL_RELATED_PARTY_COL_DIMENSION)),
					showData.get(cellKeyPrefix + "qtjymxb_ywmc"),
					new BigDecimal(showData.get(cellKeyPrefix + "qtjymxb_jyje")));
			otherTransDetail.setCountryId(Long.parseLong(showData.get(cellKeyPrefix + "qtjymxb_gjdq")));
			// A missing or empty qtjymxb_jynr gives an empty list. Otherwise the cell is split on
			// '、' and each part is parsed as a Long, so "3、7" gives [3, 7].
			if (StringUtils.isEmpty(showData.get(cellKeyPrefix + "qtjymxb_jynr"))) {
				otherTransDetail.setTransContentId(new ArrayList<>(0));
			} else {
				otherTransDetail.setTransContentId(Arrays.stream(showData.get(cellKeyPrefix + "qtjymxb_jynr")
						.split("、")).map(p -> Long.parseLong(p)).collect(Collectors.toList()));
			}
			result.add(otherTransDetail);
		}
		return result;
	}

	/**
	 * 获取关联方融资表
	 * @param showData         所有显示值
	 * @param dynRowDimension  动态行标识
	 */
	public static List<RelatedFinancingDto> getRelatedFinancingList(Map<String, String> showData, String dynRowDimension) {
		String cellRowDimension = dynRowDimension + "#";
		List<String> rows = showData.keySet()
				.stream()
				.filter(p -> p.contains(cellRowDimension) && p.substring(p.lastIndexOf("#") + 1).equals
						(RELATED_FINANCING_RELATED_PARTY_COL_DIMENSION))
				.collect(Collectors.toList());
		List<RelatedFinancingDto> result = new ArrayList<>(rows.size());
		for (String row : rows) {
			String cellKeyPrefix = row.substring(0, row.lastIndexOf("#") + 1);
			// Unlike the other-transaction table, glzjrt_jynr is split without an empty check, so
			// that cell must hold at least one id. The two dates are parsed by
			// DateUtils.stringToDate.
			RelatedFinancingDto relatedFinancing = new RelatedFinancingDto(Long.valueOf(showData.get(cellKeyPrefix +
					"glzjrt_id")), Long.valueOf(showData.get(cellKeyPrefix + RELATED_FINANCING_RELATED_PARTY_COL_DIMENSION)),
					Long.valueOf(showData.get(cellKeyPrefix + "glzjrt_gjdq")),
					showData.get(cellKeyPrefix + "glzjrt_ywmc"),
					Arrays.stream(showData.get(cellKeyPrefix + "glzjrt_jynr").split("、"))
							.map(p -> Long.parseLong(p))
							.collect(Collectors.toList()),
					new BigDecimal(showData.get(cellKeyPrefix + "glzjrt_jdjebj")),
					DateUtils.stringToDate(showData.get(cellKeyPrefix + "glzjrt_startdate")),
					DateUtils.stringToDate(showData.get(cellKeyPrefix + "glzjrt_enddate")),
					new BigDecimal(showData.get(cellKeyPrefix + "glzjrt_ydll")),
					new BigDecimal(showData.get(cellKeyPrefix + "glzjrt_jyjelx")));
			result.add(relatedFinancing);
		}
		return result;
	}
}

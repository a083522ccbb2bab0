/*
 * Supplies four fixed lookup tables, one per constant, each pairing a declare-form fixed-cell key
 * with the draft fixed-cell key it corresponds to. Every key and value is two identifiers joined
 * by '#': the part before it names the row and the part after it names the column. A caller picks
 * a constant, calls getCellKeyMap, and looks up an exact, case-sensitive "row#column" string. Each
 * call builds a new HashMap from literals, so constants and calls share no state and the caller
 * may change the returned map freely. A key missing from the chosen table gives null from Map.get,
 * and within each table both keys and values are distinct, so the mapping is one-to-one and can be
 * inverted without collisions.
 */
package kd.taxc.ictm.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants differ only in the table their getCellKeyMap override returns; that abstract method is
 * the only declared method, so a new table needs a new constant with its own override.
 */
public enum DeclareFixCellWithDraftFixCellEnum {
	/**
	 * 申报表固定单元格与底稿固定单元格标识对应关系
	 * key:qyxtzb_jan#qyxtzb_syzqyje
	 * value:qyxtzqk_curyear_jan#qyxtzqk_syzqy_ypj
	 *
	 */
	EQUITY_INVESTMENT_SITUATION() {
		// Builds 36 entries: twelve month rows times three amount columns. On the draft side, the
		// row segment qyxtzb_<month> becomes qyxtzqk_curyear_<month>. Each key column maps to a
		// differently spelled draft column: syzqyje to syzqy_ypj, sszbgbje to sszbgb_ypj, and
		// zbgjje to zbgj_ypj.
		@Override
		public Map<String, String> getCellKeyMap() {
			// A requested capacity of 36 rounds up to a 64-slot table with a resize threshold of
			// 48 at the default load factor, so all 36 puts fit without rehashing.
			Map<String, String> result = new HashMap<>(36);
			// Each month gets three puts in the same column order. The order only affects
			// readability, since HashMap keeps no insertion order. For example,
			// "qyxtzb_jan#qyxtzb_syzqyje" resolves to "qyxtzqk_curyear_jan#qyxtzqk_syzqy_ypj".
			result.put("qyxtzb_jan#qyxtzb_syzqyje", "qyxtzqk_curyear_jan#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_jan#qyxtzb_sszbgbje", "qyxtzqk_curyear_jan#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_jan#qyxtzb_zbgjje", "qyxtzqk_curyear_jan#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_feb#qyxtzb_syzqyje", "qyxtzqk_curyear_feb#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_feb#qyxtzb_sszbgbje", "qyxtzqk_curyear_feb#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_feb#qyxtzb_zbgjje", "qyxtzqk_curyear_feb#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_mar#qyxtzb_syzqyje", "qyxtzqk_curyear_mar#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_mar#qyxtzb_sszbgbje", "qyxtzqk_curyear_mar#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_mar#qyxtzb_zbgjje", "qyxtzqk_curyear_mar#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_apr#qyxtzb_syzqyje", "qyxtzqk_curyear_apr#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_apr#qyxtzb_sszbgbje", "qyxtzqk_curyear_apr#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_apr#qyxtzb_zbgjje", "qyxtzqk_curyear_apr#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_may#qyxtzb_syzqyje", "qyxtzqk_curyear_may#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_may#qyxtzb_sszbgbje", "qyxtzqk_curyear_may#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_may#qyxtzb_zbgjje", "qyxtzqk_curyear_may#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_jun#qyxtzb_syzqyje", "qyxtzqk_curyear_jun#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_jun#qyxtzb_sszbgbje", "qyxtzqk_curyear_jun#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_jun#qyxtzb_zbgjje", "qyxtzqk_curyear_jun#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_jul#qyxtzb_syzqyje", "qyxtzqk_curyear_jul#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_jul#qyxtzb_sszbgbje", "qyxtzqk_curyear_jul#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_jul#qyxtzb_zbgjje", "qyxtzqk_curyear_jul#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_aug#qyxtzb_syzqyje", "qyxtzqk_curyear_aug#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_aug#qyxtzb_sszbgbje", "qyxtzqk_curyear_aug#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_aug#qyxtzb_zbgjje", "qyxtzqk_curyear_aug#qyxtzqk_zbgj_ypj");

			// September is spelled sept on both sides, so a caller must build that month's key
			// with sept; a key built with sep returns null.
			result.put("qyxtzb_sept#qyxtzb_syzqyje", "qyxtzqk_curyear_sept#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_sept#qyxtzb_sszbgbje", "qyxtzqk_curyear_sept#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_sept#qyxtzb_zbgjje", "qyxtzqk_curyear_sept#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_oct#qyxtzb_syzqyje", "qyxtzqk_curyear_oct#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_oct#qyxtzb_sszbgbje", "qyxtzqk_curyear_oct#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_oct#qyxtzb_zbgjje", "qyxtzqk_curyear_oct#qyxtzqk_zbgj_ypj");

			result.put("qyxtzb_nov#qyxtzb_syzqyje", "qyxtzqk_curyear_nov#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_nov#qyxtzb_sszbgbje", "qyxtzqk_curyear_nov#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_nov#qyxtzb_zbgjje", "qyxtzqk_curyear_nov#qyxtzqk_zbgj_ypj");

			// December closes the table; there is no total or whole-year row, so a key for one
			// returns null.
			result.put("qyxtzb_dec#qyxtzb_syzqyje", "qyxtzqk_curyear_dec#qyxtzqk_syzqy_ypj");
			result.put("qyxtzb_dec#qyxtzb_sszbgbje", "qyxtzqk_curyear_dec#qyxtzqk_sszbgb_ypj");
			result.put("qyxtzb_dec#qyxtzb_zbgjje", "qyxtzqk_curyear_dec#qyxtzqk_zbgj_ypj");

			// The map is built on every call, so repeated calls allocate again and return equal
			// but separate maps.
			return result;
		}
	},

	/**
	 * 申报表固定单元格与底稿固定单元格标识对应关系
	 * key:dwzfkxqkb_gxhl#dwzfkxqkb_bndxjwzfkxje
	 * value:dwzfkxqk_gxhl#dwzfkxqk_xjwzckx
	 *
	 */
	EXTERNAL_PAYMENT_SITUATION() {
		// Builds 16 entries: eight payment-type rows times two amount columns. The row token is
		// kept and only its prefix changes, from dwzfkxqkb_ to dwzfkxqk_. The column half is
		// replaced whole: bndxjwzfkxje becomes xjwzckx and bndxjwglfzfkxje becomes qzxjwglfzfkx.
		@Override
		public Map<String, String> getCellKeyMap() {
			Map<String, String> result = new HashMap<>(16);

			// Trace: "dwzfkxqkb_gxhl#dwzfkxqkb_bndxjwglfzfkxje" gives
			// "dwzfkxqk_gxhl#dwzfkxqk_qzxjwglfzfkx". Here gxhl survives in the row half, while the
			// column token changes completely.
			result.put("dwzfkxqkb_gxhl#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_gxhl#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_gxhl#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_gxhl#dwzfkxqk_qzxjwglfzfkx");

			result.put("dwzfkxqkb_lwfzc#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_lwfzc#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_lwfzc#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_lwfzc#dwzfkxqk_qzxjwglfzfkx");

			result.put("dwzfkxqkb_cczrzc#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_cczrzc#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_cczrzc#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_cczrzc#dwzfkxqk_qzxjwglfzfkx");

			result.put("dwzfkxqkb_lx#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_lx#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_lx#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_lx#dwzfkxqk_qzxjwglfzfkx");

			// The zj row follows the same two-column pattern as every other row in this table.
			result.put("dwzfkxqkb_zj#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_zj#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_zj#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_zj#dwzfkxqk_qzxjwglfzfkx");

			result.put("dwzfkxqkb_txqsyf#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_txqsyf#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_txqsyf#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_txqsyf#dwzfkxqk_qzxjwglfzfkx");

			result.put("dwzfkxqkb_jzzc#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_jzzc#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_jzzc#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_jzzc#dwzfkxqk_qzxjwglfzfkx");

			// The qt row is the last of the eight. Any row token not listed here, including one
			// spelled with the draft prefix dwzfkxqk_, has no entry.
			result.put("dwzfkxqkb_qt#dwzfkxqkb_bndxjwzfkxje", "dwzfkxqk_qt#dwzfkxqk_xjwzckx");
			result.put("dwzfkxqkb_qt#dwzfkxqkb_bndxjwglfzfkxje", "dwzfkxqk_qt#dwzfkxqk_qzxjwglfzfkx");

			// The caller receives a newly built map each time, so changing it does not alter what
			// later calls return.
			return result;
		}
	},

	/**
	 * 申报表固定单元格与底稿固定单元格标识对应关系
	 * key:ndgljycwzkfxb_yysr#cwzkfxbgb_jwgljy
	 * value:cwzkfxgb_yysr#cwzkfxgb_jwgljy
	 *
	 */
	FINANCIAL_CONDITION_ANALYSIS_INDIVIDUAL() {
		// Builds 68 entries: seventeen row items times four columns (jwgljy, jwfgljy, jngljy,
		// jnfgljy). Key rows use the prefix ndgljycwzkfxb_ and key columns use cwzkfxbgb_. On the
		// draft side both halves use the prefix cwzkfxgb_, and the column token is kept unchanged.
		@Override
		public Map<String, String> getCellKeyMap() {
			// A capacity of 68 rounds up to a 128-slot table with a threshold of 96, which holds
			// all 68 entries without rehashing.
			Map<String, String> result = new HashMap<>(68);
			// Trace: "ndgljycwzkfxb_yysr#cwzkfxbgb_jwgljy" gives "cwzkfxgb_yysr#cwzkfxgb_jwgljy".
			// Both prefixes are swapped, and yysr and jwgljy carry over.
			result.put("ndgljycwzkfxb_yysr#cwzkfxbgb_jwgljy", "cwzkfxgb_yysr#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_yysr#cwzkfxbgb_jwfgljy", "cwzkfxgb_yysr#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_yysr#cwzkfxbgb_jngljy", "cwzkfxgb_yysr#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_yysr#cwzkfxbgb_jnfgljy", "cwzkfxgb_yysr#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbgb_jwgljy", "cwzkfxgb_zyysr#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbgb_jwfgljy", "cwzkfxgb_zyysr#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbgb_jngljy", "cwzkfxgb_zyysr#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbgb_jnfgljy", "cwzkfxgb_zyysr#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbgb_jwgljy", "cwzkfxgb_yycb#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbgb_jwfgljy", "cwzkfxgb_yycb#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbgb_jngljy", "cwzkfxgb_yycb#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbgb_jnfgljy", "cwzkfxgb_yycb#cwzkfxgb_jnfgljy");
			// The row token is not always copied: the key row zyycb maps to the draft row zyywcb.
			// Draft keys therefore cannot be derived from declare-form keys by prefix replacement
			// alone, and this table is the only source for them.
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbgb_jwgljy", "cwzkfxgb_zyywcb#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbgb_jwfgljy", "cwzkfxgb_zyywcb#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbgb_jngljy", "cwzkfxgb_zyywcb#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbgb_jnfgljy", "cwzkfxgb_zyywcb#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbgb_jwgljy", "cwzkfxgb_yysjjfj#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbgb_jwfgljy", "cwzkfxgb_yysjjfj#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbgb_jngljy", "cwzkfxgb_yysjjfj#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbgb_jnfgljy", "cwzkfxgb_yysjjfj#cwzkfxgb_jnfgljy");
			// Here the row token zyywsjjfj is the same on both sides, unlike zyycb just above.
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbgb_jwgljy", "cwzkfxgb_zyywsjjfj#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbgb_jwfgljy", "cwzkfxgb_zyywsjjfj#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbgb_jngljy", "cwzkfxgb_zyywsjjfj#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbgb_jnfgljy", "cwzkfxgb_zyywsjjfj#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbgb_jwgljy", "cwzkfxgb_xsfy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbgb_jwfgljy", "cwzkfxgb_xsfy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbgb_jngljy", "cwzkfxgb_xsfy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbgb_jnfgljy", "cwzkfxgb_xsfy#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbgb_jwgljy", "cwzkfxgb_glfy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbgb_jwfgljy", "cwzkfxgb_glfy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbgb_jngljy", "cwzkfxgb_glfy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbgb_jnfgljy", "cwzkfxgb_glfy#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbgb_jwgljy", "cwzkfxgb_cwfy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbgb_jwfgljy", "cwzkfxgb_cwfy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbgb_jngljy", "cwzkfxgb_cwfy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbgb_jnfgljy", "cwzkfxgb_cwfy#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbgb_jwgljy", "cwzkfxgb_zcjzss#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbgb_jwfgljy", "cwzkfxgb_zcjzss#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbgb_jngljy", "cwzkfxgb_zcjzss#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbgb_jnfgljy", "cwzkfxgb_zcjzss#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbgb_jwgljy", "cwzkfxgb_gyjzbdsy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbgb_jwfgljy", "cwzkfxgb_gyjzbdsy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbgb_jngljy", "cwzkfxgb_gyjzbdsy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbgb_jnfgljy", "cwzkfxgb_gyjzbdsy#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbgb_jwgljy", "cwzkfxgb_tzsy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbgb_jwfgljy", "cwzkfxgb_tzsy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbgb_jngljy", "cwzkfxgb_tzsy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbgb_jnfgljy", "cwzkfxgb_tzsy#cwzkfxgb_jnfgljy");
			// The row token differs again: the key side reads dlyqyhhyqydtzsy and the draft side
			// reads dlyqyhhyqytzsy, one letter shorter. A lookup must use the exact key spelling.
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbgb_jwgljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbgb_jwfgljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbgb_jngljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbgb_jnfgljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbgb_jwgljy", "cwzkfxgb_yywsr#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbgb_jwfgljy", "cwzkfxgb_yywsr#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbgb_jngljy", "cwzkfxgb_yywsr#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbgb_jnfgljy", "cwzkfxgb_yywsr#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbgb_jwgljy", "cwzkfxgb_yywzc#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbgb_jwfgljy", "cwzkfxgb_yywzc#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbgb_jngljy", "cwzkfxgb_yywzc#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbgb_jnfgljy", "cwzkfxgb_yywzc#cwzkfxgb_jnfgljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbgb_jwgljy", "cwzkfxgb_fldzcczss#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbgb_jwfgljy", "cwzkfxgb_fldzcczss#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbgb_jngljy", "cwzkfxgb_fldzcczss#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbgb_jnfgljy", "cwzkfxgb_fldzcczss#cwzkfxgb_jnfgljy");
			// The sdsfy row is the last of the seventeen; the four puts per row keep the same
			// column order throughout the table.
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbgb_jwgljy", "cwzkfxgb_sdsfy#cwzkfxgb_jwgljy");
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbgb_jwfgljy", "cwzkfxgb_sdsfy#cwzkfxgb_jwfgljy");
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbgb_jngljy", "cwzkfxgb_sdsfy#cwzkfxgb_jngljy");
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbgb_jnfgljy", "cwzkfxgb_sdsfy#cwzkfxgb_jnfgljy");

			// Each call returns a new 68-entry map, and the keys it contains are never used by the
			// merged table below.
			return result;
		}
	},

	/**
	 * 申报表固定单元格与底稿固定单元格标识对应关系
	 * key:ndgljycwzkfxb_yysr#cwzkfxbhb_jwgljy
	 * value:cwzkfxgb_yysr#cwzkfxhb_jwgljy
	 *
	 */
	FINANCIAL_CONDITION_ANALYSIS_MERGE() {
		// Uses the same seventeen rows, four columns and row-token quirks as the individual table.
		// Key columns use the prefix cwzkfxbhb_ instead of cwzkfxbgb_, and draft columns use
		// cwzkfxhb_. Draft rows still use cwzkfxgb_. Because the column half differs, a key from
		// one of these two tables returns null in the other.
		@Override
		public Map<String, String> getCellKeyMap() {
			// The capacity matches the individual table: 68 rounds up to 128 slots with a
			// threshold of 96.
			Map<String, String> result = new HashMap<>(68);
			// Trace: "ndgljycwzkfxb_yysr#cwzkfxbhb_jwgljy" gives "cwzkfxgb_yysr#cwzkfxhb_jwgljy".
			// The row half converts just as in the individual table, and only the column prefix
			// differs.
			result.put("ndgljycwzkfxb_yysr#cwzkfxbhb_jwgljy", "cwzkfxgb_yysr#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_yysr#cwzkfxbhb_jwfgljy", "cwzkfxgb_yysr#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_yysr#cwzkfxbhb_jngljy", "cwzkfxgb_yysr#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_yysr#cwzkfxbhb_jnfgljy", "cwzkfxgb_yysr#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbhb_jwgljy", "cwzkfxgb_zyysr#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbhb_jwfgljy", "cwzkfxgb_zyysr#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbhb_jngljy", "cwzkfxgb_zyysr#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_zyysr#cwzkfxbhb_jnfgljy", "cwzkfxgb_zyysr#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbhb_jwgljy", "cwzkfxgb_yycb#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbhb_jwfgljy", "cwzkfxgb_yycb#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbhb_jngljy", "cwzkfxgb_yycb#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_yycb#cwzkfxbhb_jnfgljy", "cwzkfxgb_yycb#cwzkfxhb_jnfgljy");
			// As in the individual table, the key row zyycb maps to the draft row zyywcb.
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbhb_jwgljy", "cwzkfxgb_zyywcb#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbhb_jwfgljy", "cwzkfxgb_zyywcb#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbhb_jngljy", "cwzkfxgb_zyywcb#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_zyycb#cwzkfxbhb_jnfgljy", "cwzkfxgb_zyywcb#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbhb_jwgljy", "cwzkfxgb_yysjjfj#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbhb_jwfgljy", "cwzkfxgb_yysjjfj#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbhb_jngljy", "cwzkfxgb_yysjjfj#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_yysjjfj#cwzkfxbhb_jnfgljy", "cwzkfxgb_yysjjfj#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbhb_jwgljy", "cwzkfxgb_zyywsjjfj#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbhb_jwfgljy", "cwzkfxgb_zyywsjjfj#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbhb_jngljy", "cwzkfxgb_zyywsjjfj#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_zyywsjjfj#cwzkfxbhb_jnfgljy", "cwzkfxgb_zyywsjjfj#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbhb_jwgljy", "cwzkfxgb_xsfy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbhb_jwfgljy", "cwzkfxgb_xsfy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbhb_jngljy", "cwzkfxgb_xsfy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_xsfy#cwzkfxbhb_jnfgljy", "cwzkfxgb_xsfy#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbhb_jwgljy", "cwzkfxgb_glfy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbhb_jwfgljy", "cwzkfxgb_glfy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbhb_jngljy", "cwzkfxgb_glfy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_glfy#cwzkfxbhb_jnfgljy", "cwzkfxgb_glfy#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbhb_jwgljy", "cwzkfxgb_cwfy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbhb_jwfgljy", "cwzkfxgb_cwfy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbhb_jngljy", "cwzkfxgb_cwfy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_cwfy#cwzkfxbhb_jnfgljy", "cwzkfxgb_cwfy#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbhb_jwgljy", "cwzkfxgb_zcjzss#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbhb_jwfgljy", "cwzkfxgb_zcjzss#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbhb_jngljy", "cwzkfxgb_zcjzss#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_zcjzss#cwzkfxbhb_jnfgljy", "cwzkfxgb_zcjzss#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbhb_jwgljy", "cwzkfxgb_gyjzbdsy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbhb_jwfgljy", "cwzkfxgb_gyjzbdsy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbhb_jngljy", "cwzkfxgb_gyjzbdsy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_gyjzbdsy#cwzkfxbhb_jnfgljy", "cwzkfxgb_gyjzbdsy#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbhb_jwgljy", "cwzkfxgb_tzsy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbhb_jwfgljy", "cwzkfxgb_tzsy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbhb_jngljy", "cwzkfxgb_tzsy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_tzsy#cwzkfxbhb_jnfgljy", "cwzkfxgb_tzsy#cwzkfxhb_jnfgljy");
			// As in the individual table, the key row dlyqyhhyqydtzsy maps to the draft row
			// dlyqyhhyqytzsy.
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbhb_jwgljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbhb_jwfgljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbhb_jngljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_dlyqyhhyqydtzsy#cwzkfxbhb_jnfgljy", "cwzkfxgb_dlyqyhhyqytzsy#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbhb_jwgljy", "cwzkfxgb_yywsr#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbhb_jwfgljy", "cwzkfxgb_yywsr#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbhb_jngljy", "cwzkfxgb_yywsr#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_yywsr#cwzkfxbhb_jnfgljy", "cwzkfxgb_yywsr#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbhb_jwgljy", "cwzkfxgb_yywzc#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbhb_jwfgljy", "cwzkfxgb_yywzc#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbhb_jngljy", "cwzkfxgb_yywzc#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_yywzc#cwzkfxbhb_jnfgljy", "cwzkfxgb_yywzc#cwzkfxhb_jnfgljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbhb_jwgljy", "cwzkfxgb_fldzcczss#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbhb_jwfgljy", "cwzkfxgb_fldzcczss#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbhb_jngljy", "cwzkfxgb_fldzcczss#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_fldzcczss#cwzkfxbhb_jnfgljy", "cwzkfxgb_fldzcczss#cwzkfxhb_jnfgljy");
			// The sdsfy row closes this table as well, keeping the same four-column order.
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbhb_jwgljy", "cwzkfxgb_sdsfy#cwzkfxhb_jwgljy");
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbhb_jwfgljy", "cwzkfxgb_sdsfy#cwzkfxhb_jwfgljy");
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbhb_jngljy", "cwzkfxgb_sdsfy#cwzkfxhb_jngljy");
			result.put("ndgljycwzkfxb_sdsfy#cwzkfxbhb_jnfgljy", "cwzkfxgb_sdsfy#cwzkfxhb_jnfgljy");

			// Returns a new map on each call, owned by the caller, just as the other three
			// constants do.
			return result;
		}
	};

	/**
	 * 获取申报表固定单元格对应底稿固定单元格标识
	 */
	public abstract Map<String, String> getCellKeyMap();
}

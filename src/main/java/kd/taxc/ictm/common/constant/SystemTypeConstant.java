package kd.taxc.ictm.common.constant;

/**
 * System type strings for form plugins, operation plugins, business code, common code and the
 * whole module. ResManager.loadKDString takes such a value as its third argument.
 */
public class SystemTypeConstant {
	
	/**
	 * 表单插件系统类别
	 */
	public static final String FORM_PLUGIN_SYSTEM_TYPE = "taxc-ictm-formplugin";

	
	/**
	 * op插件系统类别
	 */
	public static final String OP_PLUGIN_SYSTEM_TYPE = "taxc-ictm-opplugin";
	
	
	/**
	 * 业务类公共系统类别
	 */
	public static final String BUSINESS_SYSTEM_TYPE = "taxc-ictm-business";
	
	
	/**
	 * 通用公共类系统类别
	 */
	public static final String COMMON_SYSTEM_TYPE = "taxc-ictm-common";
	
	/**
	 * 插件的系统类别
	 */
	public static final String ICTM_SYSTEM_TYPE = "taxc-ictm";
}

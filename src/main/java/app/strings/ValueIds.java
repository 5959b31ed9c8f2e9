/*
 * Declares ten named int constants that run consecutively from the first field to the last.
 * Callers refer to them by name; the class holds no logic.
 */
package app.strings;

public final class ValueIds {

	public final static int bt_gjng_bgzxdxce = 2131558400;
	public final static int bt_gjng_blske = 2131558401;
	public final static int bt_gjng_osdeoz = 2131558402;
	public final static int bt_gjng_qmkmoup_uiln = 2131558403;
	public final static int bt_gjng_veh_ldpeas = 2131558404;
	public final static int bt_uhtuprxq_tbge_mnfyiejrrfxr = 2131558405;
	public final static int flp_rezo_qsbn = 2131558406;
	public final static int flp_rezo_rsoijrtrog = 2131558407;
	public final static int flp_rezo_vgp_pp_lukljnf_fsjdoxk = 2131558408;
	public final static int menu_tts_advanced_settings = 2131558409;
}

package app.strings;

public final class LicenseIds {

	public final static int aouiyo_frgwgsh = 2131755009;
	/**
	 * In each pair, such as asl_20_full and asl_20_summary, the _full constant holds the lower
	 * value and the _summary constant the next one. A caller that picks one variant from a licence
	 * key can rely on that adjacency only as long as the declared numbers keep it.
	 */
	public final static int asl_20_full = 2131755010;
	public final static int asl_20_summary = 2131755011;
	public final static int bsd2_full = 2131755012;
	public final static int bsd2_summary = 2131755013;
	public final static int bsd3_full = 2131755014;
	public final static int bsd3_summary = 2131755015;
	public final static int ccand_30_full = 2131755016;
	public final static int ccand_30_summary = 2131755017;
	public final static int ccby_30_full = 2131755018;
	public final static int ccby_30_summary = 2131755019;
	public final static int ccbysa_30_full = 2131755020;
	public final static int ccbysa_30_summary = 2131755021;
	public final static int epl_v10_full = 2131755022;
	public final static int epl_v10_summary = 2131755023;
	public final static int gpl_20_full = 2131755024;
	public final static int gpl_20_summary = 2131755025;
	public final static int gpl_30_full = 2131755026;
	public final static int gpl_30_summary = 2131755027;
	public final static int isc_full = 2131755028;
	public final static int isc_summary = 2131755029;
	public final static int lgpl_21_full = 2131755030;
	public final static int lgpl_21_summary = 2131755031;
	public final static int lgpl_3_full = 2131755032;
	public final static int lgpl_3_summary = 2131755033;
	public final static int mit_full = 2131755034;
	public final static int mit_summary = 2131755035;
	public final static int mpl_11_full = 2131755036;
	public final static int mpl_11_summary = 2131755037;
	public final static int mpl_20_full = 2131755038;
	public final static int mpl_20_summary = 2131755039;
	/**
	 * The entries from notices to the end stand outside the full/summary pairs but still continue
	 * the same consecutive run.
	 */
	public final static int notices = 2131755040;
	public final static int oavygoae_jmel = 2131755041;
	public final static int sil_ofl_11_full = 2131755042;
	public final static int sil_ofl_11_summary = 2131755043;
	public final static int tracker_db_config = 2131755044;
	public final static int vai_yyxy_razhw = 2131755045;
	public final static int voiog_roup = 2131755046;
}

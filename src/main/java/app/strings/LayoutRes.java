/*
 * Mirrors the generated R.layout ids under the same names, one field per layout file in
 * res/layout. The values are assigned by the resource build and may differ between builds, so
 * persist a layout's name, never the int. Deleting or renaming a layout file makes its line here
 * fail to compile, which is where a removed layout first shows.
 */
package app.strings;

/**
 * Layouts, in res/layout.
 */
public final class LayoutRes {
    /**
     * Many names share a leading prefix such as bt_. The shown code groups nothing by prefix, and
     * each field stands alone.
     */
    public static final int bt_jwoslnwk_bxktxn = R.layout.bt_jwoslnwk_bxktxn;
    public static final int bt_xnaxip_wqprit = R.layout.bt_xnaxip_wqprit;
    public static final int bt_xnsfuwgw_vlvw = R.layout.bt_xnsfuwgw_vlvw;
    public static final int bt_xzrmnrsf_vlvw = R.layout.bt_xzrmnrsf_vlvw;
    /**
     * The _2 suffix names a separate layout file from the unsuffixed one above, and the two ids
     * are unrelated numbers.
     */
    public static final int bt_xzrmnrsf_vlvw_2 = R.layout.bt_xzrmnrsf_vlvw_2;
    public static final int bt_yiif_eedne_uijlha = R.layout.bt_yiif_eedne_uijlha;
    public static final int bt_zwasgnrl_sscabh = R.layout.bt_zwasgnrl_sscabh;
    public static final int bt_zwasgnrl_wrikxum_xhmln = R.layout.bt_zwasgnrl_wrikxum_xhmln;
    /**
     * This is a layout id. StyleRes.drabedexDialog is a style id with a similar name, and the two
     * are not interchangeable.
     */
    public static final int drabedex_dialog = R.layout.drabedex_dialog;
    public static final int flp_krmavifm_dud_peus_dyyism = R.layout.flp_krmavifm_dud_peus_dyyism;
    public static final int km_zqomnrry_afkixn_gjng = R.layout.km_zqomnrry_afkixn_gjng;
    public static final int km_zqomnrry_afkixn_gjng_rxwf = R.layout.km_zqomnrry_afkixn_gjng_rxwf;
    public static final int bt_gfphcna = R.layout.bt_gfphcna;
    public static final int bt_gfphcna_leovccok = R.layout.bt_gfphcna_leovccok;
    public static final int j6p_woi_fsjdoxk_aeloqte_rxwf = R.layout.j6p_woi_fsjdoxk_aeloqte_rxwf;
    public static final int activity_main = R.layout.activity_main;
    public static final int bt_myafcbxav_vgiwnxl_fufcij_iwvm = R.layout.bt_myafcbxav_vgiwnxl_fufcij_iwvm;
    public static final int bt_myafcbxav_vgiwnxl_ifyv = R.layout.bt_myafcbxav_vgiwnxl_ifyv;
    public static final int bt_zwasgnrl_grfgue_xwihy_mfbt = R.layout.bt_zwasgnrl_grfgue_xwihy_mfbt;
    public static final int bt_zwasgnrl_shktrnzm = R.layout.bt_zwasgnrl_shktrnzm;
    public static final int bt_zwasgnrl_shktrnzm_pdiomdx = R.layout.bt_zwasgnrl_shktrnzm_pdiomdx;
    public static final int bt_zwasgnrl_shktrnzm_tfm = R.layout.bt_zwasgnrl_shktrnzm_tfm;
    public static final int bt_zwasgnrl_shktrnzm_uu = R.layout.bt_zwasgnrl_shktrnzm_uu;
    public static final int bt_zwasgnrl_swrtrsmch = R.layout.bt_zwasgnrl_swrtrsmch;
    public static final int bt_zwasgnrl_wrikxum_iefurpk = R.layout.bt_zwasgnrl_wrikxum_iefurpk;
    public static final int flp_krmavifm_dud_peus_oiwxsbnhi = R.layout.flp_krmavifm_dud_peus_oiwxsbnhi;
    public static final int aop_mienxvq_lljt_dts = R.layout.aop_mienxvq_lljt_dts;
    public static final int aop_mienxvq_lljt_whlpogn = R.layout.aop_mienxvq_lljt_whlpogn;
    public static final int bpecytugn_amep = R.layout.bpecytugn_amep;
    public static final int bpecytugnw_eivk_ortarezn = R.layout.bpecytugnw_eivk_ortarezn;
    public static final int bt_mjlqwc_agdltacok_iimfxk_bthd = R.layout.bt_mjlqwc_agdltacok_iimfxk_bthd;
    public static final int bt_mjlqwc_agdltacok_yyby_hatlrx = R.layout.bt_mjlqwc_agdltacok_yyby_hatlrx;
    public static final int bt_muluncmexs_minw = R.layout.bt_muluncmexs_minw;
    public static final int bt_wwemnn_ohrnfuc_ylfgyywx = R.layout.bt_wwemnn_ohrnfuc_ylfgyywx;
    public static final int febamt_prio = R.layout.febamt_prio;
    /**
     * These four layouts differ only by the 2r2, 2r3, 3r2 and 3r3 suffix. A caller choosing among
     * them must name the exact field, since no id can be computed from another.
     */
    public static final int foketuf_bxsms_wrjgfyst_cwhavawfrb_2r2 = R.layout.foketuf_bxsms_wrjgfyst_cwhavawfrb_2r2;
    public static final int foketuf_bxsms_wrjgfyst_cwhavawfrb_2r3 = R.layout.foketuf_bxsms_wrjgfyst_cwhavawfrb_2r3;
    public static final int foketuf_bxsms_wrjgfyst_cwhavawfrb_3r2 = R.layout.foketuf_bxsms_wrjgfyst_cwhavawfrb_3r2;
    public static final int foketuf_bxsms_wrjgfyst_cwhavawfrb_3r3 = R.layout.foketuf_bxsms_wrjgfyst_cwhavawfrb_3r3;
    public static final int foketuf_byefaup_lhtly_rljkexnw = R.layout.foketuf_byefaup_lhtly_rljkexnw;
    public static final int foketuf_jglbvlky_sicsnql_hjhpgfww_bnjm = R.layout.foketuf_jglbvlky_sicsnql_hjhpgfww_bnjm;
    public static final int rnwchafia_nbez = R.layout.rnwchafia_nbez;
    public static final int rnwchafia_obtk_uwim_aiqq = R.layout.rnwchafia_obtk_uwim_aiqq;
    public static final int uegayh_prio = R.layout.uegayh_prio;
    public static final int bt_zwasgnrl_ajienmxhy = R.layout.bt_zwasgnrl_ajienmxhy;
    public static final int bt_uhtuprxq_ldegdazy_sqfnglhr = R.layout.bt_uhtuprxq_ldegdazy_sqfnglhr;
    public static final int foketuf_ylgge_wrjgfyst = R.layout.foketuf_ylgge_wrjgfyst;
    /**
     * The unsuffixed foketuf_bxsms_wrjgfyst is its own layout, distinct from the four suffixed
     * ones above.
     */
    public static final int foketuf_bxsms_wrjgfyst = R.layout.foketuf_bxsms_wrjgfyst;
    public static final int foketuf_veh_furgvegn = R.layout.foketuf_veh_furgvegn;
    public static final int bt_vftfyac_pauznp_wcflaa_agkkrlt = R.layout.bt_vftfyac_pauznp_wcflaa_agkkrlt;
    public static final int bt_aus_qjvagg_uijlha = R.layout.bt_aus_qjvagg_uijlha;
    /**
     * This name and the two that extend it with further suffixes are three separate layout files.
     */
    public static final int bt_mjlqwc_svtlmicy_ndpq_mmseoj = R.layout.bt_mjlqwc_svtlmicy_ndpq_mmseoj;
    public static final int bt_mjlqwc_svtlmicy_ndpq_mmseoj_icef = R.layout.bt_mjlqwc_svtlmicy_ndpq_mmseoj_icef;
    public static final int bt_mjlqwc_svtlmicy_ndpq_mmseoj_hnawyw_unnq = R.layout.bt_mjlqwc_svtlmicy_ndpq_mmseoj_hnawyw_unnq;
    public static final int bt_xtwzfxev_auva_qnyxtuiw_vbaofg = R.layout.bt_xtwzfxev_auva_qnyxtuiw_vbaofg;
    /**
     * Five layouts share the bt_qtrwidx_mysv prefix; uiln_fdupqwgt also has a _ztnm variant.
     */
    public static final int bt_qtrwidx_mysv_mitftg_gjmf = R.layout.bt_qtrwidx_mysv_mitftg_gjmf;
    public static final int bt_qtrwidx_mysv_milnfnoy_jjtgpvnc = R.layout.bt_qtrwidx_mysv_milnfnoy_jjtgpvnc;
    public static final int bt_qtrwidx_mysv_mukuyiah_jjtgpvnc = R.layout.bt_qtrwidx_mysv_mukuyiah_jjtgpvnc;
    public static final int bt_qtrwidx_mysv_uiln_fdupqwgt = R.layout.bt_qtrwidx_mysv_uiln_fdupqwgt;
    public static final int bt_qtrwidx_mysv_uiln_fdupqwgt_ztnm = R.layout.bt_qtrwidx_mysv_uiln_fdupqwgt_ztnm;
    public static final int bt_jmofi_eumiyzth = R.layout.bt_jmofi_eumiyzth;
}

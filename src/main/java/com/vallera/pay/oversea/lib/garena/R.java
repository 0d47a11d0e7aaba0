package com.vallera.pay.oversea.lib.garena;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int unipay_abort_channel_bg_color = 2131100602;
        public static int unipay_abort_link_color = 2131100603;
        public static int unipay_abroad_container_bg = 2131100604;
        public static int unipay_abroad_dark_bg = 2131100605;
        public static int unipay_abroad_em1 = 2131100606;
        public static int unipay_abroad_em2 = 2131100607;
        public static int unipay_abroad_thin1 = 2131100608;
        public static int unipay_abroad_thin2 = 2131100609;
        public static int unipay_abroad_trans = 2131100610;
        public static int unipay_abroad_transparent = 2131100611;
        public static int unipay_btn_color = 2131100612;
        public static int unipay_btn_high1_color = 2131100613;
        public static int unipay_country_list_color = 2131100614;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int unipay_abroad_hori_simplegrid_space = 2131166207;
        public static int unipay_abroad_horizontal_padding = 2131166208;
        public static int unipay_abroad_item_space = 2131166209;
        public static int unipay_abroad_size1 = 2131166210;
        public static int unipay_activity_horizontal_margin = 2131166211;
        public static int unipay_activity_vertical_margin = 2131166212;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int unipay_abroad_drawable_btn = 2131231132;
        public static int unipay_abroad_drawable_embtn = 2131231133;
        public static int unipay_abroad_drawable_embtn1 = 2131231134;
        public static int unipay_abroad_drawable_embtn2 = 2131231135;
        public static int unipay_abroad_drawable_loading = 2131231136;
        public static int unipay_abroad_drawable_net_refresh_50dp = 2131231137;
        public static int unipay_abroad_drawable_thinbtn = 2131231138;
        public static int unipay_abroad_drawable_topbg = 2131231139;
        public static int unipay_abroad_embtn = 2131231140;
        public static int unipay_abroad_embtn_h = 2131231141;
        public static int unipay_abroad_iconback = 2131231142;
        public static int unipay_abroad_iconclose = 2131231143;
        public static int unipay_abroad_iconloading = 2131231144;
        public static int unipay_abroad_iconsuc = 2131231145;
        public static int unipay_abroad_iconwarn = 2131231146;
        public static int unipay_abroad_pic_embtnbg = 2131231147;
        public static int unipay_abroad_pic_embtnbg_high = 2131231148;
        public static int unipay_abroad_pic_thinbtnbg = 2131231149;
        public static int unipay_abroad_pic_thinbtnbg_high = 2131231150;
        public static int unipay_abroad_tipsbg = 2131231151;
        public static int unipay_abroad_toastbg = 2131231152;
    }

    public static final class id {
        private id() {
        }

        public static int progressBar = 2131296886;
        public static int unipay_dialog_clear = 2131297154;
        public static int unipay_dialog_content = 2131297155;
        public static int unipay_dialog_message_content = 2131297156;
        public static int unipay_dialog_sure = 2131297157;
        public static int unipay_head_release = 2131297158;
        public static int unipay_head_release_image = 2131297159;
        public static int unipay_head_release_title = 2131297160;
        public static int unipay_head_test = 2131297161;
        public static int unipay_head_test_subTitle = 2131297162;
        public static int unipay_head_test_title = 2131297163;
        public static int unipay_id_DialogCancel = 2131297164;
        public static int unipay_id_DialogEnsure = 2131297165;
        public static int unipay_id_DialogLayout = 2131297166;
        public static int unipay_id_DialogMessage = 2131297167;
        public static int unipay_id_DialogNeutral = 2131297168;
        public static int unipay_id_DialogTittle = 2131297169;
        public static int unipay_id_LoadingTxt = 2131297170;
        public static int unipay_id_apToastImg = 2131297171;
        public static int unipay_id_apToastText = 2131297172;
        public static int unipay_id_changeq = 2131297173;
        public static int unipay_id_close = 2131297174;
        public static int unipay_id_h5_close = 2131297175;
        public static int unipay_id_h5_err_content = 2131297176;
        public static int unipay_id_h5_err_refresh = 2131297177;
        public static int unipay_id_h5_refresh_layout = 2131297178;
        public static int unipay_id_h5_title = 2131297179;
        public static int unipay_id_h5_webview_container = 2131297180;
        public static int unipay_id_name = 2131297181;
        public static int unipay_id_succnum = 2131297182;
        public static int unipay_progress = 2131297183;
        public static int unipay_webview_container = 2131297184;
    }

    public static final class layout {
        private layout() {
        }

        public static int unipay_abroad_layout_custom_dialog = 2131493094;
        public static int unipay_abroad_layout_h5 = 2131493095;
        public static int unipay_abroad_layout_mdialog = 2131493096;
        public static int unipay_abroad_layout_web = 2131493097;
        public static int unipay_abroad_loadding = 2131493098;
        public static int unipay_abroad_tips_fail = 2131493099;
        public static int unipay_abroad_tips_suc = 2131493100;
        public static int unipay_abroad_toast_custom = 2131493101;
    }

    public static final class string {
        private string() {
        }

        public static int unipay_abroad_iconsuc = 2131886784;
        public static int unipay_abroad_iconwarn = 2131886785;
        public static int unipay_abroad_warnpic = 2131886786;
        public static int unipay_buy = 2131886787;
        public static int unipay_cancel = 2131886788;
        public static int unipay_clear = 2131886789;
        public static int unipay_clear_hind = 2131886790;
        public static int unipay_country_AC = 2131886791;
        public static int unipay_country_AD = 2131886792;
        public static int unipay_country_AE = 2131886793;
        public static int unipay_country_AF = 2131886794;
        public static int unipay_country_AG = 2131886795;
        public static int unipay_country_AI = 2131886796;
        public static int unipay_country_AL = 2131886797;
        public static int unipay_country_AM = 2131886798;
        public static int unipay_country_AN = 2131886799;
        public static int unipay_country_AO = 2131886800;
        public static int unipay_country_AR = 2131886801;
        public static int unipay_country_AT = 2131886802;
        public static int unipay_country_AU = 2131886803;
        public static int unipay_country_AZ = 2131886804;
        public static int unipay_country_BA = 2131886805;
        public static int unipay_country_BB = 2131886806;
        public static int unipay_country_BD = 2131886807;
        public static int unipay_country_BE = 2131886808;
        public static int unipay_country_BF = 2131886809;
        public static int unipay_country_BG = 2131886810;
        public static int unipay_country_BH = 2131886811;
        public static int unipay_country_BI = 2131886812;
        public static int unipay_country_BJ = 2131886813;
        public static int unipay_country_BM = 2131886814;
        public static int unipay_country_BN = 2131886815;
        public static int unipay_country_BO = 2131886816;
        public static int unipay_country_BR = 2131886817;
        public static int unipay_country_BS = 2131886818;
        public static int unipay_country_BT = 2131886819;
        public static int unipay_country_BW = 2131886820;
        public static int unipay_country_BY = 2131886821;
        public static int unipay_country_BZ = 2131886822;
        public static int unipay_country_CA = 2131886823;
        public static int unipay_country_CF = 2131886824;
        public static int unipay_country_CG = 2131886825;
        public static int unipay_country_CH = 2131886826;
        public static int unipay_country_CI = 2131886827;
        public static int unipay_country_CK = 2131886828;
        public static int unipay_country_CL = 2131886829;
        public static int unipay_country_CM = 2131886830;
        public static int unipay_country_CN = 2131886831;
        public static int unipay_country_CO = 2131886832;
        public static int unipay_country_CR = 2131886833;
        public static int unipay_country_CU = 2131886834;
        public static int unipay_country_CV = 2131886835;
        public static int unipay_country_CY = 2131886836;
        public static int unipay_country_CZ = 2131886837;
        public static int unipay_country_DE = 2131886838;
        public static int unipay_country_DJ = 2131886839;
        public static int unipay_country_DK = 2131886840;
        public static int unipay_country_DM = 2131886841;
        public static int unipay_country_DO = 2131886842;
        public static int unipay_country_DZ = 2131886843;
        public static int unipay_country_EC = 2131886844;
        public static int unipay_country_EE = 2131886845;
        public static int unipay_country_EG = 2131886846;
        public static int unipay_country_ER = 2131886847;
        public static int unipay_country_ES = 2131886848;
        public static int unipay_country_ET = 2131886849;
        public static int unipay_country_FI = 2131886850;
        public static int unipay_country_FJ = 2131886851;
        public static int unipay_country_FM = 2131886852;
        public static int unipay_country_FR = 2131886853;
        public static int unipay_country_GA = 2131886854;
        public static int unipay_country_GB = 2131886855;
        public static int unipay_country_GD = 2131886856;
        public static int unipay_country_GE = 2131886857;
        public static int unipay_country_GF = 2131886858;
        public static int unipay_country_GH = 2131886859;
        public static int unipay_country_GI = 2131886860;
        public static int unipay_country_GM = 2131886861;
        public static int unipay_country_GN = 2131886862;
        public static int unipay_country_GQ = 2131886863;
        public static int unipay_country_GR = 2131886864;
        public static int unipay_country_GT = 2131886865;
        public static int unipay_country_GU = 2131886866;
        public static int unipay_country_GW = 2131886867;
        public static int unipay_country_GY = 2131886868;
        public static int unipay_country_HN = 2131886869;
        public static int unipay_country_HR = 2131886870;
        public static int unipay_country_HT = 2131886871;
        public static int unipay_country_HU = 2131886872;
        public static int unipay_country_ID = 2131886873;
        public static int unipay_country_IE = 2131886874;
        public static int unipay_country_IL = 2131886875;
        public static int unipay_country_IN = 2131886876;
        public static int unipay_country_IQ = 2131886877;
        public static int unipay_country_IR = 2131886878;
        public static int unipay_country_IS = 2131886879;
        public static int unipay_country_IT = 2131886880;
        public static int unipay_country_JM = 2131886881;
        public static int unipay_country_JO = 2131886882;
        public static int unipay_country_JP = 2131886883;
        public static int unipay_country_KE = 2131886884;
        public static int unipay_country_KG = 2131886885;
        public static int unipay_country_KH = 2131886886;
        public static int unipay_country_KI = 2131886887;
        public static int unipay_country_KM = 2131886888;
        public static int unipay_country_KP = 2131886889;
        public static int unipay_country_KR = 2131886890;
        public static int unipay_country_KT = 2131886891;
        public static int unipay_country_KW = 2131886892;
        public static int unipay_country_KY = 2131886893;
        public static int unipay_country_KZ = 2131886894;
        public static int unipay_country_LA = 2131886895;
        public static int unipay_country_LB = 2131886896;
        public static int unipay_country_LC = 2131886897;
        public static int unipay_country_LI = 2131886898;
        public static int unipay_country_LK = 2131886899;
        public static int unipay_country_LR = 2131886900;
        public static int unipay_country_LS = 2131886901;
        public static int unipay_country_LT = 2131886902;
        public static int unipay_country_LU = 2131886903;
        public static int unipay_country_LV = 2131886904;
        public static int unipay_country_LY = 2131886905;
        public static int unipay_country_MA = 2131886906;
        public static int unipay_country_MC = 2131886907;
        public static int unipay_country_MD = 2131886908;
        public static int unipay_country_MG = 2131886909;
        public static int unipay_country_MH = 2131886910;
        public static int unipay_country_MK = 2131886911;
        public static int unipay_country_ML = 2131886912;
        public static int unipay_country_MM = 2131886913;
        public static int unipay_country_MN = 2131886914;
        public static int unipay_country_MP = 2131886915;
        public static int unipay_country_MQ = 2131886916;
        public static int unipay_country_MR = 2131886917;
        public static int unipay_country_MS = 2131886918;
        public static int unipay_country_MT = 2131886919;
        public static int unipay_country_MU = 2131886920;
        public static int unipay_country_MV = 2131886921;
        public static int unipay_country_MW = 2131886922;
        public static int unipay_country_MX = 2131886923;
        public static int unipay_country_MY = 2131886924;
        public static int unipay_country_MZ = 2131886925;
        public static int unipay_country_NA = 2131886926;
        public static int unipay_country_NE = 2131886927;
        public static int unipay_country_NG = 2131886928;
        public static int unipay_country_NI = 2131886929;
        public static int unipay_country_NL = 2131886930;
        public static int unipay_country_NO = 2131886931;
        public static int unipay_country_NP = 2131886932;
        public static int unipay_country_NR = 2131886933;
        public static int unipay_country_NZ = 2131886934;
        public static int unipay_country_OM = 2131886935;
        public static int unipay_country_PA = 2131886936;
        public static int unipay_country_PE = 2131886937;
        public static int unipay_country_PF = 2131886938;
        public static int unipay_country_PG = 2131886939;
        public static int unipay_country_PH = 2131886940;
        public static int unipay_country_PK = 2131886941;
        public static int unipay_country_PL = 2131886942;
        public static int unipay_country_PR = 2131886943;
        public static int unipay_country_PS = 2131886944;
        public static int unipay_country_PT = 2131886945;
        public static int unipay_country_PW = 2131886946;
        public static int unipay_country_PY = 2131886947;
        public static int unipay_country_QA = 2131886948;
        public static int unipay_country_RE = 2131886949;
        public static int unipay_country_RO = 2131886950;
        public static int unipay_country_RU = 2131886951;
        public static int unipay_country_RW = 2131886952;
        public static int unipay_country_SA = 2131886953;
        public static int unipay_country_SB = 2131886954;
        public static int unipay_country_SC = 2131886955;
        public static int unipay_country_SD = 2131886956;
        public static int unipay_country_SE = 2131886957;
        public static int unipay_country_SG = 2131886958;
        public static int unipay_country_SI = 2131886959;
        public static int unipay_country_SK = 2131886960;
        public static int unipay_country_SL = 2131886961;
        public static int unipay_country_SM = 2131886962;
        public static int unipay_country_SN = 2131886963;
        public static int unipay_country_SO = 2131886964;
        public static int unipay_country_SR = 2131886965;
        public static int unipay_country_ST = 2131886966;
        public static int unipay_country_SV = 2131886967;
        public static int unipay_country_SY = 2131886968;
        public static int unipay_country_SZ = 2131886969;
        public static int unipay_country_TD = 2131886970;
        public static int unipay_country_TG = 2131886971;
        public static int unipay_country_TH = 2131886972;
        public static int unipay_country_TJ = 2131886973;
        public static int unipay_country_TM = 2131886974;
        public static int unipay_country_TN = 2131886975;
        public static int unipay_country_TO = 2131886976;
        public static int unipay_country_TR = 2131886977;
        public static int unipay_country_TT = 2131886978;
        public static int unipay_country_TV = 2131886979;
        public static int unipay_country_TZ = 2131886980;
        public static int unipay_country_UA = 2131886981;
        public static int unipay_country_UG = 2131886982;
        public static int unipay_country_US = 2131886983;
        public static int unipay_country_UY = 2131886984;
        public static int unipay_country_UZ = 2131886985;
        public static int unipay_country_VA = 2131886986;
        public static int unipay_country_VC = 2131886987;
        public static int unipay_country_VE = 2131886988;
        public static int unipay_country_VN = 2131886989;
        public static int unipay_country_VU = 2131886990;
        public static int unipay_country_WS = 2131886991;
        public static int unipay_country_YE = 2131886992;
        public static int unipay_country_YU = 2131886993;
        public static int unipay_country_ZA = 2131886994;
        public static int unipay_country_ZM = 2131886995;
        public static int unipay_country_ZR = 2131886996;
        public static int unipay_country_ZW = 2131886997;
        public static int unipay_dlg_tip = 2131886998;
        public static int unipay_error = 2131886999;
        public static int unipay_error_network_not_connected = 2131887000;
        public static int unipay_error_not_installed = 2131887001;
        public static int unipay_error_sub_owned_diffuser = 2131887002;
        public static int unipay_error_sub_owned_sameuser = 2131887003;
        public static int unipay_error_sub_upgrade_purchase_null = 2131887004;
        public static int unipay_gw_pay_error_account = 2131887005;
        public static int unipay_gw_pay_error_device = 2131887006;
        public static int unipay_gw_pay_error_item_owned = 2131887007;
        public static int unipay_gw_pay_error_null_data = 2131887008;
        public static int unipay_hints = 2131887009;
        public static int unipay_jlz_query_productinfo_error = 2131887010;
        public static int unipay_key_time_error = 2131887011;
        public static int unipay_network_error_1 = 2131887012;
        public static int unipay_network_error_2 = 2131887013;
        public static int unipay_network_error_3 = 2131887014;
        public static int unipay_network_error_4 = 2131887015;
        public static int unipay_network_error_5 = 2131887016;
        public static int unipay_no_charge_hints = 2131887017;
        public static int unipay_no_sim = 2131887018;
        public static int unipay_order_release_tip = 2131887019;
        public static int unipay_order_sanbox_tip = 2131887020;
        public static int unipay_pay_busy = 2131887021;
        public static int unipay_pay_buy = 2131887022;
        public static int unipay_pay_error_tip = 2131887023;
        public static int unipay_pay_fortumo_tip = 2131887024;
        public static int unipay_pay_no_goods = 2131887025;
        public static int unipay_pay_send_explain = 2131887026;
        public static int unipay_pay_send_once = 2131887027;
        public static int unipay_pay_unkwon = 2131887028;
        public static int unipay_payment_successful = 2131887029;
        public static int unipay_sure = 2131887030;
        public static int unipay_tip_setting = 2131887031;
        public static int unipay_try_again = 2131887032;
        public static int unipay_waiting = 2131887033;
    }

    public static final class style {
        private style() {
        }

        public static int AppBaseTheme = 2131951631;
        public static int unipay_CustomProgressDialog = 2131952843;
        public static int unipay_abroad_btn = 2131952844;
        public static int unipay_abroad_btn_cancel_style = 2131952845;
        public static int unipay_abroad_btn_ok_style = 2131952846;
        public static int unipay_abroad_btn_wrap = 2131952847;
        public static int unipay_abroad_embtn = 2131952848;
        public static int unipay_abroad_fill = 2131952849;
        public static int unipay_abroad_fill_bg = 2131952850;
        public static int unipay_abroad_h1 = 2131952851;
        public static int unipay_abroad_head = 2131952852;
        public static int unipay_abroad_linear = 2131952853;
        public static int unipay_abroad_linear_ver = 2131952854;
        public static int unipay_abroad_result_txt = 2131952855;
        public static int unipay_abroad_result_txt_sub = 2131952856;
        public static int unipay_abroad_result_txt_sub_em = 2131952857;
        public static int unipay_abroad_text = 2131952858;
        public static int unipay_abroad_text_em = 2131952859;
        public static int unipay_abroad_text_em2 = 2131952860;
        public static int unipay_abroad_text_middle = 2131952861;
        public static int unipay_abroad_topiccn = 2131952862;
        public static int unipay_abroad_wrap = 2131952863;
        public static int unipay_abroad_wrap_iconfail = 2131952864;
        public static int unipay_abroad_wrap_iconsuc = 2131952865;
        public static int unipay_btn = 2131952866;
        public static int unipay_btn_thinbtn = 2131952867;
        public static int unipay_customDialog = 2131952868;
        public static int unipay_dialog = 2131952869;
        public static int unipay_dialog_land = 2131952870;
        public static int unipay_dialog_linearLayout = 2131952871;
        public static int unipay_iconwarn = 2131952872;
        public static int unipay_tiptitle = 2131952873;
        public static int unipay_tiptitle_sub = 2131952874;
        public static int unipay_toast = 2131952875;
    }
}

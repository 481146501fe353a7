package com.dalnomex.fashion.lite;

public final class R {
    public static final class attr {
        /** The width of the divider between items
           <p>Must be a dimension value, which is a floating point number appended with a
           units abbreviation such as "1.2pt".
           Available units are: px (pixels), dp (density-independent pixels),
           sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
           
           <p>This may be a reference to another resource, in the form
           "@[package:]type:name" or to a theme attribute in the form
           "?[package:][type:]name".
           
         */
        public static final int dividerWidth=0x7f010000;
    }
    public static final class color {
        public static final int category_click_bg=0x7f040000;
    }
    public static final class dimen {
        /** 필터 선택창 가로 */
        public static final int category_interface_width=0x7f050000;
        /** 필터 크기 */
        public static final int category_size=0x7f050001;
        /** 필터 상단 패딩 */
        public static final int category_padding_top=0x7f050002;
        /** 필터 하단 패딩 */
        public static final int category_padding_bottom=0x7f050003;
        /** 필터 좌측 패딩 */
        public static final int category_padding_left=0x7f050004;
        /** 필터 우측 패딩 */
        public static final int category_padding_right=0x7f050005;
        /** 옷장 세로 */
        public static final int closet_height=0x7f050006;
        /** 옷장 패딩 */
        public static final int closet_padding=0x7f050007;
        /** 옷장 아이템 크기 */
        public static final int closet_size=0x7f050008;
        /** 옷장 아이템 패딩 */
        public static final int closet_image_padding=0x7f050009;
        /** 쇼핑백 세로 크기 */
        public static final int shopping_list_height=0x7f05000a;
        /** 스토어 아이템 레이아웃 마진 */
        public static final int store_item_layout_margin=0x7f05000b;
        /** 설정창 아이템 패딩 */
        public static final int setting_gridview_padding=0x7f05000c;
    }
    public static final class drawable {
        public static final int bar=0x7f020000;
        public static final int bg01=0x7f020001;
        public static final int bg02=0x7f020002;
        public static final int bg03=0x7f020003;
        public static final int bg04=0x7f020004;
        public static final int bg05=0x7f020005;
        public static final int bg06=0x7f020006;
        public static final int bg07=0x7f020007;
        public static final int bg08=0x7f020008;
        public static final int bg09=0x7f020009;
        public static final int bg10=0x7f02000a;
        public static final int bg_category_gridview=0x7f02000b;
        public static final int bg_shop_loading=0x7f02000c;
        public static final int blank_bg=0x7f02000d;
        public static final int canvasee_logo=0x7f02000e;
        public static final int category_color01=0x7f02000f;
        public static final int category_color02=0x7f020010;
        public static final int category_color03=0x7f020011;
        public static final int category_color04=0x7f020012;
        public static final int category_color05=0x7f020013;
        public static final int category_color06=0x7f020014;
        public static final int category_color07=0x7f020015;
        public static final int category_color08=0x7f020016;
        public static final int category_color09=0x7f020017;
        public static final int category_color10=0x7f020018;
        public static final int category_color11=0x7f020019;
        public static final int category_color12=0x7f02001a;
        public static final int category_menu01=0x7f02001b;
        public static final int category_menu02=0x7f02001c;
        public static final int category_menu03=0x7f02001d;
        public static final int category_menu04=0x7f02001e;
        public static final int category_menu05=0x7f02001f;
        public static final int category_menu06=0x7f020020;
        public static final int category_menu07=0x7f020021;
        public static final int category_menu08=0x7f020022;
        public static final int category_menu09=0x7f020023;
        public static final int closet_bg=0x7f020024;
        public static final int empty_photo=0x7f020025;
        public static final int facebook_icon=0x7f020026;
        public static final int hands01=0x7f020027;
        public static final int ico_add_style=0x7f020028;
        public static final int ico_add_style1=0x7f020029;
        public static final int ico_add_style2=0x7f02002a;
        public static final int ico_arrow_left=0x7f02002b;
        public static final int ico_arrow_right=0x7f02002c;
        public static final int ico_back=0x7f02002d;
        public static final int ico_bg01=0x7f02002e;
        public static final int ico_bg02=0x7f02002f;
        public static final int ico_bg03=0x7f020030;
        public static final int ico_bg04=0x7f020031;
        public static final int ico_bg05=0x7f020032;
        public static final int ico_bg06=0x7f020033;
        public static final int ico_bg07=0x7f020034;
        public static final int ico_bg08=0x7f020035;
        public static final int ico_bg09=0x7f020036;
        public static final int ico_bg10=0x7f020037;
        public static final int ico_cancel=0x7f020038;
        public static final int ico_cart=0x7f020039;
        public static final int ico_cart1=0x7f02003a;
        public static final int ico_cart2=0x7f02003b;
        public static final int ico_closet=0x7f02003c;
        public static final int ico_closet_del=0x7f02003d;
        public static final int ico_delete=0x7f02003e;
        public static final int ico_go=0x7f02003f;
        public static final int ico_hair01=0x7f020040;
        public static final int ico_hair02=0x7f020041;
        public static final int ico_hair03=0x7f020042;
        public static final int ico_hair04=0x7f020043;
        public static final int ico_haircolor01=0x7f020044;
        public static final int ico_haircolor02=0x7f020045;
        public static final int ico_haircolor03=0x7f020046;
        public static final int ico_haircolor04=0x7f020047;
        public static final int ico_info=0x7f020048;
        public static final int ico_lock_contents=0x7f020049;
        public static final int ico_lock_menu=0x7f02004a;
        public static final int ico_ok=0x7f02004b;
        public static final int ico_question=0x7f02004c;
        public static final int ico_refresh=0x7f02004d;
        public static final int ico_save=0x7f02004e;
        public static final int ico_search=0x7f02004f;
        public static final int ico_set4_clothes=0x7f020050;
        public static final int ico_set4_color=0x7f020051;
        public static final int ico_set_ex01=0x7f020052;
        public static final int ico_set_ex02=0x7f020053;
        public static final int ico_set_ex03=0x7f020054;
        public static final int ico_set_ex04=0x7f020055;
        public static final int ico_set_eye01=0x7f020056;
        public static final int ico_set_eye02=0x7f020057;
        public static final int ico_set_eye03=0x7f020058;
        public static final int ico_set_eye04=0x7f020059;
        public static final int ico_set_mo01=0x7f02005a;
        public static final int ico_set_mo02=0x7f02005b;
        public static final int ico_set_mo02_lock=0x7f02005c;
        public static final int ico_set_mo03=0x7f02005d;
        public static final int ico_set_mo03_lock=0x7f02005e;
        public static final int ico_set_mo04=0x7f02005f;
        public static final int ico_set_mo04_lock=0x7f020060;
        public static final int ico_set_mu01=0x7f020061;
        public static final int ico_set_mu02=0x7f020062;
        public static final int ico_set_mu03=0x7f020063;
        public static final int ico_set_mu04=0x7f020064;
        public static final int ico_setting=0x7f020065;
        public static final int ico_shopping_bid=0x7f020066;
        public static final int ico_shopping_current=0x7f020067;
        public static final int ico_shopping_current_auction=0x7f020068;
        public static final int ico_shopping_ship=0x7f020069;
        public static final int ico_shoppingsetting=0x7f02006a;
        public static final int ico_sns=0x7f02006b;
        public static final int ico_store=0x7f02006c;
        public static final int ico_store_del=0x7f02006d;
        public static final int interface_bg=0x7f02006e;
        public static final int intro_bg=0x7f02006f;
        public static final int login=0x7f020070;
        public static final int logout=0x7f020071;
        public static final int mainicon=0x7f020072;
        public static final int setting_bg=0x7f020073;
        public static final int sns_facebook=0x7f020074;
        public static final int sns_logo=0x7f020075;
        public static final int sns_photo=0x7f020076;
        public static final int sns_twitter=0x7f020077;
        public static final int sns_write=0x7f020078;
        public static final int text_around_transparent=0x7f020079;
        public static final int text_around_white=0x7f02007a;
    }
    public static final class id {
        /** 타이틀 뒤로가기 */
        public static final int info_back=0x7f080001;
        public static final int info_01=0x7f080002;
        public static final int info_02=0x7f080003;
        public static final int info_03=0x7f080004;
        public static final int info_04=0x7f080005;
        /** 메인 타이틀 */
        public static final int title=0x7f080000;
        public static final int developer=0x7f080006;
        public static final int info_detail_title=0x7f080008;
        public static final int info_detail_back=0x7f080009;
        public static final int info_detail_image=0x7f08000a;
        public static final int info_detail_text=0x7f08000b;
        public static final int intro=0x7f08000c;
        public static final int bar_title=0x7f08000d;
        public static final int save_button=0x7f08000e;
        public static final int mainBg_View=0x7f08000f;
        public static final int avatar=0x7f080010;
        /** 메인 옷장 */
        public static final int closet_view=0x7f080011;
        /** 옷장 아이템 결과물 */
        public static final int closet_result=0x7f080012;
        public static final int closet_delete_button=0x7f080013;
        public static final int refresh_button=0x7f080014;
        /** 메인 상단 5개 버튼에 대한 레이아웃 */
        public static final int main_5button=0x7f080015;
        public static final int store_button=0x7f080017;
        public static final int plus_button=0x7f080016;
        public static final int cart_button=0x7f080018;
        public static final int setting_button=0x7f080019;
        public static final int sns_button=0x7f08001a;
        /** 쇼핑(카테고리)에 따른 변화되는 화면 */
        public static final int main_interface=0x7f08001c;
        public static final int info_button=0x7f08001b;
        public static final int cloth_button=0x7f08001d;
        public static final int category_interface=0x7f08001f;
        public static final int color_button=0x7f08001e;
        public static final int all_list=0x7f080020;
        public static final int main_closet_image=0x7f080021;
        public static final int main_closet_delete=0x7f080022;
        public static final int avatar_setting=0x7f080023;
        public static final int setting_back=0x7f080024;
        public static final int setting_avatar=0x7f080026;
        public static final int setting_avatar_bg=0x7f080025;
        public static final int setting_avatar_face=0x7f080027;
        public static final int setting_hair=0x7f080028;
        public static final int setting_list_layout=0x7f080029;
        public static final int model_button=0x7f08002a;
        public static final int hair_button=0x7f08002b;
        public static final int bg_button=0x7f08002c;
        public static final int expression_button=0x7f08002d;
        public static final int makeup_button=0x7f08002e;
        public static final int eyecolor_button=0x7f08002f;
        public static final int setting_page=0x7f080030;
        public static final int setting_textview=0x7f080031;
        public static final int setting_hair_color=0x7f080032;
        public static final int setting_hair_color01=0x7f080033;
        public static final int setting_hair_color02=0x7f080034;
        public static final int setting_hair_color03=0x7f080035;
        public static final int setting_hair_color04=0x7f080036;
        public static final int setting_gridview=0x7f080037;
        public static final int setting_grid_back=0x7f080038;
        public static final int model_layout=0x7f080039;
        public static final int model_image=0x7f08003a;
        public static final int model_name=0x7f08003b;
        public static final int shopping_back=0x7f08003c;
        public static final int shopping_list_view=0x7f08003d;
        public static final int iconItem=0x7f08003e;
        public static final int dataItem01=0x7f08003f;
        public static final int dataItem02=0x7f080040;
        public static final int result_back=0x7f080041;
        public static final int result_text=0x7f080042;
        public static final int shopping_result_list=0x7f080043;
        public static final int title_layout=0x7f080045;
        public static final int result_title=0x7f080046;
        public static final int info_layout=0x7f080047;
        public static final int result_image=0x7f080044;
        public static final int result_price1=0x7f080048;
        public static final int result_price2=0x7f080049;
        public static final int result_price3=0x7f08004a;
        public static final int result_price4=0x7f08004b;
        public static final int sns_back=0x7f08004c;
        public static final int sns_share_image=0x7f08004d;
        public static final int sns_photo=0x7f08004e;
        public static final int sns_write=0x7f08004f;
        public static final int store_title=0x7f080050;
        public static final int store_close=0x7f080051;
        public static final int store_edit=0x7f080052;
        public static final int store_grid=0x7f080053;
        public static final int store_item_layout=0x7f080054;
        public static final int store_item_cloth=0x7f080055;
        public static final int store_item_delete=0x7f080056;
        /** 광고 뷰 */
        public static final int ad=0x7f080007;
    }
    public static final class layout {
        public static final int info=0x7f030000;
        public static final int info_detail=0x7f030001;
        public static final int main=0x7f030002;
        public static final int main_closet_image_layout=0x7f030003;
        public static final int setting_avatar=0x7f030004;
        public static final int setting_avatar_model_layout=0x7f030005;
        public static final int shopping=0x7f030006;
        public static final int shopping_list=0x7f030007;
        public static final int shopping_result=0x7f030008;
        public static final int shopping_result_list=0x7f030009;
        public static final int sns=0x7f03000a;
        public static final int store=0x7f03000b;
        public static final int store_item=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int no_network_connection=0x7f060001;
    }
    public static final class style {
        /**
            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
        
            Theme customizations available in newer API levels can go in
            res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
        
            Base application theme for API 11+. This theme completely replaces
            AppBaseTheme from res/values/styles.xml on API 11+ devices.
    API 11 theme customizations can go here.

            Base application theme for API 14+. This theme completely replaces
            AppBaseTheme from BOTH res/values/styles.xml and
            res/values-v11/styles.xml on API 14+ devices.
    API 14 theme customizations can go here.
         */
        public static final int AppBaseTheme=0x7f070000;
        /** Application theme.
            All customizations that are NOT specific to a particular API-level can go here.
         */
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        /** Attributes that can be used with a HorizontalListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #HorizontalListView_android_divider android:divider}</code></td><td>Drawable to draw vertical dividers between rows.</td></tr>
           <tr><td><code>{@link #HorizontalListView_android_fadingEdgeLength android:fadingEdgeLength}</code></td><td>Defines the length of the fading edge for horizontal scrolling views when they display content that can be scrolled.</td></tr>
           <tr><td><code>{@link #HorizontalListView_android_requiresFadingEdge android:requiresFadingEdge}</code></td><td>Which edges should be faded on vertical scrolling views.</td></tr>
           <tr><td><code>{@link #HorizontalListView_dividerWidth dividerWidth}</code></td><td>The width of the divider between items</td></tr>
           </table>
           @see #HorizontalListView_android_divider
           @see #HorizontalListView_android_fadingEdgeLength
           @see #HorizontalListView_android_requiresFadingEdge
           @see #HorizontalListView_dividerWidth
         */
        public static final int[] HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010000
        };
        /** 
	      Drawable to draw vertical dividers between rows.
	    
	      <p>This may be a reference to another resource, in the form
	      "@[package:]type:name" or to a theme attribute in the form
	      "?[package:][type:]name".
	    
	      @attr name android:divider
	     */
        public static final int HorizontalListView_android_divider = 1;
        /**
         * <p>Defines the length of the fading edge for horizontal scrolling views
         * when they display content that can be scrolled.
         * 
         * <p>This may be a reference to another resource, in the form
         * "@[package:]type:name" or to a theme attribute in the form
         * "?[package:][type:]name".
         * 
         * <p>Must be a dimension value, which is a floating point number appended with a
         * units abbreviation such as "1.2pt".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>May be a floating point value, such as "<code>1.2</code>".
         * 
         * @attr name android:fadingEdgeLength
         */
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        /**
         * <p>Which edges should be faded on vertical scrolling views.
         * 
         * <p>Must be one or more (separated by '|') of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>none</code></td><td>0</td><td></td></tr>
         * <tr><td><code>horizontal</code></td><td>1</td><td></td></tr>
         * <tr><td><code>vertical</code></td><td>2</td><td></td></tr>
         * </table>
         * 
         * @attr name android:requiresFadingEdge
         */
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        /** The width of the divider between items
         * 
         * <p>Must be a dimension value, which is a floating point number appended with a
         * units abbreviation such as "1.2pt".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>This may be a reference to another resource, in the form
         * "@[package:]type:name" or to a theme attribute in the form
         * "?[package:][type:]name".
         * @attr name dividerWidth
         */
        public static final int HorizontalListView_dividerWidth = 3;
    };
}

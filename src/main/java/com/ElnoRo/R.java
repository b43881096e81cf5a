package com.ElnoRo;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int info_bubble_height=0x7f040003;
        public static final int info_frag_btn_margin=0x7f040002;
        public static final int info_frag_label_text_size=0x7f040000;
        public static final int info_frag_values_text_size=0x7f040001;
        public static final int place_call_margin=0x7f040005;
        public static final int place_call_text_size=0x7f040004;
        public static final int set_dest_margin=0x7f040007;
        public static final int set_dest_text_size=0x7f040006;
    }
    public static final class drawable {
        public static final int add_new=0x7f020000;
        public static final int add_new_pressed=0x7f020001;
        public static final int add_new_selector=0x7f020002;
        public static final int call=0x7f020003;
        public static final int call_pressed=0x7f020004;
        public static final int call_selector=0x7f020005;
        public static final int contacts=0x7f020006;
        public static final int field_arrow=0x7f020007;
        public static final int field_bg=0x7f020008;
        public static final int header=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int info_bubble=0x7f02000b;
        public static final int info_bubble1=0x7f02000c;
        public static final int login=0x7f02000d;
        public static final int login_down_field=0x7f02000e;
        public static final int login_logo=0x7f02000f;
        public static final int login_pressed=0x7f020010;
        public static final int login_selector=0x7f020011;
        public static final int login_up_field=0x7f020012;
        public static final int logo=0x7f020013;
        public static final int main_bg=0x7f020014;
        public static final int make_call=0x7f020015;
        public static final int make_call_pressed=0x7f020016;
        public static final int make_call_selector=0x7f020017;
        public static final int ok=0x7f020018;
        public static final int ok_pressed=0x7f020019;
        public static final int ok_selector=0x7f02001a;
        public static final int phone_icon=0x7f02001b;
        public static final int phone_icon_ring=0x7f02001c;
        public static final int question_mark=0x7f02001d;
        public static final int set_destination=0x7f02001e;
        public static final int sign_in=0x7f02001f;
        public static final int sign_in_pressed=0x7f020020;
        public static final int sign_in_selector=0x7f020021;
        public static final int sign_up=0x7f020022;
        public static final int sign_up_pressed=0x7f020023;
        public static final int sign_up_selector=0x7f020024;
        public static final int spinner_bg=0x7f020025;
        public static final int spinner_full=0x7f020026;
        public static final int spinner_handle=0x7f020027;
        public static final int splash_bg=0x7f020028;
        public static final int splash_logo=0x7f020029;
        public static final int splash_text=0x7f02002a;
        public static final int swipe_numbers=0x7f02002b;
    }
    public static final class id {
        public static final int add_new_btn=0x7f060000;
        public static final int contacts_btn=0x7f060011;
        public static final int cur_dest_field=0x7f060015;
        public static final int forgot_password_text=0x7f06000c;
        public static final int frag_container=0x7f06000f;
        public static final int imageView1=0x7f06001b;
        public static final int imageView2=0x7f06001c;
        public static final int initiate_call_btn=0x7f060012;
        public static final int loginButton=0x7f06001e;
        public static final int login_btn=0x7f06000b;
        public static final int login_logo=0x7f060008;
        public static final int login_progress=0x7f06000d;
        public static final int main_header=0x7f06000e;
        public static final int make_call_btn=0x7f060005;
        public static final int make_call_progress=0x7f060013;
        public static final int password_field=0x7f06000a;
        public static final int place_call_number_field=0x7f060010;
        public static final int scrollView1=0x7f060007;
        public static final int set_dest_btn=0x7f060003;
        public static final int set_dest_number_field=0x7f060017;
        public static final int set_dest_ok_btn=0x7f060018;
        public static final int set_dest_progress=0x7f060019;
        public static final int set_dest_spinner=0x7f060016;
        public static final int signUpButton=0x7f06001d;
        public static final int splash_bg=0x7f06001a;
        public static final int swipe_numbers=0x7f060002;
        public static final int textView1=0x7f060006;
        public static final int textView2=0x7f060004;
        public static final int username_field=0x7f060009;
        public static final int view_pager=0x7f060001;
        public static final int your_number_field=0x7f060014;
    }
    public static final class layout {
        public static final int add_new_fragment=0x7f030000;
        public static final int info_fragment=0x7f030001;
        public static final int login=0x7f030002;
        public static final int main=0x7f030003;
        public static final int make_call_fragment=0x7f030004;
        public static final int pager_fragment=0x7f030005;
        public static final int set_dest_fragment=0x7f030006;
        public static final int splash=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int bad_auth_token=0x7f05000e;
        public static final int check_internet_connection=0x7f05000d;
        public static final int dest_number=0x7f050005;
        public static final int forgot_affirm=0x7f050008;
        public static final int forgot_cancel=0x7f050009;
        public static final int forgot_enter_email=0x7f05000c;
        public static final int forgot_message=0x7f050006;
        public static final int forgot_password=0x7f05000b;
        public static final int forgot_title=0x7f050007;
        public static final int make_call_title=0x7f05000f;
        public static final int my_numbers=0x7f050013;
        public static final int place_call=0x7f050001;
        public static final int place_call_title=0x7f050011;
        public static final int select_number=0x7f050012;
        public static final int set_dest=0x7f050002;
        public static final int set_destination_title=0x7f050010;
        public static final int subscription=0x7f05000a;
        public static final int view_contacts=0x7f050003;
        public static final int your_number=0x7f050004;
    }
}

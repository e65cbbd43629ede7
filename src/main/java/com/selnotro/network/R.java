package com.selnotro.network;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static int alert = 0x7f070000;
        public static int confirm = 0x7f070001;
        public static int info = 0x7f070002;
    }
    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f040000;
        public static int activity_vertical_margin = 0x7f040001;
    }
    public static final class drawable {
        public static int ic_action_search = 0x7f020000;
        public static int ic_launcher = 0x7f020001;
    }
    public static final class id {
        public static int fileGet = 0x7f090001;
        public static int filePost = 0x7f090003;
        public static int jsonGet = 0x7f090000;
        public static int jsonPost = 0x7f090002;
        public static int menu_settings = 0x7f090004;
    }
    public static final class layout {
        public static int activity_main = 0x7f030000;
        public static int app_msg = 0x7f030001;
        public static int main = 0x7f030002;
    }
    public static final class menu {
        public static int activity_main = 0x7f080000;
    }
    public static final class string {
        public static int action_settings = 0x7f050002;
        public static int app_name = 0x7f050000;
        public static int hello_world = 0x7f050001;
        public static int menu_settings = 0x7f050003;
        public static int title_activity_main = 0x7f050004;
    }
    public static final class style {

        /**

        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
         */
        public static int AppBaseTheme = 0x7f060000;

        /**

        Application theme.
        All customizations that are NOT specific to a particular API-level can
        go here.
    
         */
        public static int AppTheme = 0x7f060001;
    }
}

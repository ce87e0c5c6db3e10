package cn.qqtheme.framework;

public final class R {
    public static final class drawable {
        public static final int color_picker_cursor_bottom = 2130837548;
        public static final int color_picker_cursor_top = 2130837549;
        public static final int file_picker_file = 2130837562;
        public static final int file_picker_folder = 2130837563;
        public static final int file_picker_home = 2130837564;
        public static final int file_picker_updir = 2130837565;
    }

    public static final class style {
        public static final int Animation_Popup = 2131099651;
    }
}

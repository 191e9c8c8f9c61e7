package com.torravio.zxinglib;

public final class R {
	public static final class color {
		public static final int viewfinder_border = 0x7f0b0002;
		public static final int viewfinder_mask = 0x7f0b0000;
		public static final int viewfinder_laser = 0x7f0b0001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}
	public static final class id {
		public static final int scan_window = 0x7f0a00b6;
		public static final int view_finder_view = 0x7f0a0039;
		public static final int camera_preview = 0x7f0a0038;
	}
	public static final class integer {
		public static final int viewfinder_border_width = 0x7f0c0000;
		public static final int viewfinder_border_length = 0x7f0c0001;
	}
	public static final class layout {
		public static final int default_scan = 0x7f040033;
		public static final int merge_camera_preview_view_finder = 0x7f04005a;
	}
	public static final class mipmap {
		public static final int scanner = 0x7f030023;
	}
	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int prompt = 0x7f080009;
	}
}

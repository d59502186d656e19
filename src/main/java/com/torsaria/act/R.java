package com.torsaria.act;

public final class R {
  public static final class array {
    public static final int bundled_in_assets=0x7f050004;
    public static final int bundled_in_lib=0x7f050003;
    public static final int bundled_libs=0x7f050001;
    public static final int qt_libs=0x7f050002;
    public static final int qt_sources=0x7f050000;
  }
  public static final class attr {
  }
  public static final class color {
    public static final int gray=0x7f070000;
  }
  public static final class drawable {
    public static final int file=0x7f020000;
    public static final int folder=0x7f020001;
  }
  public static final class id {
    public static final int fdButtonCancel=0x7f080003;
    public static final int fdButtonCreate=0x7f080009;
    public static final int fdButtonNew=0x7f080004;
    public static final int fdButtonSelect=0x7f080005;
    public static final int fdEditTextFile=0x7f080008;
    public static final int fdLinearLayoutCreate=0x7f080006;
    public static final int fdLinearLayoutList=0x7f080001;
    public static final int fdLinearLayoutSelect=0x7f080002;
    public static final int fdrowimage=0x7f08000b;
    public static final int fdrowtext=0x7f08000c;
    public static final int path=0x7f08000a;
    public static final int relativeLayout01=0x7f080000;
    public static final int textViewFilename=0x7f080007;
  }
  public static final class layout {
    public static final int file_dialog_main=0x7f040000;
    public static final int file_dialog_row=0x7f040001;
    public static final int splash=0x7f040002;
  }
  public static final class mipmap {
    public static final int ic_launcher=0x7f030000;
  }
  public static final class string {
    public static final int cancel=0x7f060005;
    public static final int cant_read_folder=0x7f060001;
    public static final int create=0x7f060006;
    public static final int fatal_error_msg=0x7f06000b;
    public static final int file_name=0x7f060004;
    public static final int location=0x7f060000;
    public static final int ministro_needed_msg=0x7f06000a;
    public static final int ministro_not_found_msg=0x7f060009;
    public static final int nnew=0x7f060002;
    public static final int no_data=0x7f060007;
    public static final int select=0x7f060003;
    public static final int share_title=0x7f060008;
    public static final int unsupported_android_version=0x7f06000c;
  }
}

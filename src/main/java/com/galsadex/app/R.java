package com.galsadex.app;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f050058;
        public static int banner = 0x7f050000;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f0b0001;

        private string() {}
    }

    public static final class style {
        public static int Theme_GalsaDex = 0x7f0c002f;

        private style() {}
    }
}

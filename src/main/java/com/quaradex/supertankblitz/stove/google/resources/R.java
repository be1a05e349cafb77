package com.quaradex.supertankblitz.stove.google.resources;

public final class R {
    private R() {
        //Do nothing.
    }

    public static final class drawable {
        public static final int ic_large = 2131099923;
        public static final int ic_small = 2131099939;

        private drawable() {
            //Do nothing.
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131492864;

        private mipmap() {
            //Do nothing.
        }
    }

    public static final class string {
        public static final int app_name = 2131558451;
        public static final int default_web_client_id = 2131558551;
        public static final int facebook_app_id = 2131558561;
        public static final int firebase_database_url = 2131558583;
        public static final int gcm_defaultSenderId = 2131558585;
        public static final int google_api_key = 2131558587;
        public static final int google_app_id = 2131558588;
        public static final int google_crash_reporting_api_key = 2131558589;
        public static final int google_storage_bucket = 2131558595;
        public static final int project_id = 2131558682;

        private string() {
            //Do nothing.
        }
    }
}

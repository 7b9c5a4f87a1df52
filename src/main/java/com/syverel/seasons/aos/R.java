package com.syverel.seasons.aos;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 2130968633;

        private color() {}
    }

    public static final class id {
        public static int unitySurfaceView = 2131166743;

        private id() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_foreground = 2131427329;
        public static int ic_launcher_round = 2131427330;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131623969;
        public static int game_channel = 2131623997;
        public static int game_view_content_description = 2131623998;

        private string() {}
    }

    public static final class style {
        public static int BaseUnityTheme = 2131689635;
        public static int UnityThemeSelector = 2131689780;
        public static int UnityThemeSelector_Translucent = 2131689781;

        private style() {}
    }
}

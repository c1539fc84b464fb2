package net.lorvotia.kkrefreshlayout;

public final class R {
    private R() {
    }
    public static final class attr {
        public static final int rlLoadMoreEnable = 2130969803;
        public static final int rlOrientation = 2130969804;
        public static final int rlRefreshEnable = 2130969805;
        private attr() {
        }
    }
    public static final class id {
        public static final int horizontal = 2131363013;
        public static final int infoTv = 2131363060;
        public static final int loadingPb = 2131363199;
        public static final int vertical = 2131364498;
        private id() {
        }
    }
    public static final class layout {
        public static final int kk_rl_default_footer_view = 2131558814;
        public static final int kk_rl_default_header_view = 2131558815;
        private layout() {
        }
    }
    public static final class string {
        public static final int kk_rl_loading_more = 2131886945;
        public static final int kk_rl_no_more_data = 2131886946;
        public static final int kk_rl_pull_to_refresh = 2131886947;
        public static final int kk_rl_refreshing = 2131886948;
        public static final int kk_rl_release_to_refresh = 2131886949;
        private string() {
        }
    }
    public static final class styleable {
        public static final int[] KKRefreshLayout = { 2130969803, 2130969804, 2130969805 };
        public static final int KKRefreshLayout_rlLoadMoreEnable = 0;
        public static final int KKRefreshLayout_rlOrientation = 1;
        public static final int KKRefreshLayout_rlRefreshEnable = 2;
        private styleable() {
        }
    }
}

package br.com.bellalio.spinnercountdown;

public final class R {

    public static final class attr {
        public static final int circleColor = 2130968739;
        public static final int max = 2130969099;
        public static final int progress = 2130969138;
        public static final int progressColor = 2130969141;

        private attr() {
        }
    }

    public static final class color {
        public static final int default_circle_color = 2131099753;
        public static final int default_progress_color = 2131099754;

        private color() {
        }
    }

    public static final class dimen {
        public static final int spinner_progress_size = 2131165552;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int scd_ic_launcher = 2131231068;
        public static final int scd_loading_dentro = 2131231069;
        public static final int scd_loading_fora = 2131231070;

        private drawable() {
        }
    }

    public static final class id {
        public static final int spinnerCountdown1 = 2131296980;
        public static final int textView1 = 2131297023;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492902;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755042;

        private string() {
        }
    }

    public static final class style {
        public static final int SpinnerCountdown = 2131820874;

        private style() {
        }
    }

    public static final class styleable {
        public static final int SpinnerCountdown_circleColor = 0;
        public static final int SpinnerCountdown_max = 1;
        public static final int SpinnerCountdown_progress = 2;
        public static final int SpinnerCountdown_progressColor = 3;
        public static final int[] SpinnerCountdown = new int[]{attr.circleColor, attr.max, attr.progress, attr.progressColor};

        private styleable() {
        }
    }

    private R() {
    }
}

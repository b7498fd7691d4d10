package pl.droidsonroids.gif;

// Styleable attribute arrays and their indices for the GIF views.
public final class R {
    public static final class styleable {
        public static final int[] GifTextureView = new int[]{2130903272, 2130903304};
        /**
         * Each index names a position in the array above, so reorder both together.
         */
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = new int[]{2130903270, 2130903398};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
    }
}

// Stand-in for the R class that an Android build makes for the recyclerview-v7 library (its AAR holds
// none): RecyclerView reads its layout attributes through it. The ids are the app's, as they are in
// such a build; only the members RecyclerView reads.
package android.support.v7.recyclerview;

public final class R {
    public static final class styleable {
        public static int[] RecyclerView = com.belrovo.raltebex.R.styleable.RecyclerView;
        public static int RecyclerView_android_orientation = com.belrovo.raltebex.R.styleable.RecyclerView_android_orientation;
        public static int RecyclerView_layoutManager = com.belrovo.raltebex.R.styleable.RecyclerView_layoutManager;
        public static int RecyclerView_reverseLayout = com.belrovo.raltebex.R.styleable.RecyclerView_reverseLayout;
        public static int RecyclerView_spanCount = com.belrovo.raltebex.R.styleable.RecyclerView_spanCount;
        public static int RecyclerView_stackFromEnd = com.belrovo.raltebex.R.styleable.RecyclerView_stackFromEnd;
    }
}

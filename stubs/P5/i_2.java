// Stand-in for Play services' entry point that hands out the fused location client.
package P5;

import android.content.Context;

public final class i_2 {

    public static b_2 a(Context context) {
        return new b_2(context);
    }
}

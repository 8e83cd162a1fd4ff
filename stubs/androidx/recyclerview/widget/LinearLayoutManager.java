// Stand-in for androidx LinearLayoutManager: the RecyclerView stand-in lays its items out in a
// line with this orientation.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final int mOrientation = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    int getOrientation() {
        return mOrientation;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == LinearLayout.VERTICAL;
    }
}

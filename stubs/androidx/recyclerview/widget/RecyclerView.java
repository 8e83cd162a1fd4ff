// Stand-in for androidx RecyclerView: a LinearLayout that makes a ViewHolder per item of its
// adapter, binds it, and applies the item decorations' offsets as margins. notifyDataSetChanged
// rebinds (holders of the same view type are reused). It does not scroll.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes, binds and keeps a view for every adapter item inside a LinearLayout, unlike the library,
 * which lays out only the visible items, recycles their views and scrolls.
 */
public class RecyclerView extends LinearLayout {
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final State mState = new State();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        if (layout instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) layout).getOrientation());
        }
        refresh();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        refresh();
    }

    public int getItemDecorationCount() {
        return mDecorations.size();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mViews.remove(this);
        }
        mAdapter = adapter;
        removeAllViews();
        mHolders.clear();
        if (adapter != null) {
            adapter.mViews.add(this);
        }
        refresh();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder.mPosition;
            }
        }
        return -1;
    }

    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    @SuppressWarnings("unchecked")
    void refresh() {
        if (mAdapter == null || mLayout == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        mState.mItemCount = count;
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder == null || holder.mViewType != type) {
                if (holder != null) {
                    removeView(holder.itemView);
                }
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mViewType = type;
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                        : lp instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) lp)
                        : lp != null ? new LayoutParams(lp) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                holder.mBaseMargins.set(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                addView(holder.itemView, i, params);
                if (i < mHolders.size()) {
                    mHolders.set(i, holder);
                } else {
                    mHolders.add(holder);
                }
            }
            holder.mPosition = i;
            mAdapter.onBindViewHolder(holder, i);
        }
        while (mHolders.size() > count) {
            removeView(mHolders.remove(mHolders.size() - 1).itemView);
        }
        // Decoration offsets are summed onto each item's first margins and written into its layout
        // params, so getLayoutParams shows them here, whereas the library keeps item offsets out
        // of the params.
        Rect offsets = new Rect();
        for (ViewHolder holder : mHolders) {
            Rect margins = new Rect(holder.mBaseMargins);
            for (ItemDecoration decoration : mDecorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, holder.itemView, this, mState);
                margins.left += offsets.left;
                margins.top += offsets.top;
                margins.right += offsets.right;
                margins.bottom += offsets.bottom;
            }
            LayoutParams params = (LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom);
            holder.itemView.setLayoutParams(params);
        }
    }

    public abstract static class LayoutManager {
        public boolean canScrollVertically() {
            return false;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mViewType;
        final Rect mBaseMargins = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Rebuilds and rebinds every item at once on the calling thread, whereas the library only
         * requests a new layout pass.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(mViews)) {
                view.refresh();
            }
        }
    }
}

/*
 * An item decoration that puts a gap of space pixels below every RecyclerView item except the
 * last, with no side offsets and a zero top on the first item.
 */
package com.aq.sdk.account.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    // 定义一个构造方法，把我们的间距传递进来
    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = state.getItemCount();

        int currentPosition = parent.getChildLayoutPosition(view);
        int maxPosition = itemCount - 1;

        outRect.left = 0;
        outRect.right = 0;

        // 第一个的 top 设置为 0
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        }

        //最后一个不留底边距
        if (currentPosition == maxPosition) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = space;
        }
    }
}

package com.quavibex.apetamcor.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of spacing below every row but the last. The last row gets bottomSpacing below it
 * instead, none with the two-argument constructor, so a button over the list's end hides no row.
 */
public class GeneralItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int bottomSpacing;

    public GeneralItemDecoration(Context context, @DimenRes int spacing) {
        this.spacing = context.getResources().getDimensionPixelSize(spacing);
        this.bottomSpacing = 0;
    }

    public GeneralItemDecoration(Context context, @DimenRes int spacing, @DimenRes int bottomSpacing) {
        this.spacing = context.getResources().getDimensionPixelSize(spacing);
        this.bottomSpacing = context.getResources().getDimensionPixelSize(bottomSpacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = bottomSpacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}

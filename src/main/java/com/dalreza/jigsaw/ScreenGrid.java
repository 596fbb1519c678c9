/*
 * Keeps mCells and the adapter in the same order: setAdapter shuffles the adapter when asked, then
 * builds mCells from it, and every drop swaps both lists at the same two indices. onMeasure and
 * onLayout divide the view evenly into columnCount by rowCount cells and place list index i in
 * row-major order. mDragged holds the index of the tile being dragged, from onLongClick until the
 * finger lifts or the gesture is cancelled. During that time dispatchTouchEvent moves the tile
 * with a translation only, and the real move happens through requestLayout after a swap.
 */
package com.dalreza.jigsaw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalreza.jigsaw.adapter.PagedDragDropGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The puzzle board: lays the adapter's tiles out in rows and columns over the whole view. A long
 * press picks a tile up, the tile follows the finger, and dropping it on another cell swaps the two.
 */
public class ScreenGrid extends ViewGroup implements View.OnLongClickListener {
	private PagedDragDropGridAdapter mAdapter;
	// The tile views in board order: cell i holds mCells.get(i).
	private List<View> mCells = new ArrayList<View>();
	private int mDragged = -1;

	public ScreenGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		mAdapter = adapter;
		if (JigsawActivity.sShuffle) {
			// Silent shuffling moves: no slide sound plays before Play is pressed.
			Random random = new Random();
			// Fisher–Yates over the adapter: each i from the last index down to 1 swaps with a
			// random index in 0..i, so every order is equally likely. It runs before any view is
			// fetched, so the cells are taken in the shuffled order.
			for (int i = adapter.itemCount() - 1; i > 0; i--) {
				adapter.swapItems(i, random.nextInt(i + 1));
			}
		}
		for (int i = 0; i < adapter.itemCount(); i++) {
			View view = adapter.view(i);
			mCells.add(view);
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mAdapter != null) {
			// Integer division: a width of 1000 over 3 columns gives cells 333 px wide and leaves
			// 1 px unused at the right edge.
			int cellWidth = MeasureSpec.makeMeasureSpec(width / mAdapter.columnCount(), MeasureSpec.EXACTLY);
			int cellHeight = MeasureSpec.makeMeasureSpec(height / mAdapter.rowCount(), MeasureSpec.EXACTLY);
			for (View cell : mCells) {
				cell.measure(cellWidth, cellHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAdapter == null) {
			return;
		}
		int columns = mAdapter.columnCount();
		int cellWidth = (r - l) / columns;
		int cellHeight = (b - t) / mAdapter.rowCount();
		for (int i = 0; i < mCells.size(); i++) {
			// Row-major placement: with 3 columns and cells 100 px square, index 5 sits at column
			// 2, row 1, so left is 200 and top is 100.
			int left = i % columns * cellWidth;
			int top = i / columns * cellHeight;
			mCells.get(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A view that is not among the cells gives -1, so no drag starts. bringToFront draws the
		// lifted tile above its neighbours.
		mDragged = mCells.indexOf(v);
		v.bringToFront();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mDragged >= 0) {
			View tile = mCells.get(mDragged);
			float x = event.getX();
			float y = event.getY();
			// Centres the tile under the finger, since event coordinates are relative to this
			// group: a tile laid out at left 200 and 100 wide, with x at 330, shifts by 330 - 200
			// - 50 = 80.
			tile.setTranslationX(x - tile.getLeft() - tile.getWidth() / 2);
			tile.setTranslationY(y - tile.getTop() - tile.getHeight() / 2);
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Translation is cleared before any swap, so the tile drops back into a laid-out
				// cell; requestLayout then moves it to its new index.
				tile.setTranslationX(0);
				tile.setTranslationY(0);
				// A cancelled gesture never swaps; the tile only returns to its cell.
				int target = action == MotionEvent.ACTION_UP ? cellAt(x, y) : -1;
				if (target >= 0 && target != mDragged) {
					// Both lists swap the same two indices, so cell i keeps showing adapter item
					// i.
					Collections.swap(mCells, mDragged, target);
					mAdapter.swapItems(mDragged, target);
					requestLayout();
				}
				mDragged = -1;
				// The adapter hears of every release, including a drop onto the tile's own cell or
				// outside the board.
				mAdapter.released();
			}
		}
		// The event still goes on to the children as usual; tracking the drag does not consume it.
		return super.dispatchTouchEvent(event);
	}

	private int cellAt(float x, float y) {
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return -1;
		}
		int columns = mAdapter.columnCount();
		// The row comes from y and the column from x, each scaled to the grid before truncation.
		// For example, with 3 columns and 4 rows on 300 by 400, the point (250, 150) gives row 1
		// and column 2, so index 5.
		return (int) (y * mAdapter.rowCount() / getHeight()) * columns + (int) (x * columns / getWidth());
	}
}

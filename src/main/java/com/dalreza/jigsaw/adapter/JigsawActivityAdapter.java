/*
 * Cuts one image into a grid of puzzle pieces and serves them to a drag-and-drop grid through
 * PagedDragDropGridAdapter. The constructor reads the mode preference to pick easy or difficult
 * dimensions. It crops the pieces in row-major order and gives each the id of its solved position,
 * starting at 1. The grid asks for piece views and sizes, and reports swaps through swapItems and
 * drag ends through released. The adapter passes these on to the JigsawActivity callback and calls
 * solved once every piece id matches its position.
 */
package com.dalreza.jigsaw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalreza.jigsaw.Item;
import com.dalreza.jigsaw.JigsawActivity;
import com.dalreza.jigsaw.Screen;
import com.dalreza.jigsaw.ScreenGrid;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class JigsawActivityAdapter implements PagedDragDropGridAdapter {
	private Screen page;
	private Context context;
	private ScreenGrid gridview;
	private int mScreenWidth;
	private int mScreenHeight;
	private Bitmap mImage;
	private JigsawActivity.Callback mCallBack;
	private int ROW;
	private int COLUMN;

	public JigsawActivityAdapter(Context context, Bitmap image,
			ScreenGrid gridview, int level, JigsawActivity.Callback callback,
			int screenWidth, int screenHeight) {
		this.context = context;
		this.gridview = gridview;
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mImage = image;
		mCallBack = callback;
		page = new Screen();
		List<Item> items = new ArrayList<Item>();
		// Easy mode places pieces at offsets in thirds across and quarters down; for a 720 by 1280
		// image, piece 5 starts at x 240, y 320. Ids follow reading order, so this list is the
		// solved arrangement.
		if (Utilities.getSharedPrefernces(context, "mode") == Constants.EASY_MODE) {
			ROW = Constants.EASY_ROW;
			COLUMN = Constants.EASY_COLUMN;
			items.add(new Item(1, cropBitmap(mImage, 0, 0)));
			items.add(new Item(2, cropBitmap(mImage, mScreenWidth / 3, 0)));
			items.add(new Item(3, cropBitmap(mImage, mScreenWidth * 2 / 3,
					0)));
			items.add(new Item(4, cropBitmap(mImage, 0, mScreenHeight / 4)));
			items.add(new Item(5, cropBitmap(mImage, mScreenWidth / 3,
					mScreenHeight / 4)));
			items.add(new Item(6, cropBitmap(mImage, mScreenWidth * 2 / 3,
					mScreenHeight / 4)));
			items.add(new Item(7, cropBitmap(mImage, 0, mScreenHeight / 2)));
			items.add(new Item(8, cropBitmap(mImage, mScreenWidth / 3,
					mScreenHeight / 2)));
			items.add(new Item(9, cropBitmap(mImage, mScreenWidth * 2 / 3,
					mScreenHeight / 2)));
			items.add(new Item(10, cropBitmap(mImage, 0,
					mScreenHeight * 3 / 4)));
			items.add(new Item(11, cropBitmap(mImage, mScreenWidth / 3,
					mScreenHeight * 3 / 4)));
			items.add(new Item(12, cropBitmap(mImage, mScreenWidth * 2 / 3,
					mScreenHeight * 3 / 4)));
		} else {
			// Difficult mode uses quarters across and fifths down, for twenty pieces; for a 720 by
			// 1280 image, piece 7 starts at x 360, y 256.
			ROW = Constants.DIFFICULT_ROW;
			COLUMN = Constants.DIFFICULT_COLUMN;
			items.add(new Item(1, cropBitmap(mImage, 0, 0)));
			items.add(new Item(2, cropBitmap(mImage, mScreenWidth / 4, 0)));
			items.add(new Item(3, cropBitmap(mImage, mScreenWidth / 2, 0)));
			items.add(new Item(4, cropBitmap(mImage,
					mScreenWidth * 3 / 4, 0)));
			items.add(new Item(5, cropBitmap(mImage, 0, mScreenHeight / 5)));
			items.add(new Item(6, cropBitmap(mImage, mScreenWidth / 4,
					mScreenHeight / 5)));
			items.add(new Item(7, cropBitmap(mImage, mScreenWidth / 2,
					mScreenHeight / 5)));
			items.add(new Item(8, cropBitmap(mImage,
					mScreenWidth * 3 / 4, mScreenHeight / 5)));
			items.add(new Item(9, cropBitmap(mImage, 0,
					mScreenHeight * 2 / 5)));
			items.add(new Item(10, cropBitmap(mImage, mScreenWidth / 4,
					mScreenHeight * 2 / 5)));
			items.add(new Item(11, cropBitmap(mImage, mScreenWidth / 2,
					mScreenHeight * 2 / 5)));
			items.add(new Item(12, cropBitmap(mImage,
					mScreenWidth * 3 / 4, mScreenHeight * 2 / 5)));
			items.add(new Item(13, cropBitmap(mImage, 0,
					mScreenHeight * 3 / 5)));
			items.add(new Item(14, cropBitmap(mImage, mScreenWidth / 4,
					mScreenHeight * 3 / 5)));
			items.add(new Item(15, cropBitmap(mImage, mScreenWidth / 2,
					mScreenHeight * 3 / 5)));
			items.add(new Item(16, cropBitmap(mImage,
					mScreenWidth * 3 / 4, mScreenHeight * 3 / 5)));
			items.add(new Item(17, cropBitmap(mImage, 0,
					mScreenHeight * 4 / 5)));
			items.add(new Item(18, cropBitmap(mImage, mScreenWidth / 4,
					mScreenHeight * 4 / 5)));
			items.add(new Item(19, cropBitmap(mImage, mScreenWidth / 2,
					mScreenHeight * 4 / 5)));
			items.add(new Item(20, cropBitmap(mImage,
					mScreenWidth * 3 / 4, mScreenHeight * 4 / 5)));
		}
		page.setItems(items);
	}

	/**
	 * Crops one piece at the given offset, sized by the screen dimensions divided by the mode's
	 * column and row counts. The source bitmap must cover the offset plus the piece size, or
	 * createBitmap throws. On OutOfMemoryError it asks the callback to finish once, clears the
	 * callback so later failures skip that call, and returns null.
	 */
	private Bitmap cropBitmap(Bitmap bmp, int xPos, int yPos) {
		Bitmap bitmap = null;
		try {
			if (Utilities.getSharedPrefernces(context, "mode") == Constants.EASY_MODE) {
				bitmap = Bitmap.createBitmap(bmp, xPos, yPos, mScreenWidth / Constants.EASY_COLUMN,
						mScreenHeight / Constants.EASY_ROW);
			} else {
				bitmap = Bitmap.createBitmap(bmp, xPos, yPos, mScreenWidth / Constants.DIFFICULT_COLUMN,
						mScreenHeight / Constants.DIFFICULT_ROW);
			}
		} catch (OutOfMemoryError e) {
			if (mCallBack != null) {
				mCallBack.finish();
			}
			mCallBack = null;
		}
		return bitmap;
	}

	private List<Item> itemsInPage() {
		return page.getItems();
	}

	@Override
	public View view(final int index) {
		LinearLayout layout = new LinearLayout(context);
		ImageView icon = new ImageView(context);
		Item item = getItem(index);
		icon.setImageBitmap(item.getBitmap());
		icon.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(icon);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setClickable(true);
		// A long press clears JigsawActivity.sShuffle before handing the view to the grid's own
		// long-click handling.
		layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				JigsawActivity.sShuffle = false;
				return gridview.onLongClick(v);
			}
		});

		return layout;
	}

	private Item getItem(int index) {
		return itemsInPage().get(index);
	}

	@Override
	public int rowCount() {
		return ROW;
	}

	@Override
	public int columnCount() {
		return COLUMN;
	}

	@Override
	public int itemCount() {
		// The count comes from the row and column values, not from the item list, so it must match
		// the number of pieces built in the constructor.
		return ROW * COLUMN;
	}

	@Override
	public void swapItems(int itemIndexA, int itemIndexB) {
		// The swap changes the piece order in the page first, and only then is the callback told
		// that a move happened.
		page.swapItems(itemIndexA, itemIndexB);
		mCallBack.swipe();
	}

	/**
	 * Solved means each piece's id equals its 1-based position in the page; the first mismatch
	 * returns false.
	 */
	private boolean isSolved() {
		int i = 0;
		for (Item item : page.getItems()) {
			if (item.getId() != i + 1) {
				return false;
			}
			i++;
		}
		return true;
	}

	@Override
	public void released() {
		// Completion is checked when a drag ends, not inside swapItems.
		if (isSolved()) {

			mCallBack.solved(context);
		}
	}

}

/*
 * Pairs a tile's id with its image; both are set once in the constructor, and no setter can change
 * them afterwards.
 */
package com.dalreza.jigsaw;

import android.graphics.Bitmap;

/**
 * One tile of the puzzle: its place in the solved picture (id) and its part of the picture.
 */
public class Item {
	private int id;
	private Bitmap bitmap;

	public Item(int id, Bitmap bitmap) {
		this.id = id;
		this.bitmap = bitmap;
	}

	public int getId() {
		return id;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

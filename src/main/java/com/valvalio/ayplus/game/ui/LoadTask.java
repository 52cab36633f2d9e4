/*
 * Holds one image request: URL, icon type, cover flag, every ImageView waiting on that URL, and
 * the bitmap once fetched.
 */
package com.valvalio.ayplus.game.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * ビットマップ取得タスク。 <br>
 * 取得先のURLと、取得した画像の反映先となるViewを保持する。
 * 
 */
final class LoadTask {
	final BitmapLoader owner;
	
	ImageView view = null;
	ArrayList views = new ArrayList();

	int type = 0;
	Bitmap bitmap = null;
	String url = null;
	boolean cover = false;

	LoadTask(BitmapLoader owner_, ImageView view_, String url_, int type_, boolean cover_) {
		owner = owner_;

		view = view_;
		// The constructor's view is always the first entry of views, even when null.
		views.add(view);
		url = url_;
		type = type_;
		cover = cover_;

	}

	final void addView(ImageView view_) {
		views.add(view_);
	}
}

/*
 * Background thread that fetches one LoadTask's bitmap through its BitmapLoader and sends the
 * task, with the result set, to the loader's handler as a MSG_REFRESH_DATA message.
 */
package com.valvalio.ayplus.game.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

/**
 * LoadTask のビットマップを取得し、結果をハンドラへ送るスレッド。
 * 
 */
final class LoadThread extends Thread {
	final BitmapLoader owner;
	LoadTask task = null;

	LoadThread(BitmapLoader owner_, LoadTask task_) {
		super("BMPLoaderThread:"+task_.url);
		owner = owner_;
		task = task_;
	}
	
	/**
	 * Appends to the same task view list that run later sends to the handler.
	 */
	final void addView(ImageView view_) {
		task.addView(view_);
	}
	
	@Override
	public final void run() {
		Bitmap bitmap = null;
		super.run();

		bitmap = owner.loadBitmap(task.url, task.type, task.cover);
		Message msg = new Message();
		msg.what = BitmapLoader.MSG_REFRESH_DATA;
		// The bitmap is null when loading failed, and the message is sent either way.
		task.bitmap = bitmap;
		msg.obj = task;
		owner.handler.sendMessage(msg);
	}
}

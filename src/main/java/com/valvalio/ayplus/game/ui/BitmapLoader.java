/*
 * Puts a bitmap from a URL into an ImageView. An empty URL gets a placeholder, a memory-cache hit
 * is shown at once, and a miss shows a loading icon while a background LoadThread fetches the
 * image. When all maxThreads slots in runningTasks are busy, misses wait in pendingUrls and
 * waitingTasks, and requests for a URL already running or waiting join that task's views. Each
 * LoadThread calls loadBitmap, which checks the GameDataBase icon tables, falls back to an HTTP
 * download stored back in the database, and posts the task to handler. The memory cache and the
 * placeholder and loading bitmaps are static and shared by every instance.
 */
package com.valvalio.ayplus.game.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 何かViewにビットマップを設定するとき、そのビットマップデータがキャッシュ上になければ <br>
 * 画像をロード中のアイコンをとりあえず表示しておいて、裏で画像データをとってきて後から入れ替えるクラスです。
 * 
 */
public class BitmapLoader {
	/** 取得画像がリーダーボードアイコンの時 */
	public static final int ICON_TYPE_LEADERBOARD = 0;
	/** 取得画像がスコアアイコンの時 */
	public static final int ICON_TYPE_SCORE = 1;
	/** ロックアイコン指定 */
	public static final int ICON_TYPE_ACHIEVEMENT_LOCK = 2;
	/** アンロックアイコン指定 */
	public static final int ICON_TYPE_ACHIEVEMENT_UNLOCK = 3;
	/** 非表示実績アイコン指定 */
	public static final int ICON_TYPE_ACHIEVEMENT_HIDE = 4;

	// ビットマップが読み込まれた際のメッセージコード。
	public static final int MSG_REFRESH_DATA = 0;

	/**	ログ出力用TAG。 */
	static final String TAG = BitmapLoader.class.getName();

	// URLが無い時に表示する画像のキャッシュ
	private static Bitmap placeholderBitmap = null;

	// キャッシュから読み出し時に画像が本体キャッシュになかった時に表示しておく画像のキャッシュ
	private static Bitmap loadingBitmap = null;

	/**
	 * ログ出力用接頭辞。
	 */
	String logPrefix = "";

	/**
	 * メモリキャッシュ
	 */
	private static LruCache memoryCache = null;

	/**
	 * データベースのコネクション
	 */
	private GameDataBase dataBase = null;

	/// --- メンバ変数

	/**
	 * コンテキスト
	 */
	protected Context context = null;

	/**
	 * 実行を待っているダウンロード中のタスクのURLを貯めておく ArrayList。 実行可能なスレッドが空いていない場合、URLが加えられる。 <br>
	 * 同じURLはこのリストに無い時だけ加える。 <br>
	 * 加えられた順番通りに処理がされる
	 */
	ArrayList pendingUrls = new ArrayList(); // ArrayList<String>

	/**
	 * 実行待機中のタスク一覧 keyはURLで、値は、タスク LoadTask。 <br>
	 * 同じURLの要求が来た場合は、そのタスクに反映先のViewが付け加えられる
	 */
	HashMap waitingTasks = new HashMap(); // HashMap<String, LoadTask>

	/**
	 * 実行中のタスク一覧 keyはURLで、値は、タスク LoadThread。 <br>
	 * URLにつき、一つ。
	 */
	HashMap runningTasks = new HashMap(); // HashMap<String, LoadThread>

	/**
	 * フラグ、 false の時は、画像取得のタスクを開始しない
	 */
	boolean enabled = true;

	/**
	 * 同時に実行できる LoadThread の最大値
	 */
	int maxThreads = 0;

	/**
	 * 取得したビットマップを反映するハンドラ
	 */
	Handler handler = new BitmapLoadHandler(this);

	/**
	 * 本クラスのコンストラクタ
	 * 
	 * @param c
	 *            コンテキスト
	 */
	public BitmapLoader(Context c) {
		// This form allows one download thread at a time.
		super();
		init(c, 1);
	}

	/**
	 * 本クラスのコンストラクタ
	 * 
	 * @param c
	 *            コンテキスト
	 * @param maxThreads
	 *            実行可能なスレッド
	 */
	public BitmapLoader(Context c, int maxThreads) {
		super();
		init(c, maxThreads);
	}

	/**
	 * 指定されたURLに対応する画像が取得できない場合に、 対象となるImageViewにセットする共通の画像を設定する。
	 * 
	 * @param view
	 *            設定対象となるImageView
	 * @param type
	 *            画像タイプ
	 * @return 設定したImageViewのBitmap。
	 */
	Bitmap setPlaceholder(ImageView view, int type) {
		// An unknown type leaves the previous shared placeholder in place, which may still be
		// null.
		if (type == ICON_TYPE_LEADERBOARD) {
			placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lb_icon_miss);
		} else if (type == ICON_TYPE_SCORE) {
			placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_miss);
		} else if (type == ICON_TYPE_ACHIEVEMENT_LOCK) {
			placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_icon);
		} else if (type == ICON_TYPE_ACHIEVEMENT_UNLOCK) {
			placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_icon);
		} else if (type == ICON_TYPE_ACHIEVEMENT_HIDE) {
			placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hide_icon);
		}

		showBitmap(view, placeholderBitmap);

		return placeholderBitmap;
	}

	/**
	 * 初期化処理
	 * 
	 * @param c
	 *            コンテキスト
	 * @param maxThreads_
	 *            実行可能なスレッド数
	 */
	private void init(Context c, int maxThreads_) {
		logPrefix = "[" + "BitmapLoader" + "/" + String.valueOf(hashCode()) + "] ";

		context = c;
		maxThreads = maxThreads_;

		// The cache is created once per process by the first instance, sized from that instance's
		// context.
		if (memoryCache == null) {
			// メモリクラス(最大32)の1/8をキャッシュのサイズにする
			final ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			final int memClass = activityManager.getMemoryClass();
			AyLog.info(TAG, "memoryClass =" + memClass);
			// Division comes before multiplication, so the size is whole megabytes: a memory class
			// of 24 gives 3 MB, 20 gives 2 MB, and anything above 32 is capped at 4 MB.
			final int maxMemory = (memClass > 32 ? 32 : memClass) / 8 * 1024 * 1024;
			memoryCache = new BitmapMemoryCache(maxMemory);
		}
	}

	/**
	 * Viewのインスタンス対してBitmap を表示させる
	 * 
	 * @param view
	 *            ImageView のインスタンス
	 * @param bitmap
	 *            表示するBitmap
	 */
	private static void showBitmap(ImageView view, Bitmap bitmap) {
		if (view != null) {
			view.setImageBitmap(bitmap);
		} else {
			AyLog.debug(TAG, "ImageView is null ");
		}
	}

	protected static void cacheBitmap(String url, Bitmap bitmap) {
		// Empty URLs and null bitmaps are not cached.
		if (url != null && url.length() != 0 && bitmap != null) {
			memoryCache.put(url, bitmap);
		}
	}

	/**
	 * 待機中のタスクを先頭から取り出し、スレッドが空いていれば実行する
	 */
	void startNextTask() {
		// Starts at most one task per call, and only while enabled and a thread slot is free.
		if (enabled && pendingUrls.size() > 0 && waitingTasks.size() > 0 && runningTasks.size() < maxThreads) {
			LoadTask task;
			// Drops leading URLs that no longer have a waiting task.
			for (task = (LoadTask) waitingTasks.get(pendingUrls.get(0)); task == null && pendingUrls.size() > 0; task = (LoadTask) waitingTasks.get(pendingUrls.get(0))) {
				pendingUrls.remove(0);
			}
			if (task != null) {
				LoadThread thread = new LoadThread(this, task);
				// Registered under its URL so later requests for the same image join this thread.
				runningTasks.put(task.url, thread);
				thread.start();
				waitingTasks.remove(pendingUrls.get(0));
				pendingUrls.remove(0);
			}
		}
	}

	/**
	 * URL に対応したビットマップを得る
	 * 
	 * @param url
	 *            URL
	 * @return URLで示されたイメージのビットマップ
	 */
	final Bitmap loadBitmap(String url, int type, boolean isCover) {
		Bitmap bitmap = null;

		try {

			AyLog.info(TAG, "start db");

			// Score icons bypass the database; leaderboard icons use one table and types 2 to 4
			// the achievement table.
			if (context != null && type != BitmapLoader.ICON_TYPE_SCORE) {
				if (dataBase == null) {
					dataBase = new GameDataBase(context);
				}
				GameDataBase.DatabaseHelper dbHelper = dataBase.getDatabaseHelper();
				AyLog.info(TAG, "get icon from db");
				if (dataBase != null && type == BitmapLoader.ICON_TYPE_LEADERBOARD) {
					bitmap = dataBase.loadLeaderboardIcon(dbHelper, url);
				} else if (dataBase != null && type >= BitmapLoader.ICON_TYPE_ACHIEVEMENT_LOCK) {
					bitmap = dataBase.loadAchievementIcon(dbHelper, url);
				}
			}

			AyLog.info(TAG, "bitmap=" + bitmap);

			// isCover forces a network fetch even when the database had the icon, and the download
			// is saved over it.
			if (bitmap == null || isCover == true) {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				// Waits up to 30 seconds to connect and 10 seconds for each read.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(10000);
				conn.connect();

				AyLog.info(TAG, "bitmap: get stream");
				InputStream is = conn.getInputStream();

				try {
					AyLog.info(TAG, "bitmap: start decode, isCover =" + is);
					// decodeStream returns null for data it cannot decode, and a null bitmap is
					// not saved.
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}

				AyLog.info(TAG, "set icon to db");
				if (context != null && bitmap != null && type != BitmapLoader.ICON_TYPE_SCORE) {
					if (dataBase == null) {
						dataBase = new GameDataBase(context);
					}
					GameDataBase.DatabaseHelper dbHelper = dataBase.getDatabaseHelper();
					if (dataBase != null && type == BitmapLoader.ICON_TYPE_LEADERBOARD) {
						dataBase.saveLeaderboardIcon(dbHelper, bitmap, url);
					} else if (dataBase != null && type >= BitmapLoader.ICON_TYPE_ACHIEVEMENT_LOCK) {
						dataBase.saveAchievementIcon(dbHelper, bitmap, url);
					}
				}

			}
		} catch (Exception e) {
			// Any failure in database access, connection or decoding is logged and yields null
			// instead of reaching the thread.
			e.printStackTrace();
			AyLog.error(TAG, "exception:" + url);
			AyLog.error(TAG, "exception:" + e.getMessage());
			return null;
		}

		return bitmap;
	}

	/**
	 * ImageViewに応じたビットマップを返す
	 * 
	 * @param iView
	 *            インターネット上から取得した画像の反映先となるView
	 * @param url
	 *            インターネット上にある画像のパス
	 * @return Bitmapインスタンス
	 */
	public Bitmap getBitmapByURL(ImageView iView, String url, int type, boolean isCover) {
		Bitmap bitmap = null;

		AyLog.debug(TAG, "getBitmapByURI , url : " + url);

		// A null or empty URL clears the view tag and shows the type's placeholder, which is also
		// returned.
		if (url == null || url.length() <= 0) {
			if (iView != null) {
				iView.setTag(null);
			}

			bitmap = setPlaceholder(iView, type); // アイコンがなかったときのデフォルト
		} else {

			if (iView != null) {
				// The tag records the URL this view currently wants.
				iView.setTag(url); // URLをタグに
			}

			// キャッシュに同じ物が無いか、
			if (bitmap == null && url != null && url.length() != 0) {
				bitmap = (Bitmap) memoryCache.get(url);
			}

			// On a miss this method returns null while the loading icon is shown.
			if (bitmap == null) {
				// 読み込み中の画像を表示し、裏でBitmap取得
				// 既に同じURLで取得中のタスクが無いか探す
				LoadTask task = new LoadTask(this, iView, url, type, isCover);
				// With enabled false no download is scheduled, yet the loading icon is still
				// shown.
				if (enabled) {
					LoadThread thread = (LoadThread) runningTasks.get(task.url);
					// A thread already running for this URL gains the view instead of a second
					// download starting.
					if (thread != null) {
						if (task.view != null) {
							thread.addView(task.view);
						}
					} else if (runningTasks.size() < maxThreads) {
						thread = new LoadThread(this, task);
						runningTasks.put(task.url, thread);
						thread.start();
					} else {
						// 実行可能なスレッドが空いていない場合にWaiting
						if (pendingUrls.contains(task.url) == false) {
							pendingUrls.add(task.url);
						}
						LoadTask waiting = (LoadTask) waitingTasks.get(task.url);
						if (waiting != null) {
							waiting.addView(task.view);
						} else {
							waitingTasks.put(task.url, task);
						}
					}
				}

				// The loading icon is decoded once and shared.
				if (loadingBitmap == null) {
					loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading);
				}
				showBitmap(iView, loadingBitmap);
			} else {
				showBitmap(iView, bitmap);
			}
		}
		return bitmap;
	}
}

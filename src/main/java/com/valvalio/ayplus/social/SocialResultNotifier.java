package com.valvalio.ayplus.social;

import com.valvalio.ayplus.AyLog;

/**
 * 社群結果通知執行緒內部結構
 * 避免外來監聽對象操作其導致的 exception
 */
final class SocialResultNotifier implements Runnable {
	/** from */
	final AYPLUSSocialBase manager;

	/** 結果類型 */
	final int resultType;

	/** 結果代碼, 0成功1失敗2cancel */
	final int resultCode;

	/** result data */
	final Object resultData;

	/** 結果 listener */
	final AYPLUSSocialResultListener listener;

	/**
	 * 內部工作被呼叫者
	 * @param listener 被喚醒者
	 */
	SocialResultNotifier(AYPLUSSocialBase manager, int resultType, int resultCode, 
			Object resultData, AYPLUSSocialResultListener listener) {
		this.manager = manager;
		this.resultType = resultType;
		this.resultCode = resultCode;
		this.resultData = resultData;
		this.listener = listener;
	}
	
	/** 外來物件啟動本執行緒, 呼叫 listener 的 socialResult() method */
	public final void run() {
		AyLog.verbose(AYPLUSSocialBase.TAG, "social listener run " + resultType + ", " + resultCode + 
				", " + resultData + ", " + listener);

		if (listener != null) { 	// avoid listener's inside exception 
			try {
				listener.socialResult(resultType, resultCode, resultData);
			} catch (Throwable ex) {
				AyLog.warn(AYPLUSSocialBase.TAG, "social listener outside exception! " + ex);
				ex.printStackTrace();
			}
		} else {
			AyLog.warn(AYPLUSSocialBase.TAG, "social listener null");
		}
	}
}

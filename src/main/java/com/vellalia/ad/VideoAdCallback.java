/*
 * Callback a video adapter uses to report the end of playback.
 */
package com.vellalia.ad;

/*
 * 视频播放后反馈调用接口
 */
public interface VideoAdCallback {
	
	void playFinished();
	
	void playFaild(String r);
}

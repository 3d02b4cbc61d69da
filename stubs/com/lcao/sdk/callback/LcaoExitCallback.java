package com.lcao.sdk.callback;

/*
 * 替身：渠道 SDK（com.lcao.sdk，加载 OtherClass 的宿主）的退出回调接口，由游戏实现。
 * Stand-in for the host channel SDK's exit callback; no registry serves that SDK.
 */
public interface LcaoExitCallback {

	void Exit();
}

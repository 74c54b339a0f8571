/*
 * Maps telephony call-state changes onto two optional callbacks: a return to idle calls the idle
 * listener, while an active call and an incoming ring both call the off-hook listener. An unset
 * listener means that state is ignored. As the class comment describes, the listener must be
 * registered through TelephonyManager.listen for call state before it receives anything.
 */
package com.obdera.frame.player.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * <!-- 添加打电话权限 --> <uses-permission
 * android:name="android.permission.READ_PHONE_STATE" /> <uses-permission
 * android:name="android.permission.CALL_PHONE" /> 1.获得TelephonyManager的实例
 * TelephonyManager mTelephonyMgr = (TelephonyManager)
 * getSystemService(Context.TELEPHONY_SERVICE);
 * 
 * 
 * 2.调用TelephonyManager对象的listen()方法，开始监听指定类型的电话状态 // 使用参数PhoneStateListener.
 * mTelephonyMgr.listen(mPSListener,PhoneStateListener.LISTEN_CALL_STATE);
 * 
 */

public class CallStateListener extends PhoneStateListener {
	private PhoneCallListener offHookListener;
	/**
	 * The idle listener uses the headphone callback type, so its onHeadPhoneChanged is what runs
	 * when a call ends.
	 */
	private HeadPhoneListener idleListener;

	public void setIdleListener(HeadPhoneListener idleListener) {
		this.idleListener = idleListener;
	}

	public void setOffHookListener(PhoneCallListener offHookListener) {
		this.offHookListener = offHookListener;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// 电话挂断
		case TelephonyManager.CALL_STATE_IDLE:
			if (idleListener != null) {
				idleListener.onHeadPhoneChanged();
			}
			break;
		// 电话呼叫
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (offHookListener != null) {
				offHookListener.onPhoneStateChanged();
			}
			break;
		// 来电响铃
		case TelephonyManager.CALL_STATE_RINGING:
			if (offHookListener != null) {
				offHookListener.onPhoneStateChanged();
			}
			break;
		default:
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}

}

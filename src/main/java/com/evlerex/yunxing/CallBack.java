package com.evlerex.yunxing;

/**
 * Receives the Base64 JPEG of a photo.
 */
public interface CallBack {
	void onSuccess(String picture);
}

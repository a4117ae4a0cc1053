/*
 * Callback that receives an image URL string through ImgurlBack.
 */
package com.evlerex.yunxing.camera;

public interface PhotoUrlImpl {
	public void ImgurlBack(String imgurl);
}

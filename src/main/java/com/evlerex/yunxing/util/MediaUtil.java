/*
 * Plays raw audio resources through one static MediaPlayer shared by every method. Each start
 * method and getPlayer first stops, resets and releases the previous player, each step in its own
 * try so one failure does not skip the rest, then creates a new one. playAudios chains resources
 * through completion callbacks. startPlayNow and stopPlayNow act on whatever player the last
 * create left in the field.
 */
package com.evlerex.yunxing.util;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaUtil {
	/**
	 * One player is shared by the whole app, so starting any sound stops, resets and releases the
	 * previous one.
	 */
	private static MediaPlayer mMplayer=null;
	
	public static void startPlayAudio(Context context,int id){
		if(mMplayer!=null){
			try{mMplayer.stop();}catch(Exception e){}
			try{mMplayer.reset();}catch(Exception e){}
			try{mMplayer.release();}catch(Exception e){}
		}
		try {  
        	mMplayer=MediaPlayer.create(context, id);
        	// create returns a prepared player; stop then prepare brings it back to the prepared
        	// state before start.
        	mMplayer.stop();
			mMplayer.prepare();  
			mMplayer.start();  
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
	}
	// 依次播放多个音频资源,前一个播放完成后播放下一个
	public static void playAudios(final Context context,final int... resourceId){
		if(resourceId==null||resourceId.length<=0){
			return;
		}else{
			startPlayAudio(context, resourceId[0],new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Drops the first id: for ids a, b, c the callback plays b, c, then c, and the
					// empty array then ends the chain at the length check.
					int[] extraIds=new int[resourceId.length-1];
					System.arraycopy(resourceId, 1, extraIds, 0, extraIds.length);
					playAudios(context, extraIds);
				}
			});
		}
		
	}
	public static void startPlayAudio(Context context,int id,MediaPlayer.OnCompletionListener onCompletionListener){
		if(mMplayer!=null){
			try{mMplayer.stop();}catch(Exception e){}
			try{mMplayer.reset();}catch(Exception e){}
			try{mMplayer.release();}catch(Exception e){}
		}
		try {  
        	mMplayer=MediaPlayer.create(context, id);
        	if(onCompletionListener!=null)
        	mMplayer.setOnCompletionListener(onCompletionListener);
        	mMplayer.stop();
			mMplayer.prepare();  
			mMplayer.start();  
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
	}
	/**
	 * Hands back the new player without starting it, so the caller controls when it plays.
	 */
	public static MediaPlayer getPlayer(Context context,int id){
		if(mMplayer!=null){
			try{mMplayer.stop();}catch(Exception e){}
			try{mMplayer.reset();}catch(Exception e){}
			try{mMplayer.release();}catch(Exception e){}
		}
		try {  
        	mMplayer=MediaPlayer.create(context, id);
        } catch (Exception e) {  
        	e.printStackTrace();
        } 
		return mMplayer;
	}
	/**
	 * If no player was ever created, the null field throws here and the exception is only printed.
	 */
	public static void startPlayNow(){
		try {  
			    mMplayer.stop();
				mMplayer.prepare();  
		    	mMplayer.start();
	    	
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
	}
	public static void stopPlayNow(){
		try {  
			if(mMplayer!=null)
			    mMplayer.stop();
	    	
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
	}
}

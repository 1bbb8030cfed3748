/*
 * Thin wrapper over the library MediaPlayer that reports progress to the given callback and plays
 * either a data source or an asset file; the context is kept only for asset playback.
 */
package com.evvalix.audio;

import android.content.Context;

import com.alnora.media.MediaPlayer;
import com.alnora.view.ProgressCallback;

public class AudioPlayer {

	private Context ctx;
	private MediaPlayer mediaPlayer;
    public AudioPlayer(Context ctx,ProgressCallback progressCallback) {
    	this.ctx = ctx;
    	mediaPlayer = new MediaPlayer(progressCallback);
    }


    public void stop() {
    	mediaPlayer.stop();
    }
    /**
     * Plays from the start, passing zero for position, progress and length.
     */
    public void play(String data) {
    	play(data,0,0,0);
    }
    public void play(String data, int initPos, int progressVal, int timelength) {
    	mediaPlayer.play(data,initPos,progressVal,timelength);
    }
    
    public int getCurrentPosition(){
    	return mediaPlayer.getCurrentPosition();
    }
    public void playFromAsset(String voiceFile){
    	mediaPlayer.playAsset(ctx, voiceFile);
    }
    
    public void release(){
    	mediaPlayer.release();
    }

}

/*
 * Video view that, given a URL through setVideoUrl, sets the stream as its source, starts
 * playback, then polls the playback position every 500 ms and pauses as soon as it moves past
 * zero. The inner MyRunnable does the polling on a Handler made in initFromNet, so setVideoUrl
 * must be called on a thread with a Looper, normally the main thread. setPlay starts or pauses
 * playback afterwards, and onMeasure makes the view take whatever size its parent offers.
 */
package com.syravik.one.view;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

//注意在AndroidManifest加入网络权限
public class CustomVideoView extends VideoView {

	private Context context;

	private MediaController mediaController;
	private Handler handler;
	private String videoUrl;
	/**
	 * Each call stores the URL and reloads at once; a null or empty URL leaves the current source
	 * and playback untouched.
	 */
	public void setVideoUrl(String videoUrl){
		this.videoUrl=videoUrl;
		initFromNet();
	};

	/**
	 * 在java文件中使用代码new CustomVideoView(this)
	 * @param context
	 */
	public CustomVideoView(Context context) {
		this(context, null);
	}

	/**
	 * 在布局文件中使用时会调用该方法，<br/>
	 * 比如:<com.syravik.one.view.CustomVideoView
	 * android:id="@+id/video_view"
	 * android:layout_width="match_parent"
	 * android:layout_height="@dimen/px200" />
	 * @param context
	 * @param attrs AttributeSet是布局文件中属性的一个集合
	 */
	public CustomVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 由前两个构造方法调用
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
    public void setPlay(boolean play){
		if(play){
			start();
		}else{
			pause();
		}
	}
	private void initFromNet() {
		if(!TextUtils.isEmpty(videoUrl)) {
			Uri uri = Uri.parse(videoUrl);
			this.setVideoURI(uri);
			this.start();
			// A fresh Handler and poller are made for every load, tied to the calling thread's
			// Looper.
			handler=new Handler();
			new MyRunnable().start();
		}
	}
	/**
	 * 播放本地视频
	 */
	private void initFromLocal() {

		mediaController = new MediaController(context);

		File sdcard = Environment.getExternalStorageDirectory();
		File videoFile = new File(sdcard.getAbsolutePath() + "/DCIM/Camera/VID_20160406_114545.mp4");
		if (videoFile.exists()) {
			System.out.println("文件存在");
			this.setVideoPath(videoFile.getAbsolutePath());
			System.out.println(videoFile.getAbsolutePath());
			mediaController.setVisibility(INVISIBLE);
			this.setMediaController(mediaController);
			mediaController.setMediaPlayer(this);
			this.start();
		}else{
			Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize returns the spec size for exact and at-most specs
		// and 0 for an unspecified one, so the video's own aspect ratio plays no part.
		int width=getDefaultSize(0, widthMeasureSpec);
		int height=getDefaultSize(0,heightMeasureSpec);
		setMeasuredDimension(width,height);
	}
	// 轮询播放进度，一旦开始播放就暂停
	private class MyRunnable implements Runnable {

		boolean flag;
		@Override
		public void run() {
			// Any pending post of this runnable is dropped before deciding whether to repost, so
			// at most one tick is queued on this handler.
			handler.removeCallbacks(this);
			int interval = 500;
			int currentPosition =getCurrentPosition();
			if (currentPosition > 0) {
				// Playback has reached a positive position: pause, then clear flag and pending
				// posts so polling ends and a later start() can post again.
				CustomVideoView.this.pause();
				stop();
				Log.d("CustomVideoView","pause()-------");
			}else{
				handler.postDelayed(this, interval);
			}
		}
		public void start(){
			// flag makes repeated start calls do nothing while polling is active.
			if(!flag){
				handler.removeCallbacks(this);
				flag=true;
				int initInterval = 500;
				handler.postDelayed(this, initInterval);
			}
		}
		public  void stop() {
			if(flag){
				flag=false;
				handler.removeCallbacks(this);
			}
		}
	}
}

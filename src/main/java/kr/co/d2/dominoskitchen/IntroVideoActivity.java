/*
 * Plays the bundled intro video with no playback controls and then opens MainActivity with a fade.
 * The same move to MainActivity happens early when the skip button is pressed, which stops
 * playback and plays a click sound first. The SoundPool for that sound is created in onCreate and
 * released in onDestroy.
 */
package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

public class IntroVideoActivity extends Activity {

	private VideoView videoView;
	private SoundPool soundPool = null;
	private int buttonSoundId = 0;
	
	private View decorView;
	private int systemUiFlags;
	
	private void loadButtonSound() {
		// Allows up to 10 sounds at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	    buttonSoundId = soundPool.load(this, R.raw.button, 1);
	}
	
	private void playButtonSound() {
		// Plays at full left and right volume, priority 1, with no looping (0) and normal rate
		// (1).
		soundPool.play(buttonSoundId, 1, 1, 1, 0, 1);
	}
	
	public void hideSoftBar() {
		decorView = getWindow().getDecorView(); 		//XML레이아웃파일이 위치한 위도우의 최상단 DecorView 객체를 얻음.
		
		systemUiFlags = getWindow().getDecorView().getSystemUiVisibility(); //현재 DecorView의 플래그값을 얻어와서 int형변수에 할당
		
		// Each flag is OR-ed onto the current value only on API levels that define it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; 	//Navigation bar 숨기기
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;		//Status bar 숨기기
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;	//전체화면모드 설정 플래그 : 이 플래그를 포함하면 Navigation bar나 status bar가 숨겨진 상태에서 터치를 하면 일시적으로 해제되었다가 몇초 후 다시 숨겨진다.
		}
		decorView.setSystemUiVisibility(systemUiFlags);			//DecorView의 플래그값을 설정해줌
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		videoView = (VideoView) findViewById(R.id.videoView);

		loadButtonSound();
		
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);  

		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);  
		// Passing null leaves the video without on-screen playback controls.
		videoView.setMediaController(null);
		videoView.setVideoURI(video);  
		videoView.requestFocus();
		videoView.start();  
		
		// Moves on to MainActivity only when the video plays to its end.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {

				startActivity(new Intent(IntroVideoActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		});
		
		Button btnMovieSkip = (Button) findViewById(R.id.btn_movie_skip);
		btnMovieSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the video before leaving, so it does not keep playing during the
				// transition.
				videoView.stopPlayback();
				
				playButtonSound();
				startActivity(new Intent(IntroVideoActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		});
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releasing frees the loaded sound, and the null check keeps a second onDestroy from
		// releasing it again.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	}

	
	
}

/*
 * Drives the GL surface for a native game engine and relays the engine's requests to the activity.
 * Surface callbacks pass the size to the engine and initialize it once through CheckInit. They
 * also reload textures when the surface is recreated and run one engine step per frame, paced to
 * about 33 ms. Most public methods fill a pooled Message with a what code and bundle keys and post
 * it to ActivityPlay.mHandler, so the work runs on that handler's thread instead of the caller's.
 * The static pause flag lets the ad classes pause rendering and music around full-screen ads.
 */
package com.welvitor.apachegunner;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DGRenderer implements GLSurfaceView.Renderer {

	Activity							m_Activity;

	DGRenderer( Activity activity ) {
		m_Activity = activity;
		m_EngineInitialized = false;
	}

	/**
	 * Frame timestamps in milliseconds for onDrawFrame's pacing; CheckInit resets m_StartTime to
	 * 0, so the first frame's delta is huge and never sleeps.
	 */
	static long 		m_StartTime = 0;
	static long 		m_EndTime = 0;
	static long 		m_DeltaTime = 0;

	private static boolean		m_PauseRender = false;
	/**
	 * Surface size, which keeps these defaults until onSurfaceChanged supplies nonzero values;
	 * CheckInit passes it to the engine and BannerAd sizes the banner from it.
	 */
	public static int			m_Width = 320;
	public static int			m_Height = 240;
	private boolean				m_EngineInitialized = false;

	/**
	 * The flag makes repeated calls harmless; InterAd calls this both in Show and in onAdOpened,
	 * and only the first call tells the engine and pauses the music.
	 */
	public static void PauseRender()
	{
		if ( m_PauseRender == false )
		{
			m_PauseRender = true;
			SetAndroidLoop(4);
			if ( ActivityPlay.m_MusicPlayer != null )
			{
				if ( ActivityPlay.m_MusicPlayer.isPlaying() ) ActivityPlay.m_MusicPlayer.pause();
			}
		}
	}
	/**
	 * Acts only while a pause is in effect, and restarts the music only if it is not already
	 * playing.
	 */
	public static void ResumeRender()
	{
		if ( m_PauseRender )
		{
			m_PauseRender = false;
			SetAndroidLoop(-1);
			if ( ActivityPlay.m_MusicPlayer != null )
			{
				if ( !ActivityPlay.m_MusicPlayer.isPlaying() ) ActivityPlay.m_MusicPlayer.start();
			}
		}
	}

	/**
	 * Implemented in native code; BackFromJava carries result codes from the ad listeners back to
	 * the engine.
	 */
	public static native void BackFromJava( int result_code );
	public native void AndroidInit( int width, int height, char country1, char country2, String computername );
	public native void AndroidLoop();
	public native void AndroidReLoadAllTextures();
	public native void AndroidOnSurfaceChanged(int width, int height);
	public static native void AndroidSendStrToGameUI(String str, int num_gameui);
	static native void SetAndroidLoop(int loop);

	public void InAppProductData( String inApp_ID )
	{
	}
	public void InAppPayment( String inApp_ID )
	{
	}
	public void InAppCheck( String inApp_ID )
	{
	}
	public void GooglePlayGamesInit( boolean use_connect_ui )
	{
	}
	public void GooglePlayGamesAchievementsShow( )
	{
	}
	public void GooglePlayGamesAchievementComplete( String achv_id )
	{
	}
	public void GooglePlayGamesAchievementIncrement( String achv_id, int inc  )
	{
	}
	public void GooglePlayGamesLeaderboardSubmit( String board_id, int score )
	{
	}
	public void GooglePlayGamesLeaderboardShow( String board_id )
	{
	}

	public void StartURL( String _url, float timeout )
	{
		// Each request reuses a pooled Message; the what code selects the handler case, and the
		// bundle keys must match what the handler reads.
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_STARTURL;
		Bundle b = m.getData();
		b.putString("url", _url); 
		b.putFloat("timeout", timeout);
		ActivityPlay.mHandler.sendMessage(m);
	}

	/**
	 * Same hand-off as StartURL, with request params and a target file name added to the bundle.
	 */
	public void StartURLToTextFile( String _url, String _params, float timeout, String _fname )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_STARTURLTOTEXTFILE;
		Bundle b = m.getData();
		b.putString("url", _url); 
		b.putString("params", _params); 
		b.putFloat("timeout", timeout);
		b.putString("fname", _fname);
		ActivityPlay.mHandler.sendMessage(m);
	}

	public void DownloadFileFromURL( String _url, float timeout, String _fname )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_DOWNLOAD_FILE_FROMURL;
		Bundle b = m.getData();
		b.putString("url", _url); 
		b.putFloat("timeout", timeout);
		b.putString("fname", _fname);
		ActivityPlay.mHandler.sendMessage(m);
	}

	public void DownloadGameUIMapFromURL( String _url, float timeout, String _fname, int num_gameui, int map_type )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_DOWNLOAD_GAMEUIMAP_FROMURL;
		Bundle b = m.getData();
		b.putString("url", _url); 
		b.putFloat("timeout", timeout);
		b.putString("fname", _fname);
		b.putInt("num_gameui", num_gameui);
		b.putInt("map_type", map_type);
		ActivityPlay.mHandler.sendMessage(m);
	}

	public void OpenURL( String url, boolean use_webview )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_OPENURL;
		Bundle b = m.getData();
		b.putString("url", url); 
		b.putBoolean("use_webview", use_webview); 
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void ShowDialog( String title, String message )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_SHOWSIMPLEDIALOG;
		Bundle b = m.getData();
		b.putString("title", title); 
		b.putString("message", message); 
		ActivityPlay.mHandler.sendMessage(m);
	}

	public void Exit( boolean destroy_app )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_APPFINISH;
		Bundle b = m.getData();
		b.putBoolean("destroy_app", destroy_app); 
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void EndInit( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_INITDIALOG_END;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void InitAD( int bBottom )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_INITAD;
		Bundle b = m.getData();
		b.putInt("bBottom", bBottom); 
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void FreeAD( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_FREEAD;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void InitInterAD( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_INITINTERAD;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void FreeInterAD( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_FREEINTERAD;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void InitRewardAD( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_INITREWARDAD;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void FreeRewardAD( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_FREEREWARDAD;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void IsRewardADReady( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_ISREWARDADREADY;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void PlayVideo( String video )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_STARTVIDEO;
		Bundle b = m.getData();
		b.putString("video", video); 
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void StopVideo( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_STOPVIDEO;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void PlayMusic( String music )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_PLAYMUSIC;
		Bundle b = m.getData();
		b.putString("music", music); 
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void SetMusicVolume( float vol )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_SETMUSICVOLUME;
		Bundle b = m.getData();
		b.putFloat("vol", vol); 
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void StopMusic( )
	{
		Message m = ActivityPlay.mHandler.obtainMessage();   
		m.what = ActivityPlay.MSG_STOPMUSIC;
		ActivityPlay.mHandler.sendMessage(m);
	}
	public void SetGameUITextFromDeviceID( int num_gameui )
	{
		String android_id = Settings.System.getString( m_Activity.getContentResolver(), Settings.System.ANDROID_ID);
		AndroidSendStrToGameUI( android_id, num_gameui );
	}

	/**
	 * Falls back to "UserName" when the setting is absent or reading it throws, so the engine
	 * never receives null as the name.
	 */
	public String getUserName()
	{
		String name = "UserName";

		try
		{
			name = Settings.System.getString(m_Activity.getContentResolver(), "name");
			if ( name == null ) name = "UserName";
		}
		catch( Throwable t )
		{
			name = "UserName";
		}
		return name;
	}

	/**
	 * Runs engine setup once per renderer; the flag set at the end keeps later surface changes
	 * from initializing again.
	 */
	public void CheckInit() {

		if ( m_EngineInitialized == false )
		{
			String country_code = "00";

			try
			{
				// Older releases expose a single locale; from N onward the first entry of the
				// locale list is used.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
					country_code = m_Activity.getResources().getConfiguration().locale.getCountry();
				else
					country_code = m_Activity.getResources().getConfiguration().getLocales().get(0).getCountry();
			}
			catch( Throwable t )
			{
			}

			// The engine expects two country characters
			if ( country_code == null || country_code.length() < 2 ) country_code = "00";

			String computername = getUserName();

			// For a country of "US" the engine receives 'U' and 'S'; an empty or failed lookup
			// sends '0' and '0'.
			AndroidInit( m_Width, m_Height, country_code.charAt(0), country_code.charAt(1), computername );
			m_StartTime = 0;
			// Posted only after AndroidInit returns, so the activity learns of the finished init
			// only once the engine is set up.
			EndInit();

			m_EngineInitialized = true;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// On a recreated surface the engine must reload its textures; on the first creation it is
		// not initialized yet, so nothing is loaded.
		if ( m_EngineInitialized ) 
		{
			AndroidReLoadAllTextures();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// Zero sizes are ignored, so the engine is never sized or initialized with an empty
		// surface.
		if ( w != 0 && h != 0 )
		{
			m_Width = w;
			m_Height = h;

			gl.glViewport(0, 0, w, h);
			// Renders only on request; onDrawFrame asks for the next frame itself, so drawing
			// still runs continuously.
			ActivityPlay.mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			AndroidOnSurfaceChanged(w, h);

			CheckInit();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{

		// Requested before the engine step so the loop keeps going under the on-demand render
		// mode.
		ActivityPlay.mGLView.requestRender();
		AndroidLoop();

		m_EndTime = System.currentTimeMillis();
		m_DeltaTime = (m_EndTime - m_StartTime);
		// Pads frames to about 33 ms: if 20 ms passed since the previous frame ended, the thread
		// sleeps 13 ms, while a slower frame is not delayed at all.
		if ( m_DeltaTime < 33 )
		{
			try
			{
				Thread.sleep( 33 - m_DeltaTime );
			}
			catch( InterruptedException t )
			{
			}
		}
		// Taken after the sleep, so the next delta counts from the end of this frame.
		m_StartTime = System.currentTimeMillis();
	}

}

package com.welvitor.apachegunner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ActivityPlay extends Activity implements SensorEventListener {
	public static MyGLSurfaceView  mGLView;
	private DGRenderer m_Renderer = null;

	static final int PERMISSION_STORAGE = 3;

	/**
	 * Handles the MSG_* codes posted from other threads and runs them on the looper that was
	 * current when this class was first initialized. Keys read from each Bundle must match what
	 * the sender put in it.
	 */
	@SuppressLint("HandlerLeak")
	public static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle b;

			switch(msg.what) {
				case MSG_STOPMUSIC:
					ap_StopMusic();
					break;
				case MSG_SETMUSICVOLUME:
					b = msg.getData();
					ap_SetMusicVolume(b.getFloat("vol"));
					break;
				case MSG_STOPVIDEO:
					break;
				case MSG_STARTVIDEO:
					break;
				case MSG_ISREWARDADREADY:
					ap_IsRewardADReady();
					break;
				case MSG_FREEREWARDAD:
					ap_FreeRewardAD();
					break;
				case MSG_INITREWARDAD:
					ap_InitRewardAD();
					break;
				case MSG_FREEINTERAD:
					ap_FreeInterAD();
					break;
				case MSG_INITINTERAD:
					ap_InitInterAD();
					break;
				case MSG_FREEAD:
					ap_FreeAD();
					break;
				case MSG_INITAD:
					b = msg.getData();
					ap_InitAD(b.getInt("bBottom"));
					break;
				case MSG_DOWNLOAD_GAMEUIMAP_FROMURL:
					b = msg.getData();
					// Timeouts arrive in seconds and are turned into milliseconds, so 2.5 becomes
					// 2500.0. Each task casts this value to int.
					ap_DownloadGameUIMapFromURL(b.getString("url"), 1000.0f * b.getFloat("timeout"), b.getString("fname"), b.getInt("num_gameui"), b.getInt("map_type"));
					break;
				case MSG_DOWNLOAD_FILE_FROMURL:
					b = msg.getData();
					ap_DownloadFileFromURL(b.getString("url"), 1000.0f * b.getFloat("timeout"), b.getString("fname"));
					break;
				case MSG_STARTURLTOTEXTFILE:
					b = msg.getData();
					ap_StartURLToTextFile(b.getString("url"), b.getString("params"), 1000.0f * b.getFloat("timeout"), b.getString("fname"));
					break;
				case MSG_STARTURL:
					b = msg.getData();
					ap_StartURL(b.getString("url"), 1000.0f * b.getFloat("timeout"));
					break;
				case MSG_OPENURL:
					b = msg.getData();
					ap_OpenURL(b.getString("url"), b.getBoolean("use_webview"));
					break;
				case MSG_SHOWDIALOGFROMURL:
					b = msg.getData();
					MessageDlg(b.getString("title"), b.getString("message"));
					break;
				case MSG_SHOWSIMPLEDIALOG:
					b = msg.getData();
					MessageDlg(b.getString("title"), b.getString("message"));
					break;
				case MSG_PLAYMUSIC:
					b = msg.getData();
					ap_PlayMusic(b.getString("music"));
					break;
				case MSG_APPFINISH:
					b = msg.getData();
					ap_AppFinish(b.getBoolean("destroy_app"));
					break;
				case MSG_INITDIALOG_END:
					ap_InitDialogEnd();
					break;
			}
		}
	};

	/**
	 * Hides and drops the splash image and the progress spinner. The fields are set to null, so a
	 * second call does nothing.
	 */
	public static void ap_InitDialogEnd() {
		try {
			if (m_MainActivityRef.m_ProgressBar != null) {
				m_MainActivityRef.m_ProgressBar.setVisibility(View.GONE);
				m_MainActivityRef.m_ProgressBar = null;
			}
			if (m_MainActivityRef.m_ProgressSplash != null) {
				m_MainActivityRef.m_ProgressSplash.setVisibility(View.GONE);
				// Clears the bitmap so the splash image is not kept alive after it is hidden.
				m_MainActivityRef.m_ProgressSplash.setImageBitmap(null);
				m_MainActivityRef.m_ProgressSplash = null;
			}
		} catch (Throwable th) {}
	}

	public static void ap_OpenURL(String url, boolean use_webview) {
		try {
			Uri uriUrl = Uri.parse(url);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			m_MainActivityRef.stContext.startActivity(launchBrowser);
		} catch (Throwable th) {}
	}

	/**
	 * Sends a GET request on a background task. The first line of the reply is parsed as an
	 * integer and passed to BackFromJava.
	 */
	public static void ap_StartURL(String url, final float time_out) {
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String ... urls) {
				// -404 is the one failure code sent to native code. It stays -404 on a non-200
				// status, an empty body, a non-numeric first line or any exception.
				int result_code = -404;
				try {
					URL urlObj = new URL(urls[0]);

					HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();

					urlConnection.setConnectTimeout((int)time_out);
					urlConnection.setReadTimeout((int)time_out);
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(false);

					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String line = reader.readLine();
						
						if (line != null) {
							// A non-numeric line throws NumberFormatException, which the catch
							// turns into -404.
							result_code = Integer.parseInt(line);
						}
						reader.close();
					}

					urlConnection.disconnect();
				} catch (Throwable ex) {
					result_code = -404;
				}

				// Call me back from Java.
				BackFromJava(result_code);
				return null;
			}
		};
		task.execute(url);
	}

	/**
	 * With null params the request is a GET. Otherwise params is written as the POST body. Only
	 * the first line of the reply is saved.
	 */
	public static void ap_StartURLToTextFile(String url, final String params, final float time_out, final String fname) {
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String ... urls) {
				int result_code = -404;
				try {
					URL urlObj = new URL(urls[0]);

					HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();

					urlConnection.setConnectTimeout((int)time_out);
					urlConnection.setReadTimeout((int)time_out);
					// The body must be written before getResponseCode, because reading the status
					// sends the request.
					if (params == null) {
						urlConnection.setRequestMethod("GET");
					} else {
						urlConnection.setRequestMethod("POST");
						urlConnection.setDoInput(true);
						urlConnection.setDoOutput(true);
						
						OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
						outputStreamWriter.write(params);
						outputStreamWriter.flush();
						outputStreamWriter.close();
					}
					
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String line = reader.readLine();
						
						// The result is 0 only when a line was read, fname is set and the native
						// save did not throw. Otherwise it stays -404, even after a 200 reply.
						if (line != null && fname != null) {
							try {
								AndroidSavePhtFile(fname, line);
								result_code = 0;
							} catch (Throwable ex) {}
						}
						reader.close();
					}

					urlConnection.disconnect();
				} catch (Throwable ex) {
					result_code = -404;
				}

				// Call me back from Java.
				BackFromJava(result_code);
				return null;
			}
		};
		task.execute(url);
	}

	/**
	 * Streams the reply body into fname and reports 0 when the copy finishes.
	 */
	public static void ap_DownloadFileFromURL(String url, final float time_out, final String fname) {
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String ... urls) {
				int result_code = -404;
				try {
					URL urlObj = new URL(urls[0]);

					HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
					urlConnection.setConnectTimeout((int)time_out);
					urlConnection.setReadTimeout((int)time_out);
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(false);
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream input = urlConnection.getInputStream();
						OutputStream output = new FileOutputStream(fname);

						int count;
						// The file is copied in 4096-byte chunks. Any partial file left by an
						// exception is not removed.
						final byte[] data = new byte[4096];
						while ((count = input.read(data)) != -1) { // Read file chunk by chunk. Until we hit EOF in file.
							output.write(data, 0, count);
						}

						output.close();
						input.close();
						result_code = 0;
					}

					urlConnection.disconnect();
				} catch (Throwable ex) {
					result_code = -404;
				}

				// Call me back from Java.
				BackFromJava(result_code);
				return null;
			}
		};
		task.execute(url);
	}

	/**
	 * Same download as ap_DownloadFileFromURL, then hands the saved file to native code.
	 */
	public static void ap_DownloadGameUIMapFromURL(String url, final float time_out, final String fname, final int num_gameui, final int map_type) {
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String ... urls) {
				int result_code = -404;
				try {
					URL urlObj = new URL(urls[0]);

					HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
					urlConnection.setConnectTimeout((int)time_out);
					urlConnection.setReadTimeout((int)time_out);
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(false);
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream input = urlConnection.getInputStream();
						OutputStream output = new FileOutputStream(fname);

						int count;
						final byte[] data = new byte[4096];
						while ((count = input.read(data)) != -1) { // Read file chunk by chunk. Until we hit EOF in file.
							output.write(data, 0, count);
						}

						output.close();
						input.close();
						try {
							// Errors thrown by the native map load are ignored. The result is
							// still 0 once the file is written.
							AndroidSetGameUIMapFromFile(fname, num_gameui, map_type);
						} catch (Throwable ex) {}
						result_code = 0;
					}

					urlConnection.disconnect();
				} catch (Throwable ex) {
					result_code = -404;
				}

				// Call me back from Java.
				BackFromJava(result_code);
				return null;
			}
		};
		task.execute(url);
	}

	public static void ap_InitAD(int bBottom) {
		try {
			if (m_BannerAd != null) {
				m_BannerAd.SetPos(bBottom);
			}
		} catch (Throwable ex) {}
	}

	public static void ap_FreeAD() {
		try {
			if (m_BannerAd != null) {
				m_BannerAd.Hide();
			}
		} catch (Throwable ex) {}
	}

	public static void ap_InitInterAD() {
		try {
			if (m_InterAd != null) {
				m_InterAd.Show();
			}
		} catch (Throwable ex) {}
	}

	public static void ap_FreeInterAD() {
		try {
			if (m_InterAd != null) {
				m_InterAd.Hide();
			}
		} catch (Throwable ex) {}
	}

	public static void ap_InitRewardAD() {
		try {
			if (m_RewardAd != null) {
				m_RewardAd.Show();
			}
		} catch (Throwable ex) {}
	}

	public static void ap_FreeRewardAD() {
		try {
			if (m_RewardAd != null) {
				m_RewardAd.Hide();
			}
		} catch (Throwable ex) {}
	}

	public static void ap_IsRewardADReady() {
		try {
			if (m_RewardAd != null) {
				m_RewardAd.IsReady();
			}
		} catch (Throwable ex) {}
	}

	static MediaPlayer m_MusicPlayer = null;
	static DGMusicPlayerListener m_MusicPlayerListener = null;

	/**
	 * Reuses one MediaPlayer. Playback begins in DGMusicPlayerListener.onPrepared, not here.
	 */
	public static void ap_PlayMusic(String music) {
		try {
			if (m_MusicPlayer == null) {
				m_MusicPlayer = new MediaPlayer();
				if (m_MusicPlayerListener == null)
					m_MusicPlayerListener = new DGMusicPlayerListener();
				m_MusicPlayer.setOnCompletionListener(m_MusicPlayerListener);
				m_MusicPlayer.setOnPreparedListener(m_MusicPlayerListener);
				m_MusicPlayer.setOnErrorListener(m_MusicPlayerListener);
			}
			// reset returns a reused player to the idle state, which setDataSource requires.
			m_MusicPlayer.reset();
			m_MusicPlayer.setDataSource(music);
		} catch (Throwable th) {}

		// This is kept in its own try so that preparing is still attempted if setting the data
		// source failed. It only runs when a player exists.
		try {
			m_MusicPlayer.prepareAsync();
		} catch (Throwable th) {}
	}

	public static void ap_SetMusicVolume(float vol) {
		try {
			if (m_MusicPlayer != null)
				m_MusicPlayer.setVolume(vol, vol);
		} catch (Throwable th) {}
	}

	public static void ap_StopMusic() {
		try {
			if (m_MusicPlayer != null)
				m_MusicPlayer.stop();
		} catch (Throwable th) {}
	}

	/**
	 * true tears everything down through onDestroy, which ends the process. false only sends the
	 * task to the background.
	 */
	public static void ap_AppFinish(boolean destroy_app) {
		if (destroy_app) {
			m_MainActivityRef.onDestroy();
		} else {
			m_MainActivityRef.moveTaskToBack(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The dialog can only be closed with its button, because setCancelable(false) blocks back and
	 * outside taps.
	 */
	public static void MessageDlg(String title, String message) {
		try {
	        AlertDialog.Builder builder = new AlertDialog.Builder(m_MainActivityRef.stContext);
	        builder.setTitle(title);
	        builder.setMessage(message);

	        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builder.setCancelable(false);

	        AlertDialog alert = builder.create();
	        alert.show();
		} catch (Throwable th) {}
  }

	private ProgressBar m_ProgressBar = null;
	private ImageView m_ProgressSplash = null;
	public RelativeLayout m_Layout;

 	/**
 	 * Static, so it survives new activity instances within the same process.
 	 */
 	private static boolean m_ActivityContinued = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		stContext = this;
		m_MainActivityRef = this;

		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		m_Layout = findViewById(R.id.mainLayout);

		// Lets the window extend outside the screen bounds
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Prevents the screen from locking
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SetFullscreen();

		try {
			m_ProgressSplash = findViewById(R.id.splashscreen);
			m_ProgressSplash.setVisibility(View.VISIBLE);

			m_ProgressBar = findViewById(R.id.progressRound);
			m_ProgressBar.setVisibility(View.VISIBLE);
		} catch (Throwable ex) {}

		String packageName = getPackageName();
		// All unpacked game data goes under this directory inside the external files dir.
		File appFiles = new File(getExternalFilesDir(null) + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + getString(R.string.app_name) + File.separator + "files");
		
		pathToDatas = appFiles.getAbsolutePath();

		mGLView = new MyGLSurfaceView(this);

		// When InitConsent returns true, the rest of start-up is not run from here.
		if (!EUConsent.InitConsent(this)) {
			ContinueActivityPlayInit();
		}

		try {
			// The data path passed to native code ends with a separator, as does the files path.
			AndroidSetPath(pathToDatas + File.separator + "DATAS" + File.separator, getFilesDir() + File.separator);
		} catch (Throwable ex) {}
}

    /**
     * The flag ensures that permissions, unpacking and ad set-up run once per process.
     */
    public void ContinueActivityPlayInit() {
    	if (!m_ActivityContinued) {
		m_ActivityContinued = true;

        	// Write permission
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	        	askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE);
	        } else {
	        	PermissionStorageDone();
	        }
	
        	// Init Ads library
	        m_BannerAd = new BannerAd();
	        m_BannerAd.Init(this);

	        m_InterAd = new InterAd();
	        m_InterAd.Init(this);

	        m_RewardAd = new RewardAd();
	        m_RewardAd.Init(this);
	 }
     }

    private void askForPermission(String permission, int permissioncode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request. No rationale is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissioncode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissioncode);
            }
        } else {
            // If permission is already granted there is no callback, so the follow-up step is run
            // directly.
            switch (permissioncode) {
                case PERMISSION_STORAGE:
                    PermissionStorageDone();
                    break;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
		
            case PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					PermissionStorageDone();
                } else {
                	// When storage is denied, devices below KITKAT end the app. Newer ones
                	// continue, since their app-specific external dir does not need the
                	// permission.
                	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						onDestroy();
					} else {
						PermissionStorageDone();
	    			}
                }
                break;
        }
    }

   public String pathToDatas;
   public Context stContext;

    /**
     * Unpacks the data archive, and only after that is the GL view attached.
     */
    public void PermissionStorageDone() {
		new UnpackTask().execute(pathToDatas);
    }

// Extract assets to external memory
	private static class UnpackTask extends AsyncTask<String, Integer, Integer> {

		public UnpackTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Index 0 puts the GL view beneath the splash and the progress views already in
				// the layout.
				m_MainActivityRef.m_Layout.addView(mGLView, 0);
			} catch (Throwable ex) {}

		    m_MainActivityRef.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		protected Integer doInBackground(String ... paths) {
			final byte[] data = new byte[2048];
			try {
				Resources res = m_MainActivityRef.getResources();
				ZipInputStream inputStream = new ZipInputStream(res.openRawResource(R.raw.datas_zip));
				ZipEntry entry;
				while ((entry = inputStream.getNextEntry()) != null) {

					String s = m_MainActivityRef.pathToDatas + File.separator + entry.getName();
					File outputFile = new File(s);
					// Deleting first means a file left over from an earlier launch is never partly
					// overwritten.
					if (outputFile.exists()) {
						outputFile.delete();
					}

					if (!entry.isDirectory()) {
						FileOutputStream outputStream = new FileOutputStream(s);
						BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 2048);

						int count;
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ((count = inputStream.read(data, 0, 2048)) != -1) {
							bufferedOutputStream.write(data, 0, count);
						}

						bufferedOutputStream.flush();
						bufferedOutputStream.close();
					} else {
						// Directory entries only create folders. A file entry whose parent folder
						// has not been listed yet will fail to open.
						outputFile.mkdirs();
					}

					inputStream.closeEntry();
				}
				inputStream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Always returns 1. IO errors are only printed, and the view is attached anyway.
			return 1;
		}
	}

	public static class DGMusicPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// disable looping
				mp.setLooping(false);
				// start playback
				mp.start();
			} catch (Throwable th) {}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			if (mp != null) {
				try {
					mp.stop();
				} catch (Throwable th) {}
			}

			// Returning true marks the error as handled, so onCompletion is not also called.
			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// -601 tells native code that the music track has finished.
			ActivityPlay.BackFromJava(-601);
		}
	}

	public static final int MSG_PLAYMUSIC = 1;
	public static final int MSG_SHOWSIMPLEDIALOG = 2;
	public static final int MSG_SHOWDIALOGFROMURL = 3;
	public static final int MSG_OPENURL = 4;
	public static final int MSG_STARTURL = 5;
	public static final int MSG_STARTURLTOTEXTFILE = 6;
	public static final int MSG_DOWNLOAD_FILE_FROMURL = 7;
	public static final int MSG_DOWNLOAD_GAMEUIMAP_FROMURL = 8;
	public static final int MSG_INITAD = 9;
	public static final int MSG_FREEAD = 10;
	public static final int MSG_INITINTERAD = 11;
	public static final int MSG_FREEINTERAD = 12;
	public static final int MSG_INITREWARDAD = 15;
	public static final int MSG_FREEREWARDAD = 16;
	public static final int MSG_ISREWARDADREADY = 17;
	public static final int MSG_STARTVIDEO = 18;
	public static final int MSG_STOPVIDEO = 19;
	public static final int MSG_SETMUSICVOLUME = 20;
	public static final int MSG_STOPMUSIC = 21;
	public static final int MSG_APPFINISH = 22;
	/**
	 * These values must match the codes native code sends. 13, 14 and 23 to 31 are not handled.
	 */
	public static final int MSG_INITDIALOG_END = 32;

	public static ActivityPlay m_MainActivityRef = null;
	static BannerAd m_BannerAd = null;
	static InterAd m_InterAd = null;
	static RewardAd m_RewardAd = null;

	public native void AndroidSetPath(String datasPath, String filesPath);
	public native void AndroidUninit();
	public static native void AndroidResumeAllWav();
	public static native void AndroidPauseAllWav();

	public native void AndroidGameKeyDown(int key);
	public native void AndroidGameKeyUp(int key);
	public static native void AndroidLButtonDown(float x, float y, int pid);
	public static native void AndroidLButtonUp(float x, float y, int pid);
	public static native void AndroidMove(float x, float y, int pid);
	public static native void AndroidSavePhtFile(String fname, String content);
	public static native void AndroidSetGameUIMapFromFile(String fname, int num_gameui, int map_type);

	/**
	 * Immersive sticky mode exists from KITKAT on. It is re-applied on resume and on regaining
	 * focus, because the system can clear it.
	 */
	private void SetFullscreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// This work only for android 4.4+
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				// Set the content to appear under the system bars so that the
				// content doesn't resize when the system bars hide and show.
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				// Hide navigation bar
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				// And hide status bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				// Stay immersive; a swipe only shows the system bars temporarily
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				setImmersive(true);
			} catch (Throwable ex) {}
		}
	}

	static void pauseGame()
	{
		try {
			AndroidPauseAllWav();

			if (m_MusicPlayer != null)
				if (m_MusicPlayer.isPlaying())
					m_MusicPlayer.pause();
		} catch(Throwable ex) {}
	}

	static void resumeGame()
	{
		try {
			if (m_MusicPlayer != null)
				if (!m_MusicPlayer.isPlaying())
					m_MusicPlayer.start();

			AndroidResumeAllWav();
		} catch(Throwable ex) {}
	}

	static {
			// The native library must be loaded before any native method above is called.
			System.loadLibrary("DG");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lifecycle codes for native code: -650000 start, -600000 stop, -500000 pause, -550000
		// resume.
		BackFromJava(-650000);
        if (m_RewardAd != null)
        	m_RewardAd.Start();
	}

	@Override
	protected void onStop() {
		BackFromJava(-600000);
		super.onStop();
        if (m_RewardAd != null)
        	m_RewardAd.Stop();
	}

	static public native void BackFromJava(int code);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	protected void onDestroy() {
		// Stop music
        try {
        	if (m_MusicPlayer != null) {
            	m_MusicPlayer.stop();
            	m_MusicPlayer.release();
            	m_MusicPlayer = null;
            	m_MusicPlayerListener = null;
            }
        } catch (Throwable th) { m_MusicPlayer = null; }

        if (m_BannerAd != null)
        	m_BannerAd.Destroy();

        if (m_RewardAd != null)
        	m_RewardAd.Destroy();

        AndroidUninit();

        super.onDestroy();
        // The process is killed after cleanup, so static state never carries over into a new
        // launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			SetFullscreen();
		}
	}

	@Override
	protected void onPause() {
		// Native code is told about the pause before sound and the GL view are paused.
		BackFromJava(-500000);
		try {
			if (mGLView != null)
				mGLView.onPause();

			pauseGame();
			if (m_BannerAd != null)
				m_BannerAd.Pause();

			if (m_RewardAd != null)
				m_RewardAd.Pause();
		} catch (Throwable ex) {}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SetFullscreen();

		try {
			if (mGLView != null)
				mGLView.onResume();

			resumeGame();
			if (m_BannerAd != null)
				m_BannerAd.Resume();

			if (m_RewardAd != null)
				m_RewardAd.Resume();
		} catch (Throwable ex) {}

		BackFromJava(-550000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is passed to the game as key 20. Returning false leaves the system
			// default unhandled.
			AndroidGameKeyDown(20);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AndroidGameKeyUp(20);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	// We need to override all these functions for sensor events
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	class MyGLSurfaceView extends GLSurfaceView
	{
		/**
		 * Starts at 8. better overwrites it with the red size of the config it picks.
		 */
		public int m_RedSize = 8;

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			super.surfaceDestroyed(holder);
		}
		
		public MyGLSurfaceView(Activity activity) {
			super(activity);
			
			m_Renderer = new DGRenderer(activity);
			setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
				public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
					int[] num_conf = new int[1];
					// The first call only counts the configs. The second fills an array of that
					// size.
					egl.eglGetConfigs(display, null, 0, num_conf);

					int configurations = num_conf[0];
					EGLConfig[] conf = new EGLConfig[configurations];
					egl.eglGetConfigs(display, conf, configurations, num_conf);

					EGLConfig result = null;
					for (int i = 0; i < configurations; i++) {
						result = better(result, conf[i], egl, display);
					}

					return result;
				}

				// Prefers more depth bits, and on a tie more red bits. On a full tie the earlier
				// config stays. A null first means the second wins outright.
				private EGLConfig better(EGLConfig first, EGLConfig second, EGL10 egl, EGLDisplay display) {
					if (first != null) {
						int[] value = new int[1];

						egl.eglGetConfigAttrib(display, first, EGL10.EGL_DEPTH_SIZE, value);
						int depthA = value[0];
						egl.eglGetConfigAttrib(display, second, EGL10.EGL_DEPTH_SIZE, value);
						int depthB = value[0];

						EGLConfig result = null;
						if (depthA > depthB) {
							result = first;
						}
						else if (depthA < depthB) {
							result = second;
						}
						else {
							egl.eglGetConfigAttrib(display, first, EGL10.EGL_RED_SIZE, value);
							int redA = value[0];
							egl.eglGetConfigAttrib(display, second, EGL10.EGL_RED_SIZE, value);
							int redB = value[0];

							if (redA > redB) {
								result = first;
							}
							else if (redA < redB) {
								result = second;
							}
							else {
								result = first;
							}
						}

						egl.eglGetConfigAttrib(display, result, EGL10.EGL_RED_SIZE, value);
						m_RedSize = value[0];
						second = result;
					}
					return second;
				}
			});

	        // 5 red bits selects a 16-bit RGB_565 surface. Any other value, including the default
	        // 8, selects RGBA_8888.
	        switch (m_RedSize) {
				case 5:
					this.getHolder().setFormat(PixelFormat.RGB_565);
					break;
				default:
					this.getHolder().setFormat(PixelFormat.RGBA_8888);
					break;
	        }

			setRenderer(m_Renderer);
			// Frames are only drawn when requested. Touch-up calls ResumeRender for that reason.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			// The EGL context is kept across pause, so textures need not be reloaded.
			setPreserveEGLContextOnPause(true);
		}

 		@Override
		public void onPause() {
		}

 		@Override
		public void onResume() {
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
		
			int pointerCount;

			int action = event.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
			// For POINTER_DOWN and POINTER_UP this is the pointer index, not the pointer id. It is
			// passed to getX and getPointerId as an index.
			int pointer_index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			// Index 0 is the only pointer on ACTION_DOWN, and the last remaining one on ACTION_UP
			// and ACTION_CANCEL.
			int first_index = 0;
			
			switch (actionCode) {
				case MotionEvent.ACTION_DOWN:
				try {
					AndroidLButtonDown(event.getX(first_index), event.getY(first_index), event.getPointerId(first_index));
				} catch (Throwable th) {}
				break;
				case MotionEvent.ACTION_UP:
				try {
					DGRenderer.ResumeRender();
					AndroidLButtonUp(event.getX(first_index), event.getY(first_index), event.getPointerId(first_index));
				} catch (Throwable th) {}
				break;
				case MotionEvent.ACTION_POINTER_DOWN:
				try {
					AndroidLButtonDown(event.getX(pointer_index), event.getY(pointer_index), event.getPointerId(pointer_index));
				} catch (Throwable th) {}
				break;
				case MotionEvent.ACTION_POINTER_UP:
				try {
					AndroidLButtonUp(event.getX(pointer_index), event.getY(pointer_index), event.getPointerId(pointer_index));
				} catch (Throwable th) {}
				break;
				case MotionEvent.ACTION_CANCEL:
				try {
					// A cancelled gesture is reported as a button-up, so native code does not keep
					// a press held.
					AndroidLButtonUp(event.getX(first_index), event.getY(first_index), event.getPointerId(first_index));
				} catch (Throwable th) {}
				break;
				case MotionEvent.ACTION_MOVE:
			// move is a bit different, there's only one event for all pointers, ActionIndex invalid
			// every pointer that was moved will be in the motion event
				pointerCount = event.getPointerCount();
				try {
				for (int i = 0; i < pointerCount; i++) {
					AndroidMove(event.getX(i), event.getY(i), event.getPointerId(i));
				}
				} catch (Throwable th) {}
				break;
			}
			return true;
		}
	}
}

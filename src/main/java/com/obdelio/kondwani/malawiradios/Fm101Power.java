/*
 * Activity that plays one internet radio stream through a shared playback service and lets the
 * user set the music volume. Its play/pause button toggles between starting the service, with the
 * stream URL as an intent extra, and stopping it. The start path checks mobile and WiFi state
 * first and shows an alert instead when neither is up. The screen taps its own button during
 * creation, so playback begins on open. Buffering broadcasts received between onResume and onPause
 * drive a progress dialog, the button icon and the playing flag.
 */
package com.obdelio.kondwani.malawiradios;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

public class Fm101Power extends ActionBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Null until a state 1 broadcast creates it; state 0 dismisses the latest one.
	 */
	private ProgressDialog progressDialogBuff = null;
	private AudioManager audioManager;
	/**
	 * false makes the next tap start playback and true makes it stop. It is also cleared when a
	 * state 2 broadcast arrives.
	 */
	private boolean isRadioPlaying = false; 
	/**
	 * Written by checkConnectivity and read immediately afterwards by the start path and the
	 * toggle.
	 */
	private boolean isOnline;
	ImageButton btnPlayPauseFm101Power;
	private ImageView imageView;
	private SeekBar seekBar;
	/**
	 * Keeps register and unregister calls paired across pause and resume.
	 */
	boolean myBufferingBroadcastIsRegistered;
	/** Local service intent to start and stop the service */
	Intent serviceIntent;
	/** Private variable to hold radio source URL */
	private String streamRadioUrl  =  "http://ice31.securenetsystems.net/FM101MW";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm101power);
		// A setup failure becomes a printed stack trace and a long toast naming the exception
		// class and message.
		try
		{
			//Set up intent to start service
			serviceIntent	=	new Intent(this, myRadioService.class);
			// serviceIntent has to be built first, because setup taps the button and the start
			// path puts the URL extra on it.
			initializingUserInterfaceElements();
		}
		catch (Exception exceptionHandle)
		{
			exceptionHandle.printStackTrace();
			Toast.makeText(getApplicationContext(), exceptionHandle.getClass().getName() + " " + exceptionHandle.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void initializingUserInterfaceElements() 
	{
		btnPlayPauseFm101Power		=	(ImageButton) findViewById(R.id.imageButtonPlayPauseFm101Power);
		btnPlayPauseFm101Power.setOnClickListener(this);
		btnPlayPauseFm101Power.setBackgroundResource(R.drawable.play_button);
		// Triggers onClick at once; since isRadioPlaying starts false, this attempts playback
		// during onCreate.
		btnPlayPauseFm101Power.performClick();
		
		//Media player volume controls
		seekBar 				=  (SeekBar)findViewById(R.id.fm101PowerVolumeSeekBar); 
		audioManager 			= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume 			= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume		= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The bar runs from 0 to the music stream's maximum, so with a max of 15 each step of the
		// bar is one volume step.
		seekBar.setMax(maxVolume);
		seekBar.setProgress(currentVolume);
		// Registered after the starting position is set, so that initial setProgress does not
		// change the volume.
		seekBar.setOnSeekBarChangeListener(this);
		imageView = (ImageView) findViewById(R.id.fm101PowerLogo);
	    imageView.setBackgroundResource(R.drawable.fm_101_power_logo);
	}

	@Override
	public void onClick(View buttonClicked)
	{
		switch(buttonClicked.getId())
		{
		case R.id.imageButtonPlayPauseFm101Power:
				btnPlayPauseFm101Power();
			break;
		default:
		break;
		}
	}
	
	//Media player volume controls
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            // Writes the bar value straight to the music stream volume. Flags 0 mean no system
            // volume panel appears.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
    }
    public void onStartTrackingTouch(SeekBar seekBar) {
 
    }
    public void onStopTrackingTouch(SeekBar seekBar) {
 
    }
    
    //Button Actions
	private void btnPlayPauseFm101Power()
    {
		if (!this.isRadioPlaying)
        {
			//Changing button image pause image
			btnPlayPauseFm101Power.setBackgroundResource(R.drawable.pause_button);
			startFm101Power();
            // After an offline start isOnline is false, so the flag stays false and the next tap
            // tries again. After a successful check it becomes true.
            this.isRadioPlaying = isOnline;  
        }
        else if (this.isRadioPlaying)
        {
        	//Changing button image play image
        	btnPlayPauseFm101Power.setBackgroundResource(R.drawable.play_button);
        	stopFm101Power();
            this.isRadioPlaying = false;  
        }
	}

	private void startFm101Power()
	{
		checkConnectivity();
		// With no connection the service is never started and only the alert appears.
		if (isOnline == true)
		{
			// Any running service instance is stopped before the new start request carrying the
			// URL.
			stopFm101Power();
			// The service receives the stream address under this extra key.
			serviceIntent.putExtra("sentRadioUrlLink", streamRadioUrl);
			try
			{
				startService(serviceIntent);
			}
			catch(Exception exceptionHandle)
			{
				exceptionHandle.printStackTrace();
				Toast.makeText(getApplicationContext(), exceptionHandle.getClass().getName() + " " + exceptionHandle.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// Offline alert whose OK handler does nothing beyond closing it.
			AlertDialog alertDialog = new AlertDialog.Builder(Fm101Power.this,AlertDialog.THEME_HOLO_LIGHT).create();
	        alertDialog.setTitle("No Internet Connection");
	         // Setting Dialog Message
	        alertDialog.setMessage("WiFi or Mobile Internet connection appears to be unavailable.");
	        // Setting OK Button
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        	}
	        });
	        // Setting Dialog Icon
	        alertDialog.setIcon(R.drawable.no_symbol);
	        //Changing button image play image
        	btnPlayPauseFm101Power.setBackgroundResource(R.drawable.play_button);
	        alertDialog.show();
		}
	}
		
	private void showProgressDialog(Intent bufferIntent) 
	{
		String bufferValue	=		bufferIntent.getStringExtra("buffering");
		// Expects the "buffering" extra as a decimal integer string; parseInt throws on null or
		// non-numeric text. Numbers other than 0, 1 and 2 fall through to default and change
		// nothing.
		int bufferIntValue	=		Integer.parseInt(bufferValue);
		switch(bufferIntValue)
		{
			case 0:
				// The pause icon is restored only if a buffering dialog was created earlier.
				if (progressDialogBuff != null)
				{
					progressDialogBuff.dismiss();
					btnPlayPauseFm101Power.setBackgroundResource(R.drawable.pause_button);
				}
				break;
			case 1:
				BufferDialogue();
				break;
			case 2:
				btnPlayPauseFm101Power.setBackgroundResource(R.drawable.play_button);
				// After state 2 the button shows play and the next tap starts the service again.
				isRadioPlaying = false;
				break;
			default:
				break;
		}
	}
	
	private void BufferDialogue()
	{
		// A new dialog replaces the reference on every state 1 broadcast; only that newest one is
		// dismissed by state 0.
		progressDialogBuff = new ProgressDialog(this);
		progressDialogBuff.setTitle("Fm 101 Power Buffering...");
		progressDialogBuff.setMessage("Getting Fm 101 Power...");
		progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		progressDialogBuff.show();
	}
	
	private void stopFm101Power()
	{ 
		try
		{
			// Stopping a service that is not running simply returns.
			stopService(serviceIntent);
		}
		catch(Exception exceptionHandle)
		{
			exceptionHandle.printStackTrace();
			Toast.makeText(getApplicationContext(), exceptionHandle.getClass().getName() + " " + exceptionHandle.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void checkConnectivity() 
	{
		ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Devices without a mobile or WiFi radio return no NetworkInfo for that type
		NetworkInfo mobileInfo = connectionManager.getNetworkInfo(connectionManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectionManager.getNetworkInfo(connectionManager.TYPE_WIFI);
		// Either network connected or connecting counts as online, and a null info is treated as
		// disconnected. For example, mobile connecting with WiFi off yields true.
		if((mobileInfo == null || !mobileInfo.isConnectedOrConnecting()) && (wifiInfo == null || !wifiInfo.isConnectedOrConnecting())) 
		{
			isOnline = false;
		}
		else
		{
			isOnline = true;
		}
	}
	
	//onPause Activity-------------------------------------------------------------
	@Override
	protected void onPause()
	{
		if (myBufferingBroadcastIsRegistered)
		{
			// While paused, the receiver is unregistered and buffering broadcasts are missed.
			unregisterReceiver(broadcastBufferReceiver);
			myBufferingBroadcastIsRegistered = false;
		}
		super.onPause();
	}
	//onResume Activity
	@Override
	protected void onResume()
	{
		if (!myBufferingBroadcastIsRegistered)
		{
			// The receiver only gets intents carrying this action string.
			registerReceiver(broadcastBufferReceiver, new IntentFilter(
					"com.obdelio.kondwani.malawiradios.broadcastbuffer"));
			myBufferingBroadcastIsRegistered = true;
		}
		super.onResume();
	}
	
	private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent bufferIntent) 
		{
			showProgressDialog(bufferIntent);
		}
	};
}

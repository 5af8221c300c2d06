/*
 * Player screen for a single internet radio stream. A play/pause button alternates between
 * starting a shared playback service, with the stream URL in an intent extra, and stopping it, and
 * a seek bar writes the music stream volume. Creation taps the button in code, so a start is
 * attempted immediately. Each start checks mobile and WiFi state and either launches the service
 * or shows an offline alert. A receiver registered only while resumed maps buffering states from
 * the service onto a progress dialog, the button icon and the playing flag.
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

public class MBCRadio1 extends ActionBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{	
	/**
	 * Stays null until a state 1 broadcast builds it; state 0 dismisses the most recent one.
	 */
	private ProgressDialog progressDialogBuff = null;
	private AudioManager audioManager;
	/**
	 * false sends the next tap to the start path and true sends it to the stop path. A state 2
	 * broadcast resets it to false.
	 */
	private boolean isRadioPlaying = false; 
	/**
	 * Set by checkConnectivity, then read straight away by the start path and the toggle.
	 */
	private boolean isOnline;
	ImageButton btnForwardMBCRadio1;
	ImageButton btnRewindMBCRadio1;
	ImageButton btnPlayPauseMBCRadio1;
	private ImageView imageView;
	private SeekBar seekBar;
	/**
	 * Guards receiver registration so resume and pause calls stay balanced.
	 */
	boolean myBufferingBroadcastIsRegistered;
	/** Local service intent to start and stop the service */
	Intent serviceIntent;
	/** Private variable to hold radio source URL */
	private String streamRadioUrl  =  "http://41.221.105.81:88/broadwave.m3u";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbcradio1);
		// Exceptions during setup are printed and toasted with class name and message, and the
		// screen stays open.
		try
		{	
			//Set up intent to start service
			serviceIntent	=	new Intent(this, myRadioService.class);
			// Needs serviceIntent already built, because setup taps the button and the start path
			// adds the URL extra to it.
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
		btnPlayPauseMBCRadio1		=	(ImageButton) findViewById(R.id.imageButtonPlayPauseMBCRadio1);
		btnPlayPauseMBCRadio1.setOnClickListener(this);
	    
		btnPlayPauseMBCRadio1.setBackgroundResource(R.drawable.play_button);
		// Calls onClick at once with isRadioPlaying false, so the start path runs before the seek
		// bar exists.
		btnPlayPauseMBCRadio1.performClick();
		//Media player volume controls
		seekBar 				=  (SeekBar)findViewById(R.id.mbcRadio1VolumeSeekBar); 
		audioManager 			= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume 			= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume		= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Range 0 to the music stream maximum. For example, a max of 15 and current 5 put the
		// thumb a third of the way along.
		seekBar.setMax(maxVolume);
		seekBar.setProgress(currentVolume);
		// Attached after setProgress, so the initial position is not written back as a volume
		// change.
		seekBar.setOnSeekBarChangeListener(this);
		imageView = (ImageView) findViewById(R.id.mbcRadio1Logo);
	    imageView.setBackgroundResource(R.drawable.mbc_logo);

	}

	@Override 
	public void onClick(View buttonClicked) 
	{
		switch(buttonClicked.getId())
		{
		case R.id.imageButtonPlayPauseMBCRadio1:
				btnPlayPauseMBCRadio1();
			break;
		default:
		break;
		}
	}

	//Media player volume controls
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            // One bar step equals one volume step. Flags 0 keep the system volume panel hidden.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
    }
    public void onStartTrackingTouch(SeekBar seekBar) {
 
    }
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
	
	//Button Actions
	private void btnPlayPauseMBCRadio1() 
    {
		if (!this.isRadioPlaying)
        {
			//Changing button image pause image
			btnPlayPauseMBCRadio1.setBackgroundResource(R.drawable.pause_button);
			startMBCRadio1();
			
			// Copies the connectivity result, so an offline attempt leaves the flag false and the
			// next tap retries the start.
			this.isRadioPlaying = isOnline;  
        }
        else if (this.isRadioPlaying)
        {
        	//Changing button image play image
        	btnPlayPauseMBCRadio1.setBackgroundResource(R.drawable.play_button);
        	stopMBCRadio1();
            
            this.isRadioPlaying = false;  
        }
	}
	
	private void startMBCRadio1() 
	{
		checkConnectivity();
		// Offline means no service start, only the alert below.
		if (isOnline == true)
		{
			// Stops any running instance before the service is started again with the URL extra.
			stopMBCRadio1();
			// The URL reaches the service under this extra key.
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
			// The alert's OK handler is empty, so it only closes the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(MBCRadio1.this,AlertDialog.THEME_HOLO_LIGHT).create();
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
        	btnPlayPauseMBCRadio1.setBackgroundResource(R.drawable.play_button);
	        alertDialog.show();
		}
	}
	
	private void showProgressDialog(Intent bufferIntent) 
	{
		String bufferValue	=		bufferIntent.getStringExtra("buffering");
		// The "buffering" extra must parse as a decimal integer; null or other text throws. 0
		// dismisses the dialog, 1 shows a new one, 2 resets to play, and anything else is ignored.
		int bufferIntValue	=		Integer.parseInt(bufferValue);
		switch(bufferIntValue)
		{
			case 0:
				// The icon turns to pause only if a buffering dialog was shown before.
				if (progressDialogBuff != null)
				{
					progressDialogBuff.dismiss();
					btnPlayPauseMBCRadio1.setBackgroundResource(R.drawable.pause_button);
				}
				break;
			case 1:
				BufferDialogue();
				break;
			case 2:
				btnPlayPauseMBCRadio1.setBackgroundResource(R.drawable.play_button);
				// Clearing the flag makes the next tap start playback again.
				isRadioPlaying = false;
				break;
			default:
				break;
		}
	}
	
	private void BufferDialogue()
	{
		// Each state 1 broadcast creates a fresh dialog and overwrites the reference held for
		// dismissal.
		progressDialogBuff = new ProgressDialog(this);
		progressDialogBuff.setTitle("MBC Radio 1 Buffering...");
		progressDialogBuff.setMessage("Getting MBC Radio 1...");
		progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		progressDialogBuff.show();
	}
	
	private void stopMBCRadio1() 
	{
		try
		{
			// Returns without effect when the service is not running.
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
		// Online if mobile or WiFi is connected or connecting, and a missing info counts as
		// offline. For example, both infos null gives false.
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
			// After this, buffering broadcasts are not received until the next onResume.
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
			// Only intents with this action string are delivered to the receiver.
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

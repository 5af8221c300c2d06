/*
 * Screen for one internet radio stream. A single play/pause button starts or stops a shared
 * playback service, passing it the stream address in an intent extra, and a seek bar sets the
 * device music volume directly. Opening the screen taps the button in code, so playback is tried
 * at once. Each start first checks connectivity, then either launches the service or shows an
 * offline alert. While the activity is resumed, a broadcast receiver turns buffering states from
 * the service into a progress dialog, or into a button icon and playing-flag update.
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

public class CapitalRadio extends ActionBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Created when a state 1 buffering broadcast arrives and dismissed on state 0; it stays null
	 * until the first state 1 broadcast.
	 */
	private ProgressDialog progressDialogBuff = null;
	private AudioManager audioManager;
	/**
	 * Decides what the next tap does: false means start and true means stop. A stop tap clears it,
	 * and so does a state 2 broadcast.
	 */
	private boolean isRadioPlaying = false; 
	/**
	 * Result of the latest connectivity check, read right after it by the start path and by the
	 * toggle.
	 */
	private boolean isOnline;
	private ImageButton btnPlayPauseCapitalRadio;
	private ImageView imageView;
	private SeekBar seekBar;
	/**
	 * Tracks registration so that onResume never registers the receiver twice and onPause never
	 * unregisters one that is not registered.
	 */
	boolean myBufferingBroadcastIsRegistered;
	/** Local service intent to start and stop the service */
	Intent serviceIntent;
	/** Private variable to hold radio source URL */
	private String streamRadioUrl  =  "http://s2.voscast.com:7962/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capitalradio);
		// Any exception during setup is printed and shown as a toast with its class name and
		// message, and the screen stays open.
		try
		{	
			//Set up intent to start service
			serviceIntent	=	new Intent(this, myRadioService.class);
			// Must run after serviceIntent exists: setup taps the button, and the start path
			// writes the stream URL into that intent.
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
		btnPlayPauseCapitalRadio		=	(ImageButton) findViewById(R.id.imageButtonPlayPauseCapitalRadio);
		btnPlayPauseCapitalRadio.setOnClickListener(this);
		btnPlayPauseCapitalRadio.setBackgroundResource(R.drawable.play_button);
		// The tap made in code runs onClick now. With isRadioPlaying still false it takes the
		// start branch, before the seek bar is set up.
		btnPlayPauseCapitalRadio.performClick();
		//Media player volume controls
		seekBar 				=  (SeekBar)findViewById(R.id.capitalRadioVolumeSeekBar); 
		audioManager 			= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume 			= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume		= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The seek bar range equals the music stream's volume steps. For example, a max of 15 and
		// a current volume of 7 put the thumb near the middle.
		seekBar.setMax(maxVolume);
		seekBar.setProgress(currentVolume);
		// The listener is attached after setProgress, so setting the starting position does not
		// write the volume back.
		seekBar.setOnSeekBarChangeListener(this);
		imageView = (ImageView) findViewById(R.id.capitalRadioLogo);
	    imageView.setBackgroundResource(R.drawable.capital_radio_logo);
	}

	@Override
	public void onClick(View buttonClicked) 
	{
		switch(buttonClicked.getId())
		{
		case R.id.imageButtonPlayPauseCapitalRadio:
				btnPlayPauseCapitalRadio();
			break;
		default:
		break;
		}
	}

	//Media player volume controls
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            // Progress maps one to one onto a volume step. Flags 0 change the volume without
            // showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
    }
    public void onStartTrackingTouch(SeekBar seekBar) {
 
    }
    public void onStopTrackingTouch(SeekBar seekBar) {
 
    }

    //Button Actions
	private void btnPlayPauseCapitalRadio() 
    {
		if (!this.isRadioPlaying)
        {
			//Changing button image pause image
			btnPlayPauseCapitalRadio.setBackgroundResource(R.drawable.pause_button);
			startCapitalRadio();
            // The flag copies isOnline from the start path's own check. When offline it stays
            // false, so the next tap tries a start again, and the alert path has already reset the
            // icon to play.
            this.isRadioPlaying = isOnline;  
        }
        else if (this.isRadioPlaying)
        {
        	//Changing button image play image
        	btnPlayPauseCapitalRadio.setBackgroundResource(R.drawable.play_button);
        	stopCapitalRadio();
            this.isRadioPlaying = false;  
        }
	}

	private void startCapitalRadio() 
	{
		checkConnectivity();
		// Offline skips the service entirely and shows the alert instead.
		if (isOnline == true)
		{
			// Stops any running instance before the service is started again with the URL extra.
			stopCapitalRadio();
			// The stream address travels to the service under this extra key.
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
			// The OK button has an empty handler, so tapping it only closes the alert.
			AlertDialog alertDialog = new AlertDialog.Builder(CapitalRadio.this,AlertDialog.THEME_HOLO_LIGHT).create();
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
        	btnPlayPauseCapitalRadio.setBackgroundResource(R.drawable.play_button);
	        alertDialog.show();
		}
	}
	
	private void stopCapitalRadio() 
	{
		try
		{
			// stopService returns without effect when the service is not running.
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
		// Online when either mobile or WiFi is connected or connecting, and a null info counts as
		// no connection. For example, WiFi connected on a device with no mobile radio gives true.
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
			// Unregistering in onPause means broadcasts that arrive while the screen is hidden are
			// not received.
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
			// Only broadcasts with this action string reach the receiver.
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
		
	private void showProgressDialog(Intent bufferIntent)
	{
		// The "buffering" extra must hold a decimal integer string, because parseInt throws on
		// null or any other text. State 0 dismisses the dialog, 1 shows one, 2 resets to play, and
		// any other number is ignored.
		String bufferValue	=		bufferIntent.getStringExtra("buffering");
		int bufferIntValue	=		Integer.parseInt(bufferValue);
		switch(bufferIntValue)
		{
			case 0:
				// State 0 switches the icon to pause only when a dialog has been shown before.
				if (progressDialogBuff != null)
				{
					progressDialogBuff.dismiss();
					btnPlayPauseCapitalRadio.setBackgroundResource(R.drawable.pause_button);
				}
				break;
			case 1:
				BufferDialogue();
				break;
			case 2:
				btnPlayPauseCapitalRadio.setBackgroundResource(R.drawable.play_button);
				// Resets the flag so the next tap starts playback again.
				isRadioPlaying = false;
				break;
			default:
				break;
		}
	}
	
	private void BufferDialogue()
	{
		// Each call builds a new dialog and replaces the reference, so state 0 dismisses only the
		// most recent one.
		progressDialogBuff = new ProgressDialog(this);
		progressDialogBuff.setTitle("Capital Fm Malawi Buffering...");
		progressDialogBuff.setMessage("Getting Capital Fm Malawi...");
		// The OK button only closes the dialog.
		progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		progressDialogBuff.show();
	}
}

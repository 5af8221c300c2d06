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

/**
 * Screen for the ZBS station. It toggles a streaming service, mirrors its buffering broadcasts in
 * a dialog and the button icon, and drives the music stream volume from a seek bar.
 */
public class ZBS extends ActionBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{


    /* Button declaration */
    ImageButton btnPlayPauseZBS;

    /* Seekbar declaration */
    private SeekBar seekBar;

    /* AudioManager declaration */
    private AudioManager audioManager;

    /* ImageView declaration */
    private ImageView imageView;

    /* ZBS logo URL declaration */
    public static final String URL = "http://zodiakmalawi.com/templates/gk_twn2/images/style1/logo.png";

    /* ZBS streaming radio URL */
    private String streamRadioUrl = "http://ice3.securenetsystems.net/0079";

    /* Boolean declaration to check radio playing status */
    private boolean isRadioPlaying = false;

    /* Boolean declaration to check internet connection */
    private boolean isOnline;

    /* ProgressDialog declaration */
    private ProgressDialog progressDialogBuff = null;

    /*
    * Broadcast Receiver retrieving the buffering state sent by our Service
    * */
    private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showProgressDialog(intent);
        }//On Receive one should show progress dialog intent
    };//broadcastBufferReceiver.

    /* Register Receiver state */
    boolean myBufferingBroadcastIsRegistered;

    /* Intent declaration */
    Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbs);
        try
        {
             /*
             Service class object instantiated
             */
            serviceIntent = new Intent(this, myRadioService.class);
            /*
            * Method Initializing UI Elements called
            */
            initializingUserInterfaceElements();

        }//Successful Try closed here.
        catch (Exception exception)
        {
            exception.printStackTrace();
            // The toast shows the exception class and message. The screen stays open even if setup
            // failed partway.
            Toast.makeText(this.getApplicationContext(), exception.getClass().getName()+" "+ exception.getMessage(),
                    Toast.LENGTH_LONG).show();
        }//Problem Encountered at trying to instantiate Service class object.
    }//Method onCreate closed here

    /*
     * Method to instantiate UI Elements
     */
    private void initializingUserInterfaceElements()
    {
        btnPlayPauseZBS = (ImageButton) findViewById(R.id.imageButtonPlayPauseZBS);
        btnPlayPauseZBS.setOnClickListener(this);
        btnPlayPauseZBS.setBackgroundResource(R.drawable.play_button);
        // performClick runs the click handler right away, so the stream starts as soon as the
        // screen opens. It must come after setOnClickListener or the click would do nothing. The
        // play icon set just before is replaced by the pause icon when the start goes through.
        btnPlayPauseZBS.performClick();

        /*
        * ZBS Radio Station Volume Controller.
        * */
        seekBar = (SeekBar) findViewById(R.id.zbsVolumeSeekBar);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        /*-
        * Setting maxVolume to the radio streaming's maxVolume State
        * */
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        /*
        * Setting streamVolume of the radio streaming
        * */
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        /*
        * Setting the seekBar maxVolume and progress
        * */
        seekBar.setMax(maxVolume);
        // The progress is set before the listener is attached, so this first value does not call
        // onProgressChanged or write the volume back.
        seekBar.setProgress(streamVolume);
        seekBar.setOnSeekBarChangeListener(this);

        /*
        * ImageView declared and set content for ZBS Radio Station
        * */
        imageView = (ImageView) findViewById(R.id.zbsLogo);
        imageView.setBackgroundResource(R.drawable.zbs_logo);
    }//UI Elements initialized here


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageButtonPlayPauseZBS:
                btnPlayPauseZBS();
                break;
        }//Switch Closed here

    }//On OnClick override method closed here


    /*
   * This is a method of SeekBar.OnSeekBarChangeListener implemented into the application which we have to override
   * */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The bar's max is the music stream's max index, so progress maps one to one onto a volume
        // index from zero to max. The flag 0 asks for no system volume UI and no sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }//Method Monitors the seek bar change state

      //Because this method is overridden and it is needed to respond to input
    //Even if there is no need to respond after touch of the seek bar has been started,
    //the method must be overridden.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }//For Start Tracking Touch of a seek bar

    //Because this method is overridden and it is needed to respond to input
    //Even if there is no need to respond after touch of the seek bar has been started,
    //the method must be overridden.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }//When we use the OnSeekBarChangeListener we need to write it

    /*
             * Method btnPlayPauseZBS() returns void value
             * This method is called when ImageButton btnPlayPauseZBS is pressed
             * and toggles the radio streaming between playing and stopped
             * */
    private void btnPlayPauseZBS()
    {
        // isRadioPlaying records the last toggle made here, and stays off when there is no
        // connection. It is not whether the service is really streaming.
        if (!isRadioPlaying)
        {
            btnPlayPauseZBS.setBackgroundResource(R.drawable.pause_button);
            startZBS();
            isRadioPlaying = isOnline;
        } else if (isRadioPlaying)
        {
            btnPlayPauseZBS.setBackgroundResource(R.drawable.play_button);
            stopZBS();
            isRadioPlaying = false;
        }
    }//Method btnPlayPauseZBS() returns void value closed here

   /*
    * Method startZBS() returns void Value
    * This Method starts the radio service with the stream URL, or alerts when there is no internet connection
    * */
    private void startZBS()
    {
        checkConnectivity();
        if(isOnline) {
            // Any running service is stopped before being started again, so the new start always
            // begins from a fresh service with the current URL extra.
            stopZBS();

            /*
            * sending URL for the radio streaming
            * */
            serviceIntent.putExtra("sentRadioUrlLink", streamRadioUrl);
        try
        {
            /*
            * Starting the service
            * */
            startService(serviceIntent);

        }//Successful Try closed here
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(this.getApplicationContext(), exception.getClass().getName()+" "+ exception.getMessage(),
                    Toast.LENGTH_LONG).show();
        }//Problem Encountered at trying to start the streaming service

        }else
        {
            AlertDialog alertDialog = new AlertDialog.Builder(ZBS.this,AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.setTitle("No Internet Connection");
            alertDialog.setMessage("WiFi or Mobile Internet connection appears to be unavailable.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    //Empty
                }//OnClick Interface Closed here
            });
            alertDialog.setIcon(R.drawable.no_symbol);
            // The toggle set the pause icon before calling startZBS, so it is put back to play
            // when there is no connection.
            btnPlayPauseZBS.setBackgroundResource(R.drawable.play_button);
            alertDialog.show();
        }//Internet Not Available Alert Dialog Closed
    }//Method startZBS() returns void value closed here

    /*
    * Receiving buffering intent loading status
    * */
    private void showProgressDialog(Intent intent)
    {
        String buffer = intent.getStringExtra("buffering");
        // The buffering extra must be a decimal string. A missing or non-numeric value makes
        // parseInt throw inside the receiver.
        int bufferint = Integer.parseInt(buffer);
        switch (bufferint)
        {
            // A 0 dismisses only a dialog that was created earlier. progressDialogBuff is never
            // set back to null, so a later 0 dismisses the last dialog again and sets the pause
            // icon.
            case 0:
                if(progressDialogBuff != null)
                {
                    progressDialogBuff.dismiss();
                    btnPlayPauseZBS.setBackgroundResource(R.drawable.pause_button);
                }//Progress bar dismissed and pause button at the end of buffering here

                break;
            case 1:
                // Each 1 builds and shows a new dialog, and the field keeps only the newest one.
                BufferDialogue();
                break;
            // A 2 resets the icon to play and the flag with it, so the next tap starts again.
            case 2:
                btnPlayPauseZBS.setBackgroundResource(R.drawable.play_button);
                isRadioPlaying = false;
                break;
        }
    }

    /*
    * Buffering Progress Dialog Box
    * */
    private void BufferDialogue()
    {
        progressDialogBuff = new ProgressDialog(ZBS.this);
        progressDialogBuff.setTitle("ZBS Buffering...");
        progressDialogBuff.setMessage("Getting ZBS...");
        progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                //Empty
            }//OnClick Interface Closed here
        });
        progressDialogBuff.show();
    }//Buffering progress Dialog closed here

    /*
    * Method stopZBS() returns void value
    * This method stops the radio service and the radio streaming
    * */
    private void stopZBS()
    {
        try
        {
            stopService(serviceIntent);
        }catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(this.getApplicationContext(), exception.getClass().getName()+" "+ exception.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }//Method stopZBS() returns void value closed here

    /*
    * This Method checks if there is internet connection or not
    * */
    public void checkConnectivity()
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Either mobile or WiFi counts, and a network that is still connecting already counts as
        // online.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting()))
        {
            isOnline = true;
        } else{
            isOnline = false;
        }
    }//Method checkconnectivity returns void closed here

    @Override
    protected void onPause()
    {
        // The flag keeps unregisterReceiver from running for a receiver that is not registered,
        // which would throw.
        if (myBufferingBroadcastIsRegistered)
        {
            unregisterReceiver(broadcastBufferReceiver);
            myBufferingBroadcastIsRegistered=false;
        }//if closed here
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Registration lasts only from resume to pause, so buffering broadcasts sent while the
        // screen is paused are not seen here.
        if (!myBufferingBroadcastIsRegistered)
        {
            registerReceiver(broadcastBufferReceiver,new IntentFilter(
                    "com.obdelio.kondwani.malawiradios.broadcastbuffer"));
            myBufferingBroadcastIsRegistered=true;
        }//if closed.......
        super.onResume();
    }
}//ZBS closed here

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
 * Screen for one station, built the same way as the other station screens. It shares
 * myRadioService, the buffering broadcast action and the extra names with them.
 */
public class PamtengoRadio extends ActionBarActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    private ProgressDialog progressDialogBuff = null;
    private SeekBar seekBar;
    private ImageView imageView;
    private ImageButton btnPlayPausePamtengoRadio;
    /**
     * btnPlayPausePamtengoRadio() flips this, staying off when there is no connection. A stopped
     * broadcast (2) turns it off with the button image.
     */
    private boolean isRadioPlaying = false;// this is the main switch for the playback state
    private String streamRadioUrl = "http://203.0.113.2:8042/"; //This is the streaming server url.
    /**
     * Set by checkConnectivity() just before each start attempt and not kept current afterwards.
     */
    private boolean isOnline; // will help to know if the phone is connected to internet connection.
    Intent serviceIntent; //this allows the media player to play in a service class
    private AudioManager audioManager; //Controls the volume of the phone
    /**
     * Keeps register and unregister paired. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    boolean myBufferingBroadcastIsRegistered;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set the layout of the activity from the associated xml resource file
        setContentView(R.layout.pamtengo_radio);

        // A setup failure becomes a toast instead of a crash, and fields after the failing line
        // stay null.
        try {
            serviceIntent = new Intent(this, myRadioService.class); // a service class to handle the radio playback

            initializingUserInterfaceElements(); // method to initializing the UI elements

        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getClass().getName() + " " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }


    private void initializingUserInterfaceElements() {
        btnPlayPausePamtengoRadio = (ImageButton) findViewById(R.id.imageButtonPlayPausePamtengoRadio); //creates an object reference to the layout button
        // Must come before performClick(), otherwise the simulated click has no handler.
        btnPlayPausePamtengoRadio.setOnClickListener(this); // listens and respond to click events.
        btnPlayPausePamtengoRadio.setBackgroundResource(R.drawable.play_button); //set the default background when activity is created
        // Starts playback during onCreate, before the volume bar is set up and before onResume
        // registers the receiver. Buffering broadcasts sent before onResume are missed.
        btnPlayPausePamtengoRadio.performClick(); //starts playback when the activity is created

        seekBar = (SeekBar) findViewById(R.id.pamtengoRadioVolumeSeekBar); //creates a reference variable to the volume bar
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); //this handles the volume of the phone
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //music stream volume
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A range of 0..maxVolume means one slider step is one volume index.
        seekBar.setMax(maxVolume);//set the maximum position of the slider
        seekBar.setProgress(currentVolume); //set the position of the slider
        // Attached after setProgress so setting the starting position does not write the volume
        // back.
        seekBar.setOnSeekBarChangeListener(this);

        imageView = (ImageView) findViewById(R.id.pamtengoRadioLogo);
        imageView.setBackgroundResource(R.drawable.pamtengo_radio_logo); //set the default background for the logo when it runs.

    }





    @Override
    public void onClick(View v) {
        // listens to the selected buttons inside the activity
        switch (v.getId()){
            case R.id.imageButtonPlayPausePamtengoRadio:
                btnPlayPausePamtengoRadio();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, since fromUser is not checked.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0); //0 means no flags
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private void btnPlayPausePamtengoRadio() {
        if (!isRadioPlaying){

            btnPlayPausePamtengoRadio.setBackgroundResource(R.drawable.pause_button);
            startPamtengoRadio();
            isRadioPlaying = isOnline;
        } else if (isRadioPlaying){
            btnPlayPausePamtengoRadio.setBackgroundResource(R.drawable.play_button);
            stopPamtengoRadio();
           isRadioPlaying=false;
        }
    }

    /**
     * The running service is stopped first so it restarts with this station's URL in
     * "sentRadioUrlLink". Because stopService targets the class, this also ends another station's
     * playback.
     */
    private void startPamtengoRadio() {
        checkConnectivity();//checks whether the phone has an internet connection
        if (isOnline){
        stopPamtengoRadio(); //stop any running playback before playing
        serviceIntent.putExtra("sentRadioUrlLink",streamRadioUrl); //passes the stream url to the service
            try {

                startService(serviceIntent);//starts a service
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getClass().getName()+ " " +e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }else {

            AlertDialog alertDialog = new AlertDialog.Builder(PamtengoRadio.this,AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.setTitle("No Internet Connection");
            alertDialog.setMessage("WiFi or Mobile Internet connection appears to be unavailable.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setIcon(R.drawable.no_symbol);
            btnPlayPausePamtengoRadio.setBackgroundResource(R.drawable.play_button);
            alertDialog.show();
        }

    }

    /**
     * The "buffering" extra is a numeric string. 0 dismisses the dialog and shows pause, 1 opens a
     * dialog, 2 shows play, and other values are ignored.
     */
    private void showProgressDialog(Intent bufferIntent) {
        String bufferValue = bufferIntent.getStringExtra("buffering");
        // A missing or non-numeric extra throws NumberFormatException here, inside onReceive.
        int bufferIntValue= Integer.parseInt(bufferValue);

        switch (bufferIntValue){
            case 0:
                // A 0 received before any 1 leaves both the dialog and the button untouched.
                if (progressDialogBuff != null){
                    progressDialogBuff.dismiss();
                    btnPlayPausePamtengoRadio.setBackgroundResource(R.drawable.pause_button);
                }
                break;
            case 1:
                BufferDialogue();
                break;
            case 2:
                btnPlayPausePamtengoRadio.setBackgroundResource(R.drawable.play_button);
                isRadioPlaying = false;
                break;
            default:
                break;
        }
    }



    private void BufferDialogue() {
        // A new dialog per call replaces the reference, so only the most recent dialog can be
        // dismissed by a later 0.
        progressDialogBuff = new ProgressDialog(this);

        progressDialogBuff.setTitle("Pamtengo Radio Buffering...");
        progressDialogBuff.setMessage("Getting Pamtengo Radio...");
        // The button just closes the dialog and does not stop the stream.
        progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressDialogBuff.show();
    }




    /**
     * Called even when nothing is playing. stopService then returns false without error.
     */
    private void stopPamtengoRadio() {
        // in case the service is already running then stop it immediately
        try {
            stopService(serviceIntent); //stops the service
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getClass().getName()+ " " +e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void checkConnectivity() {
        //checks the mobile and wifi connections of the phone
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connection still being set up counts as online.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())){
            isOnline = true;
        }else {// if no connection available
            isOnline=false;
        }
    }





    //receives the buffering state broadcasts.
    private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent bufferIntent) {
            showProgressDialog(bufferIntent);//call method to show ProgressDialog
        }
    };
    @Override
    protected void onPause() {
// unregisters when the activity is paused.
        if (myBufferingBroadcastIsRegistered) {
            // Broadcasts sent while paused are not delivered, so the button image can be out of
            // date after resuming.
            unregisterReceiver(broadcastBufferReceiver);
            myBufferingBroadcastIsRegistered = false;
        }

        super.onPause();
    }


    @Override
    protected void onResume() {
// registers when the activity is resumed.
        if (!myBufferingBroadcastIsRegistered) {
            // The receiver gets only broadcasts with this exact action string.
            registerReceiver(broadcastBufferReceiver,
                    new IntentFilter("com.obdelio.kondwani.malawiradios.broadcastbuffer"));
            myBufferingBroadcastIsRegistered = true;

        }
        super.onResume();
    }
}

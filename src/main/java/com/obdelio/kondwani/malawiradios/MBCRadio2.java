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
 * Screen for one station. Playback runs in myRadioService, the play/pause button follows the
 * service's buffering broadcasts, and the slider sets the device music-stream volume directly.
 */
public class MBCRadio2 extends ActionBarActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    private ProgressDialog progressDialogBuff = null;
    private SeekBar seekBar;
    private ImageView imageView;
    ImageButton btnPlayPauseMBCRadio2;
    /**
     * btnPlayPauseMBCRadio2() flips this, staying off when there is no connection. A stopped
     * broadcast (2) turns it off with the button image.
     */
    private boolean isRadioPlaying = false;// this is the main switch for the playback state
    private String streamRadioUrl = "http://203.0.113.1:86/broadwave.m3u"; //This is the streaming server url.
    /**
     * Refreshed by checkConnectivity() right before every start, so it may be stale at any other
     * time.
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
        setContentView(R.layout.mbcradio2);

        // A setup failure becomes a toast instead of a crash, and any field after the failing line
        // stays null.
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
        btnPlayPauseMBCRadio2 = (ImageButton) findViewById(R.id.imageButtonPlayPauseMBCRadio2); //creates an object reference to the layout button
        // The listener must be set before performClick(), or the simulated click reaches no
        // handler and nothing starts.
        btnPlayPauseMBCRadio2.setOnClickListener(this); // listens and respond to click events.
        btnPlayPauseMBCRadio2.setBackgroundResource(R.drawable.play_button); //set the default background when activity is created
        // Runs the whole start path inside onCreate, before the volume bar exists and before
        // onResume registers the buffering receiver. Any buffering broadcast sent before onResume
        // is missed.
        btnPlayPauseMBCRadio2.performClick(); //starts playback when the activity is created

        seekBar = (SeekBar) findViewById(R.id.mbcRadio2VolumeSeekBar); //creates a reference variable to the volume bar
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); //this handles the volume of the phone
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //music stream volume
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A range of 0..maxVolume gives one step per volume index, so progress can go straight to
        // setStreamVolume.
        seekBar.setMax(maxVolume);//set the maximum position of the slider
        seekBar.setProgress(currentVolume); //set the position of the slider
        // Attached after setProgress so the initial positioning does not write the volume back.
        seekBar.setOnSeekBarChangeListener(this);

        imageView = (ImageView) findViewById(R.id.mbcRadio2Logo);
        imageView.setBackgroundResource(R.drawable.mbc_logo); //set the default background for the logo when it runs.

    }





    @Override
    public void onClick(View v) {
        // listens to the selected buttons inside the activity
        switch (v.getId()){
            case R.id.imageButtonPlayPauseMBCRadio2:
                btnPlayPauseMBCRadio2();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so any progress change, not just a drag, sets the device volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0); //0 means no flags
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private void btnPlayPauseMBCRadio2() {
        if (!isRadioPlaying){

            btnPlayPauseMBCRadio2.setBackgroundResource(R.drawable.pause_button);
            startMBCRadio2();
            isRadioPlaying = isOnline;
        } else if (isRadioPlaying){
            btnPlayPauseMBCRadio2.setBackgroundResource(R.drawable.play_button);
            stopMBCRadio2();
           isRadioPlaying=false;
        }
    }

    /**
     * Stops any running instance first so the service restarts with this station's URL extra.
     * stopService targets the service class, so it also ends playback started from another station
     * screen.
     */
    private void startMBCRadio2() {
        checkConnectivity();//checks whether the phone has an internet connection
        if (isOnline){
        stopMBCRadio2(); //stop any running playback before playing
        serviceIntent.putExtra("sentRadioUrlLink",streamRadioUrl); //passes the stream url to the service
            try {
                startService(serviceIntent);//starts a service
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.getClass().getName()+ " " +e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }else {

            AlertDialog alertDialog = new AlertDialog.Builder(MBCRadio2.this,AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.setTitle("No Internet Connection");
            alertDialog.setMessage("WiFi or Mobile Internet connection appears to be unavailable.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setIcon(R.drawable.no_symbol);
            // The button goes back to the play image because no service was started.
            btnPlayPauseMBCRadio2.setBackgroundResource(R.drawable.play_button);
            alertDialog.show();
        }

    }

    /**
     * The String extra "buffering" carries a code. 0 dismisses the dialog and shows pause, 1 opens
     * a dialog, 2 shows play, and any other value is ignored.
     */
    private void showProgressDialog(Intent bufferIntent) {
        String bufferValue = bufferIntent.getStringExtra("buffering");
        // A missing or non-numeric extra makes parseInt throw NumberFormatException inside
        // onReceive.
        int bufferIntValue= Integer.parseInt(bufferValue);

        switch (bufferIntValue){
            case 0:
                // A 0 that arrives before any 1 has no dialog to dismiss and leaves the button
                // image as it is.
                if (progressDialogBuff != null){
                    progressDialogBuff.dismiss();
                    btnPlayPauseMBCRadio2.setBackgroundResource(R.drawable.pause_button);
                }
                break;
            case 1:
                BufferDialogue();
                break;
            case 2:
                btnPlayPauseMBCRadio2.setBackgroundResource(R.drawable.play_button);
                isRadioPlaying = false;
                break;
            default:
                break;
        }
    }



    private void BufferDialogue() {
        // Each call builds a new dialog and overwrites the field, so a later 0 dismisses only the
        // newest one.
        progressDialogBuff = new ProgressDialog(this);

        progressDialogBuff.setTitle("MBC Radio 2 Buffering...");
        progressDialogBuff.setMessage("Getting MBC Radio 2...");
        // The button only closes the dialog. Playback keeps going.
        progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressDialogBuff.show();
    }




    /**
     * Also called when nothing is running. In that case stopService simply returns false.
     */
    private void stopMBCRadio2() {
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
        // A connection that is still connecting already counts as online.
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
            // While paused no broadcasts arrive, so the dialog and button image can lag until the
            // next state change after resuming.
            unregisterReceiver(broadcastBufferReceiver);
            myBufferingBroadcastIsRegistered = false;
        }

        super.onPause();
    }


    @Override
    protected void onResume() {
// registers when the activity is resumed.
        if (!myBufferingBroadcastIsRegistered) {
            // Only broadcasts with exactly this action string reach the receiver.
            registerReceiver(broadcastBufferReceiver,
                    new IntentFilter("com.obdelio.kondwani.malawiradios.broadcastbuffer"));
            myBufferingBroadcastIsRegistered = true;

        }
        super.onResume();
    }
}

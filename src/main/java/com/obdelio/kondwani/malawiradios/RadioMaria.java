/*
 * Lets the user play and stop one station through the shared streaming service, with the stream
 * starting as soon as the screen opens because onCreate clicks the play/pause button in code. A
 * start checks for a network, stops the service and starts it again with this screen's address;
 * with no network it shows an alert instead. The service answers with broadcasts that a receiver,
 * registered from onResume to onPause, turns into the buffering dialog, the button icon and the
 * isRadioPlaying flag. The seek bar controls the music stream volume directly.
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

public class RadioMaria extends ActionBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{


    /**
     * Made once in onCreate; every start and stop reuses it, and each start writes the URL extra
     * into it first.
     */
    Intent serviceIntent;

    private ImageButton btnPlayPauseRadioMaria;

    private ProgressDialog progressDialogBuff = null;

    /**
     * Only a start made with a network sets this true; a stop click or a "2" broadcast makes it
     * false again.
     */
    private boolean isRadioPlaying = false;

    private SeekBar seekBar;

    private AudioManager audioManager;

    private ImageView imageView;

    private String streamRadioUrl = "http://203.0.113.4:8000/";

    /**
     * Makes registration and unregistration alternate; unregistering a receiver that is not
     * registered would throw IllegalArgumentException.
     */
    boolean myBufferingBroadcastIsRegistered;

    /**
     * Filled in by checkConnectivity and read by startRadioMaria and btnPlayPauseRadioMaria just
     * after.
     */
    private boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_maria);

        // An exception while creating the intent or wiring the views is reported in a toast with
        // class and message rather than ending the activity.
        try{
            serviceIntent = new Intent(this, myRadioService.class);

            initializingUserInterfaceElements();

        }catch(Exception e){
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), e.getClass().getName() + " "
                    + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void initializingUserInterfaceElements(){

        btnPlayPauseRadioMaria = (ImageButton) findViewById(R.id.imageButtonPlayPauseRadioMaria);
        btnPlayPauseRadioMaria.setOnClickListener(this);
        btnPlayPauseRadioMaria.setBackgroundResource(R.drawable.play_button);
        // Works because the listener was set above: the click reaches onClick and starts the
        // stream on opening, before the seek bar is set up.
        btnPlayPauseRadioMaria.performClick();

        seekBar = (SeekBar)findViewById(R.id.radioMariaVolumeSeekBar);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        seekBar.setMax(maxVolume);
        // Set while no listener is attached, so the starting value does not reach
        // onProgressChanged; a max of getStreamMaxVolume makes bar positions match volume indexes.
        seekBar.setProgress(currentVolume);

        seekBar.setOnSeekBarChangeListener(this);

        imageView = (ImageView)findViewById(R.id.radioMariaLogo);
        imageView.setBackgroundResource(R.drawable.radio_maria_logo);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imageButtonPlayPauseRadioMaria :
                btnPlayPauseRadioMaria();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The position becomes the volume index unchanged, e.g. position 5 of 15 sets index 5;
        // flags 0 means no volume panel appears.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void btnPlayPauseRadioMaria(){
        // Pause is shown before starting; offline, startRadioMaria shows play again and
        // isRadioPlaying stays false through isOnline, so the next click retries the start.
        if(isRadioPlaying == false){
            btnPlayPauseRadioMaria.setBackgroundResource(R.drawable.pause_button);
            startRadioMaria();
            isRadioPlaying = isOnline;
        }else if(isRadioPlaying == true){
            btnPlayPauseRadioMaria.setBackgroundResource(R.drawable.play_button);
            stopRadioMaria();
            isRadioPlaying = false;
        }
    }

    private void startRadioMaria(){

        // A fresh network check on every start, so the result matches the time of the click.
        checkConnectivity();

        if(isOnline == true){

            // The stop lets the service's onDestroy release any player still streaming, even one
            // another station started, so the new start gets its own player and streams do not
            // overlap.
            stopRadioMaria();

            serviceIntent.putExtra("sentRadioUrlLink", streamRadioUrl);

            try{
                // starting the service
                startService(serviceIntent);

            }catch(Exception e){
                e.printStackTrace();

                Toast.makeText(getApplicationContext(), e.getClass().getName() + " "
                        + e.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(
                    RadioMaria.this, AlertDialog.THEME_HOLO_LIGHT).create();

            // Setting Dialog Title
            alertDialog.setTitle("No Internet Connection");

            // Setting Dialog Message
            alertDialog.setMessage("WiFi or Mobile Internet connection appears to be unavailable.");

            // Setting OK Button
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Setting Icon to Dialog
            alertDialog.setIcon(R.drawable.no_symbol);

            // Reverses the pause icon that btnPlayPauseRadioMaria set before calling here.
            btnPlayPauseRadioMaria.setBackgroundResource(R.drawable.play_button);

            // Showing Alert Message
            alertDialog.show();

        }
    }

    /**
     * Reads the "buffering" extra: "1" opens the buffering dialog, "0" closes it and shows pause,
     * "2" (end of stream or error) shows play and resets isRadioPlaying. parseInt throws on a
     * non-numeric value; numbers other than these do nothing.
     */
    private void showProgressDialog(Intent buffer){

        String bufferValue = buffer.getStringExtra("buffering");

        int bufferIntValue = Integer.parseInt(bufferValue);

        switch(bufferIntValue)
        {
            case 0:
                // Null before any "1" broadcast; only the newest dialog is dismissed here.
                if(progressDialogBuff != null){
                    progressDialogBuff.dismiss();
                    btnPlayPauseRadioMaria.setBackgroundResource(R.drawable.pause_button);
                }
                break;
            case 1:
                BufferDialogue();
                break;
            case 2:
                btnPlayPauseRadioMaria.setBackgroundResource(R.drawable.play_button);
                isRadioPlaying = false;
                break;
        }
    }

    private void BufferDialogue(){

        // Every "1" makes a new dialog and overwrites the reference to any older one.
        progressDialogBuff = new ProgressDialog(this);

        progressDialogBuff.setTitle("Radio Maria Buffering...");

        progressDialogBuff.setMessage("Getting Radio Maria...");

        // The empty handler means OK just closes the dialog; the service carries on buffering.
        progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        progressDialogBuff.show();

    }

    /**
     * Passes every broadcast received on the action registered in onResume to showProgressDialog.
     */
    private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent buffering) {
            showProgressDialog(buffering);
        }
    };
    private void stopRadioMaria(){

        try {

            // Stopping a service that is not running does nothing, so starts may always call this
            // first.
            stopService(serviceIntent);

        }catch(Exception e){
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), e.getClass().getName() + " "
                    + e.getMessage(), Toast.LENGTH_LONG).show();;
        }

    }

    public void checkConnectivity(){

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_WIFI);
        // Counts as offline only if both networks are down; a null NetworkInfo is treated as down.
        // E.g. Wi-Fi connecting and mobile null gives online.
        if ((mobileInfo == null || !mobileInfo.isConnectedOrConnecting())
                && (wifiInfo == null || !wifiInfo.isConnectedOrConnecting())){

            isOnline = false;

        } else {

            isOnline = true;
        }
    }

    @Override
    protected void onPause() {

        // With the receiver gone while paused, the icon and isRadioPlaying only follow broadcasts
        // that arrive after resuming.
        if(myBufferingBroadcastIsRegistered)
        {
            //unregister our receiver
            unregisterReceiver(broadcastBufferReceiver);
            myBufferingBroadcastIsRegistered = false;
        }
        super.onPause();

    }

    @Override
    protected void onResume() {

        if(!myBufferingBroadcastIsRegistered)
        {
            //register our receiver
            registerReceiver(broadcastBufferReceiver, new IntentFilter("com.obdelio.kondwani.malawiradios.broadcastbuffer"));

            myBufferingBroadcastIsRegistered = true;
        }
        super.onResume();

    }

}

/*
 * Screen that plays one fixed stream through myRadioService and reflects its buffering state.
 * Opening the screen simulates a tap on the play/pause button. That tap checks WiFi and mobile
 * connectivity, restarts the service with the stream URL as an extra, and flips the button icon;
 * another tap stops the service. While the activity is in the foreground, a receiver turns the
 * broadcast buffering codes 0, 1 and 2 into dismissing or showing a progress dialog or resetting
 * the button. A seek bar sets the music stream volume directly.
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

public class SeventhDayRadio extends ActionBarActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{


    /**
     * Points at myRadioService. It is built in onCreate before the UI setup, because the simulated
     * click there already starts the service through it.
     */
    Intent serviceIntent;

    private ImageButton btnPlayPauseSeventhDayRadio;

    /**
     * Newest buffering dialog. It stays null until code 1 first arrives, so a code 0 before that
     * changes nothing.
     */
    private ProgressDialog progressDialogBuff = null;

    /**
     * Toggle state read by the button handler. It becomes true only when a start found a network,
     * and is cleared by a stop or by buffering code 2.
     */
    private boolean isRadioPlaying = false;

    private SeekBar seekBar;

    private AudioManager audioManager;

    private ImageView imageView;

    private String streamRadioUrl = "http://216.235.85.20/play?s=coordinator2&d=PROAD&r=0&membername" +
            "=&session=1421649483-997821&AuthType=NORMAL&app_id=live365%3AMozilla5.0X1&SaneID=203.0" +
            ".113.45-1421649339680";

    /**
     * Keeps onResume and onPause from registering or unregistering the receiver twice.
     */
    boolean myBufferingBroadcastIsRegistered;

    private boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seventh_day_radio);

        // Any exception during setup, including one from the first start attempt, is shown as a
        // toast with its class name and message.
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

        btnPlayPauseSeventhDayRadio = (ImageButton) findViewById(R.id.imageButtonPlayPauseSeventhDayRadio);
        btnPlayPauseSeventhDayRadio.setOnClickListener(this);
        btnPlayPauseSeventhDayRadio.setBackgroundResource(R.drawable.play_button);
        // The simulated tap runs onClick at once, so playback starts when the screen opens; it
        // relies on the listener set two lines above.
        btnPlayPauseSeventhDayRadio.performClick();

        seekBar = (SeekBar)findViewById(R.id.seventhDayRadioVolumeSeekBar);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The slider range equals the device's music volume steps, e.g. a max of 15 and a current
        // volume of 6 puts the thumb at 6 of 15.
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);

        // Attached after setProgress so the initial position is not written back to the volume.
        seekBar.setOnSeekBarChangeListener(this);

        imageView = (ImageView)findViewById(R.id.seventhDayRadioLogo);
        imageView.setBackgroundResource(R.drawable.seventh_day_radio_logo);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imageButtonPlayPauseSeventhDayRadio :
                btnPlayPauseSeventhDayRadio();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used as the volume index as is; flag 0 changes it without showing the system
        // volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void btnPlayPauseSeventhDayRadio(){
        if(isRadioPlaying == false){
            btnPlayPauseSeventhDayRadio.setBackgroundResource(R.drawable.pause_button);
            startSeventhDayRadio();
            // An offline start leaves the flag false, so the next tap tries to start again rather
            // than stop.
            isRadioPlaying = isOnline;
        }else if(isRadioPlaying == true){
            btnPlayPauseSeventhDayRadio.setBackgroundResource(R.drawable.play_button);
            stopSeventhDayRadio();
            isRadioPlaying = false;
        }
    }

    private void startSeventhDayRadio(){

        checkConnectivity();

        if(isOnline == true){

            // Ends any running service instance before it is started again with this URL.
            stopSeventhDayRadio();

            // The stream address travels to the service under this key.
            serviceIntent.putExtra("sentRadioUrlLink", streamRadioUrl);

            // Failures starting the service are shown as a toast; the button keeps the pause icon.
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
                    SeventhDayRadio.this, AlertDialog.THEME_HOLO_LIGHT).create();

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

            // Reverts the pause icon the toggle set before calling here, since nothing will play.
            btnPlayPauseSeventhDayRadio.setBackgroundResource(R.drawable.play_button);

            // Showing Alert Message
            alertDialog.show();

        }
    }

    private void showProgressDialog(Intent buffer){

        String bufferValue = buffer.getStringExtra("buffering");

        // A missing or non-numeric extra makes parseInt throw NumberFormatException.
        int bufferIntValue = Integer.parseInt(bufferValue);

        // Code 0 closes the dialog and shows pause, 1 opens a new dialog, 2 shows play and marks
        // the radio stopped; other values are ignored.
        switch(bufferIntValue)
        {
            case 0:
                if(progressDialogBuff != null){
                    progressDialogBuff.dismiss();
                    btnPlayPauseSeventhDayRadio.setBackgroundResource(R.drawable.pause_button);
                }
                break;
            case 1:
                BufferDialogue();
                break;
            case 2:
                btnPlayPauseSeventhDayRadio.setBackgroundResource(R.drawable.play_button);
                isRadioPlaying = false;
                break;
        }
    }

    private void BufferDialogue(){

        // Each call replaces the stored reference, so code 0 dismisses only the newest dialog.
        progressDialogBuff = new ProgressDialog(this);

        progressDialogBuff.setTitle("Seventh Day Radio Buffering...");

        progressDialogBuff.setMessage("Getting Seventh Day Radio...");

        progressDialogBuff.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        progressDialogBuff.show();

    }

    /**
     * Forwards each broadcast to showProgressDialog. It only hears them while registered between
     * onResume and onPause.
     */
    private BroadcastReceiver broadcastBufferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent buffering) {
            showProgressDialog(buffering);
        }
    };
    private void stopSeventhDayRadio(){

        try {

            // stopService returns false when the service is not running, so the start path can
            // call this unconditionally.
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
        // Offline only when neither network is connected or connecting; e.g. WiFi still connecting
        // with no mobile network counts as online.
        if ((mobileInfo == null || !mobileInfo.isConnectedOrConnecting())
                && (wifiInfo == null || !wifiInfo.isConnectedOrConnecting())){

            isOnline = false;

        } else {

            isOnline = true;
        }
    }

    @Override
    protected void onPause() {

        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // this flag check avoids.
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

        // Only broadcasts with this action string reach the receiver.
        if(!myBufferingBroadcastIsRegistered)
        {
            //register our receiver
            registerReceiver(broadcastBufferReceiver, new IntentFilter("com.obdelio.kondwani.malawiradios.broadcastbuffer"));

            myBufferingBroadcastIsRegistered = true;
        }
        super.onResume();

    }

}

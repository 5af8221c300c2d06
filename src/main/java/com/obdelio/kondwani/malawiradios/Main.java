package com.obdelio.kondwani.malawiradios;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;


/**
 * Station menu. Each button opens its station screen through an implicit intent action.
 */
public class Main extends ActionBarActivity implements View.OnClickListener {

    private Button btnZBS,btnCapitalRadio, btnMBCRadio1, btnFm101Power, btnMBCRadio2, btnPamtengoRadio, btnRadio247;
    private Button btnRadioMaria, btnRadioIslam, btnSeventhDayRadio, btnVibeRadioMalawi, btnUfuluFm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //Set the layout of the activity from the associated xml resource file
        setContentView(R.layout.main);

        try {

            // If a findViewById returns null, the resulting exception is caught here and every
            // button after it stays without a listener.
            initializingUserInterfaceElements(); // method to initializing the UI elements
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getClass().getName() + " " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }//catches errors and shows them in a toast

    }

    private void initializingUserInterfaceElements() {
        //links each button variable to its layout element
        //the variables are fields so that they can be accessed everywhere inside the activity.
        btnZBS = (Button)findViewById(R.id.buttonZBS);
        btnZBS.setOnClickListener(this);

        btnCapitalRadio = (Button)findViewById(R.id.buttonCapitalRadio);
        btnCapitalRadio.setOnClickListener(this);

        btnMBCRadio1 = (Button)findViewById(R.id.buttonMBCRadio1);
        btnMBCRadio1.setOnClickListener(this);

        btnMBCRadio2 = (Button)findViewById(R.id.buttonMBCRadio2);
        btnMBCRadio2.setOnClickListener(this);

        btnRadio247 = (Button)findViewById(R.id.buttonRadio247);
        btnRadio247.setOnClickListener(this);

        btnRadioMaria = (Button)findViewById(R.id.buttonRadioMaria);
        btnRadioMaria.setOnClickListener(this);

        btnFm101Power = (Button)findViewById(R.id.buttonFm101Power);
        btnFm101Power.setOnClickListener(this);

        btnPamtengoRadio = (Button)findViewById(R.id.buttonPamtengoRadio);
        btnPamtengoRadio.setOnClickListener(this);

        btnVibeRadioMalawi = (Button)findViewById(R.id.buttonVibeRadioMalawi);
        btnVibeRadioMalawi.setOnClickListener(this);

        btnSeventhDayRadio = (Button)findViewById(R.id.buttonSeventhDayRadio);
        btnSeventhDayRadio.setOnClickListener(this);

        btnRadioIslam = (Button)findViewById(R.id.buttonRadioIslam);
        btnRadioIslam.setOnClickListener(this);

        btnUfuluFm = (Button)findViewById(R.id.buttonUfuluFm);
        btnUfuluFm.setOnClickListener(this);
    }//bind with the resource id

    /**
     * Each case needs a matching setOnClickListener in initializingUserInterfaceElements. Ids not
     * listed fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
    //Method that listen to the clicks on the layout activity "Main"
        //responds to the quick handlers methods whenever a button is clicked.
        //the methods are called the helper methods they are here "selectZBS"
    //select the requested button from the layout
        switch (v.getId()){
            case R.id.buttonZBS:
                selectZBS();
                break;
            case R.id.buttonCapitalRadio:
                selectCapitalRadio();
                break;
            case R.id.buttonMBCRadio1:
                selectMBCRadio1();
                break;
            case R.id.buttonFm101Power:
                selectFm101Power();
                break;
            case R.id.buttonMBCRadio2:
                selectMBCRadio2();
                break;
            case R.id.buttonPamtengoRadio:
                selectPamtengoRadio();
                break;
            case R.id.buttonRadio247:
                selectRadio247();
                break;
            case R.id.buttonRadioMaria:
                selectRadioMaria();
                break;
            case R.id.buttonRadioIslam:
                selectRadioIslam();
                break;
            case R.id.buttonSeventhDayRadio:
                selectSeventhDayRadio();
                break;
            case R.id.buttonUfuluFm:
                selectUfuluFm();
                break;
            case R.id.buttonVibeRadioMalawi:
                selectVibeRadioMalawi();
                break;

            default:
                break;
        }


    }

    /**
     * If no activity declares a matching action, startActivity throws ActivityNotFoundException,
     * and nothing on this click path catches it.
     */
    private void selectUfuluFm() {
        startActivity(new Intent("android.intent.action.UFULUFM"));
    }

    private void selectVibeRadioMalawi() {
        startActivity(new Intent("android.intent.action.VIBERADIO"));
    }

    private void selectSeventhDayRadio() {
        startActivity(new Intent("android.intent.action.SEVENTHDAYRADIO"));
    }

    private void selectPamtengoRadio() {
        startActivity(new Intent("android.intent.action.PAMTENGORADIO"));
    }

    private void selectFm101Power() {
        startActivity(new Intent("android.intent.action.FM101POWER") );
    }

    private void selectRadioMaria() {
        startActivity(new Intent("android.intent.action.RADIOMARIA") );
    }

    private void selectRadio247() {
        startActivity(new Intent("android.intent.action.RADIO247"));
    }

    private void selectMBCRadio2() {
        // The action strings are app-defined names. Only the station activity's declared intent
        // filter links each one to a screen.
        startActivity(new Intent("android.intent.action.MBCRADIO2"));
    }

    private void selectMBCRadio1() {
        startActivity(new Intent("android.intent.action.MBCRADIO1"));
    }

    private void selectCapitalRadio() {
        startActivity(new Intent("android.intent.action.CAPITALRADIO")); //the action must match an activity's intent filter
    }

    private void selectZBS() {
        startActivity(new Intent("android.intent.action.ZBS")); //started through the intent filter action
    }

    private void selectRadioIslam() {
        startActivity(new Intent("android.intent.action.RADIOISLAM"));
    }
}

/*
 * Lets the user pick a date and a 24-hour time and hands them back to the calling activity.
 * initComponents wires the two buttons: the define button returns the picked values as extras, and
 * the cancel button returns an empty intent. Every way of leaving the screen goes through
 * cancelar(), including pause, stop, destroy and the back key.
 */
package com.zalderio.fertagus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class SetDateTime extends Activity
{

	private DatePicker datePicker;
	private TimePicker timePicker;

	private Button definir;

	private Button cancelar;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{

		super.onCreate( savedInstanceState );
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		setContentView( R.layout.dialog3 );

		initComponents();

	}

	private void initComponents()
	{

		definir = findViewById( R.id.definir_tempo );
		cancelar = findViewById( R.id.cancelar );
		timePicker = findViewById( R.id.time_picker );
		timePicker.setIs24HourView( true );
		datePicker = findViewById( R.id.date_picker );

		// get current time
		Calendar now = Calendar.getInstance();

		// The time picker starts at the current hour and minute; the date picker keeps its own
		// starting date.
		timePicker.setCurrentHour( now.get( Calendar.HOUR_OF_DAY ) );
		timePicker.setCurrentMinute( now.get( Calendar.MINUTE ) );

		definir.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{

				finishDialog( v );
			}

		} );

		cancelar.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{

				SetDateTime.this.cancelar( v );
			}

		} );

	}

	public void finishDialog( View v )
	{

		Intent returnIntent = new Intent();
		// Extras HORA 0 to 23, MINUTO 0 to 59, ANO, MES and DIA; MES comes from
		// DatePicker.getMonth, so January is 0.
		returnIntent.putExtra( "HORA", timePicker.getCurrentHour() );
		returnIntent.putExtra( "MINUTO", timePicker.getCurrentMinute() );
		returnIntent.putExtra( "ANO", datePicker.getYear() );
              returnIntent.putExtra( "MES", datePicker.getMonth() );
              returnIntent.putExtra( "DIA", datePicker.getDayOfMonth() );
		// The picked values travel with RESULT_CANCELED, while cancelar sends RESULT_OK with no
		// extras, so the caller tells the two apart by this code.
		setResult( RESULT_CANCELED, returnIntent );
		finish();

	}

      public void cancelar( View v )
      {

               Intent returnIntent = new Intent();
		setResult( RESULT_OK, returnIntent );
		finish();

      }
       
   	/**
   	 * No-argument form used by the lifecycle methods and the back key.
   	 */
   	public void cancelar()
   	{
   	       Intent returnIntent = new Intent();
   		setResult( RESULT_OK, returnIntent );
   		finish();
   	}


	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen in any way finishes it through cancelar.
		cancelar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		cancelar();
	}
	
	// Sempre que for preciso devemos cancelar
    @Override
    public void onBackPressed() {

    	// super is not called; cancelar finishes the activity itself.
    	cancelar();
    }
}

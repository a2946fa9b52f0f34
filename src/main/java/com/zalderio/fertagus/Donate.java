/*
 * Shows a donation screen whose OK button closes the activity and whose donate button only shows
 * an alert with the erro_in_app text. onActivityResult sets setiab to false for any request or
 * result code.
 */
package com.zalderio.fertagus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Donate extends Activity
{

	String p1 = "PUBLIC_KEY_PART_1_PLACEHOLDER";
	String p2 = "PUBLIC_KEY_PART_2_PLACEHOLDER";

	// SKU do produto de doação
	static final String SKU_PREMIUM = "donate";

	static final int RC_REQUEST = 10001;

	// Does the user have the premium upgrade?
	boolean mIsPremium = false;
	boolean setiab = false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fertagus_donate);

		// Fecha a activity não havendo mais acão
		((Button) findViewById(R.id.ok)).setOnClickListener(fecha);

		// Botão de doação
		((Button) findViewById(R.id.donate)).setOnClickListener(donatelistener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		{
			setiab = false;
		}
	}

	View.OnClickListener donatelistener = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			// No purchase starts here; the only result is the dialog built by alert.
			alert(getResources().getString(R.string.erro_in_app));
		}
	};

	// fecha a activity
	View.OnClickListener fecha = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};

	void alert(String message)
	{
		android.app.AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// A null listener means tapping OK just closes the dialog.
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	@Override
	public void onDestroy()
	{
		// Only calls the parent, so nothing extra is released here.
		super.onDestroy();
	}
}

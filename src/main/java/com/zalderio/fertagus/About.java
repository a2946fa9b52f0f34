package com.zalderio.fertagus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Ecran "Sobre": uma breve descrição do que a aplicação faz.
 */
public class About extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
	}
}

/*
 * Reacts to the origin spinner by rebuilding the destination spinner with the stations after the
 * chosen origin. The station list comes from the trip's direction, set beforehand by
 * Spinner1CustomListener, and a new adapter is built on each selection.
 */
package com.zalderio.fertagus;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class Spinner2CustomListener implements AdapterView.OnItemSelectedListener
{
	// reference to the destination spinner
	private Spinner	estDestino;
	
	private Viagem viagem;
	
	private Activity activity;
	
	private ArrayAdapter<String> aEstSetLis;
	
	public Spinner2CustomListener( Activity activity, Spinner estacaoDestino, Viagem viagem )
	{
		// store the reference
		estDestino = estacaoDestino;
		this.viagem = viagem;
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
	{
		
		int pos = parent.getSelectedItemPosition();
		preencheEstacoes( pos );
		
	}
	
	private void preencheEstacoes( int pos )
	{
			
		// Direction 0 uses getSetLis and 1 uses getLisSet, the same mapping Spinner1CustomListener
		// uses for the origin list; any other value leaves the destination spinner unchanged.
		switch ( viagem.getSentido() )
		{
			case 0:  
				aEstSetLis = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, removeEstacoes( viagem.getSetLis(), pos ));
				aEstSetLis.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
				estDestino.setAdapter( aEstSetLis );
				break;
			case 1:
				aEstSetLis = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, removeEstacoes( viagem.getLisSet(), pos ));
				aEstSetLis.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
				estDestino.setAdapter( aEstSetLis );
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public void onNothingSelected( AdapterView<?> parent )
	{
		
		// Do nothing
	}
	
	public List<String> removeEstacoes( List<String> est, int pos )
	{
		List<String> estList = new ArrayList<String>();
		
		// Keeps only the entries after pos: with [A, B, C, D] and pos 1 the result is [C, D];
		// because the origin list omits the last station, the result has at least one entry.
		for ( int x = pos +1; x < est.size(); x++ )
		{
			estList.add( est.get( x ) );
		}
		
		return estList;
	}
	
}

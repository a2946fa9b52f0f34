/*
 * Reacts to the direction spinner: the selected position is stored as the trip's direction and
 * picks which station list fills the origin spinner. Both lists are copied once in the constructor
 * without their last station, so the last stop of each direction never appears as an origin.
 */
package com.zalderio.fertagus;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class Spinner1CustomListener implements AdapterView.OnItemSelectedListener
{
	// refference to Spinner 2
	private Spinner	estOrigem;
	private Viagem viagem;
	private ArrayAdapter<String> aEstSetLis;
	private ArrayAdapter<String> aEstLisSet;
	private List<String> estLisSet;
	private List<String> estSetLis;
	
	public Spinner1CustomListener( Activity activity,
			Spinner estacaoOrigem, Spinner estacaoDestino, Viagem viagem )
	{
		
		// store the reference to Spinner 2
		estOrigem = estacaoOrigem;
		// These are new lists, so later changes to the trip's lists do not reach the adapters.
		estLisSet = removeEstacoes( viagem.getLisSet() );
		estSetLis = removeEstacoes( viagem.getSetLis() );
		this.viagem = viagem;
		aEstSetLis = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, estSetLis );
		aEstSetLis
		    .setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		aEstLisSet = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, estLisSet );
		aEstLisSet
		.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
	{
		
		int pos = parent.getSelectedItemPosition();
		// Position 0 selects the SetLis list and 1 the LisSet list; Spinner2CustomListener reads
		// this value to build the destination list.
		viagem.setSentido( pos );
		preencheEstacoes( pos );
		
	}
	
	private void preencheEstacoes( int pos )
	{
		
		// Any other position leaves the origin spinner's adapter as it was.
		switch ( pos )
		{
			case 0:
				estOrigem.setAdapter( aEstSetLis );
				break;
			case 1:
				estOrigem.setAdapter( aEstLisSet );
				break;
		}
		
	}
	
	@Override
	public void onNothingSelected( AdapterView<?> parent )
	{
		
		// Do nothing
	}
	
	public List<String> removeEstacoes( List<String> est )
	{
		List<String> estList = new ArrayList<String>();
		
		// Stops one short of the end: [A, B, C] gives [A, B], and an empty or one-item list gives
		// an empty list.
		for ( int x = 0; x < est.size() - 1; x++ )
		{
			estList.add( est.get( x ) );
		}
		
		return estList;
	}
	
}

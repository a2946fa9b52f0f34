/*
 * Holds the ordered station names for each direction of travel. VerHorarios's findIndex uses them
 * to turn a station name into a timetable column number. The two lists hold the same 14 stations
 * in reverse order and are filled by the constructor. The getters return the lists themselves, so
 * a caller's changes are seen by every later lookup.
 */
package com.zalderio.fertagus;

import java.util.ArrayList;
import java.util.List;

public class Viagem {
	private int sentido = 0;
	/**
	 * Index i matches column i of the Setúbal-to-Lisbon timetables, which initList sizes to 14
	 * columns.
	 */
	private List<String> estSetLis = new ArrayList<String>();
	private List<String> estLisSet = new ArrayList<String>();
	
	public Viagem() {
		preencheListasEstacoes();	
	}
	
	public List getSetLis() {
	 return estSetLis;	
	}
	
	public List getLisSet() {
		 return estLisSet;	
		}	
	
	public int getSentido() {
		return sentido;
	}
	
	public void setSentido(int novoSentido) {
		sentido = novoSentido;
	}
	

	  /**
	   * The order matters because findIndex's result is used directly as a column number, so
	   * inserting or reordering a station shifts every column.
	   */
	  private void preencheListasEstacoes() {
	  	estSetLis.add("Setúbal");
	    estSetLis.add("Palmela");
	  	estSetLis.add("Venda do Alcaide");
	  	estSetLis.add("Pinhal Novo");
	  	estSetLis.add("Penalva");
	  	estSetLis.add("Coina");
	  	estSetLis.add("Fogueteiro");
	  	estSetLis.add("Foros de Amora");
	  	estSetLis.add("Corroios");
	  	estSetLis.add("Pragal");
	  	estSetLis.add("Campolide");
	  	estSetLis.add("Sete-Rios");
	  	estSetLis.add("Entre-Campos");
	  	estSetLis.add("Roma - Areeiro");
	  	
	  	estLisSet.add("Roma - Areeiro");
	  	estLisSet.add("Entre-Campos"); 
	  	estLisSet.add("Sete-Rios");
	  	estLisSet.add("Campolide");
	  	estLisSet.add("Pragal");
	  	estLisSet.add("Corroios");
	  	estLisSet.add("Foros de Amora");
	  	estLisSet.add("Fogueteiro");
	  	estLisSet.add("Coina");
	  	estLisSet.add("Penalva");
	  	estLisSet.add("Pinhal Novo");
	  	estLisSet.add("Venda do Alcaide");
	  	estLisSet.add("Palmela");
	  	estLisSet.add("Setúbal");
	  }
}

/*
 * Classifies a calendar date as a weekday, a Saturday or a listed holiday, so that VerHorarios can
 * pick which timetable applies. Holidays are matched by exact text against keys that
 * getHorariosFuncDia builds as day, dash, then month, with January as 1. The holiday list is
 * filled only in the constructor.
 */
package com.zalderio.fertagus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ValidaWeekday {
	
	/**
	 * Entries are day-month with no leading zeros, so 1 May is "1-5" and a key such as "01-05"
	 * would not match.
	 */
	private ArrayList<String> listFeriados = new ArrayList<String>();

	public ValidaWeekday() {
		listFeriados.add("1-1");
		listFeriados.add("14-4");
		listFeriados.add("16-4");
		listFeriados.add("25-4");
		listFeriados.add("1-5");
		listFeriados.add("10-6");
		listFeriados.add("15-6");
		listFeriados.add("15-8");
		listFeriados.add("5-10");
		listFeriados.add("1-11");
		listFeriados.add("1-12");
		listFeriados.add("8-12");
		listFeriados.add("25-12");
	}
	
	// Retorna o nome do mes em português, se não poder retorna string = ""
    private String getMonth(Calendar c)
    {
        // Calendar.MONTH counts from 0, so adding 1 maps January to case 1. Any other value falls
        // through to the empty string.
        switch (c.get(Calendar.MONTH) + 1) {
        case 1: return "Janeiro";
        case 2: return "Fevereiro";
        case 3: return "Mar\u851e";
        case 4: return "Abril";
        case 5: return "Maio";
        case 6: return "Junho";
        case 7: return "Julho";
        case 8: return "Agosto";
        case 9: return "Setembro";
        case 10: return "Outubro";
        case 11: return "Novembro";
        case 12: return "Dezembro";
        }
        return "";
    }
    
    private String dataFormatada() {
    	Date d = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    	
    	return sdf.format(d);
    }
	
    public boolean isWeekDay(Calendar c) {
    	
        // This is true for Monday through Friday even on holidays, which is why getHorariosFuncDia
        // checks isFeriado first.
        if ((c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)&&(c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
   	    return true;
        }
        
    	    return false;
    }
    
    public boolean isSaturday(Calendar c) {
    	if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) 
    		return true;
    	
    	return false;
    }
    
    /**
     * This reads the device's current time, not a passed date.
     */
    public boolean isSunday() {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(TimeZone.getDefault());
    
    
    	if (cal.get(Calendar.DAY_OF_WEEK) ==Calendar.SUNDAY) 
    		return true;
    	
    	return false;
    }
    
    /**
     * This is a linear, case-sensitive exact match. A null argument throws NullPointerException at
     * equals.
     */
    public boolean isFeriado(String dataHoje) {
    	for (String dataFeriado: listFeriados) 
    		if (dataHoje.equals(dataFeriado)) 
    			return true;
    	
    	return false;
    }

}

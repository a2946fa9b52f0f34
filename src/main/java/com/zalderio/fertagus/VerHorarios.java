package com.zalderio.fertagus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VerHorarios extends AppCompatActivity {
    /**
     * Each timetable list holds 14 columns, one per station in the matching Viagem list order. Row
     * r of column i is the time train r reaches station i, or "-" where it does not stop there.
     */
    private ArrayList LSWD; // lisboa - setubal
    private ArrayList LSNWD;    // fim de semana / feriado
    private ArrayList SLWD; // setubal - lisboa
    private ArrayList SLNWDSA; // sabado
    private ArrayList SLNWDDO; // domingo / feriado
    private ArrayList SLNWDFE;
    private Viagem viagem;
    private String textoOrigem;
    private String textoDestino;
    private TableLayout tabela;
    private ArrayList<String> tempcheg;
    private ArrayList<String> temppart;
    private TextView horaActual;
    private TextView textoViagem;
    private String comboios;
    private int show; 
    private int conta;
    private String dateIntent;
    private Date dataOficial;
    private ValidaWeekday vwd;
    private int direcao;
    private TableLayout linhaHorarioTableLayout;
    private ProgressDialog pd;
    private boolean ocultar= false;
   
    
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultados2);
         
        pd = ProgressDialog.show(this, "Fertagus", "A processar horários", true, false, null);
        
        show = 0;
        conta = 0;
        
        vwd = new ValidaWeekday();
        
        String partidaH = "Hora de Partida";
        String chegadaH = "Hora de Chegada";
        
        
        comboios = "Próximos Comboios";
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

		
		
		if (Locale.getDefault().getLanguage().equals("en")) {
			partidaH = "Departure Time";
			chegadaH = "Arrival Time";
			comboios = "Next Trains";
		}
		
		
		
        initComponents();
        initHorarios();
        startTimerThread();
        	
        // A dia of -1 means the current (or intent) date and time, with the after-midnight rule
        // applied. A dia of 1 asks for the next day from 4:00.
        List l = trataPedido(direcao, findIndex(textoOrigem), findIndex(textoDestino), -1, dateIntent);
        processaResultados(l);	
        // make header row
        makeLinhaHorario(partidaH, chegadaH);
        
        for (int i = 0; i < temppart.size();i++) {
	      makeLinhaHorario(temppart.get(i)+" H" , tempcheg.get(i)+" H");
	    }
	    
       // Se os comboios de hoje foram lidos correctamente entao 
       //   - le os comboios do dia seguinte
       if ( (l != null)  ) {	// 1º pedido nao foi nulo / erro
    	   		      // When fewer than 5 trains are left today, up to 6 next-day trains are
    	   		      // added. processaResultados replaces temppart and tempcheg, so from here on
    	   		      // they hold next-day times.
    	   		      if ( temppart.size() < 5) {	// Se tiver menos de 5 comboios para mostrar

    	   		            l = trataPedido(direcao, findIndex(textoOrigem), findIndex(textoDestino),1, dateIntent);    	 
    	   		            processaResultados(l);
    	   		            // mostra no maximo 6 comboios do dia seguinte
    						int contador =0;	
    						
    				 		if (temppart.size() < 6) contador = temppart.size();
    				 					else contador = 6;
    	  				
    						for (int i = 0; i < contador; i++) {
    				 	      makeLinhaHorario(temppart.get(i)+" H" , tempcheg.get(i)+" H");
    	  		    	    }
       }             
       		
             }		
       
       pd.dismiss();
  }   // fim Oncreate
        
     /**
      * Index 0 of l holds departures and index 1 holds arrivals. Both are parallel lists of equal
      * length built by getHorarios.
      */
     private void processaResultados(List l) {
    	 if (l != null) { 
    		 temppart = (ArrayList<String>) l.get(0);
    	     tempcheg = (ArrayList<String>) l.get(1);
    	 }
    	 else {	// Se falha na leitura de dados adiciona "ERRO" para aparecer na tabela
    		 temppart.add("ERRO");
    		 tempcheg.add("ERRO");
    		 
    	 }
     }
     
    
    protected void onResume() {
	    super.onResume();
	    tabela = findViewById(R.id.tabela);
	    LinearLayout.LayoutParams params = 
		            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	  
	    	params.gravity = Gravity.CENTER;
		    	
		    tabela.setLayoutParams(params);
	    
	    // altera largura para o tamanho do ecran do telemovel
	    WindowManager w = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    w.getDefaultDisplay().getMetrics(metrics);
	    if (metrics.widthPixels > 650) {	// Se o ecran for largo
	    	LinearLayout.LayoutParams params2 = 
	    			new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		  
		  // For example, a 1080 px wide screen gives a 980 px table.
		  params2.width = metrics.widthPixels - 100;		// tira 100px
		  params2.gravity = Gravity.CENTER;
		    	
		    tabela.setLayoutParams(params2);
	    	
	    	}
	    
	      }
    
    private void initComponents() {
    	horaActual = findViewById(R.id.hora_actual_vh);
    	Bundle extras = getIntent().getExtras();
        textoOrigem = extras.getString("ORIGEM");
        textoDestino = extras.getString("DESTINO");
        direcao = extras.getInt("SENTIDO_VIAGEM");
        // The DATE extra must be present. An empty string means "use the live clock". Anything
        // longer is parsed by trataDataIntent.
        dateIntent = (String) extras.get("DATE");
        
        if (dateIntent.length() > 0 ) {
        	 dataOficial = trataDataIntent(); 	// retorna a data que vem do intent
        }
        
		textoViagem = findViewById(R.id.textoViagem);
		textoViagem.setText(comboios+"\n"+"("+textoOrigem+" - "+textoDestino+")");
    	
    	linhaHorarioTableLayout = findViewById(R.id.linhaHorarioLayout);
    	
    	viagem = new Viagem();
	}
    
    
     public void initHorarios(){
    	SLWD = new ArrayList();
    	SLNWDSA = new ArrayList();
    	SLNWDDO = new ArrayList();

    	LSWD = new ArrayList(); 
    	LSNWD = new ArrayList();
  
    	initList(SLWD);
    	preencheList(SLWD, "setubal_lisboa_wd.txt");
    	
    	initList(SLNWDSA);                           
    	preencheList(SLNWDSA, "setubal_lisboa_nwd_sa.txt");
    	
    	initList(SLNWDDO);                           
    	preencheList(SLNWDDO, "setubal_lisboa_nwd_do.txt");
    	
    	initList(LSWD);
    	preencheList(LSWD, "lisboa_setubal_wd.txt");
    	

    	initList(LSNWD);
    	preencheList(LSNWD, "lisboa_setubal_nwd.txt");
    	
    }
    
    /**
     * Every list gets 14 empty columns, one per station. preencheList indexes them directly, so
     * this count must match the number of stations in Viagem.
     */
    private static void initList(ArrayList l) {
    	for ( int i = 0; i < 14; i++)  l.add(new ArrayList());
    	
    }
    
    /**
     * File format: one time per line. Consecutive lines fill columns 0, 1, 2… in station order,
     * and a "STOP" line starts the next train at column 0. A train may have at most 14 lines
     * before its STOP.
     */
    private void preencheList(ArrayList l, String fileName) {
    	BufferedReader b = null;
    	try {
			 b  = new BufferedReader ( new InputStreamReader (getAssets().open(fileName)) );
		} catch (IOException e) {
			// nothing
		}
    	
    	try {
        	int c = 0;
    		while (true) {
        	String s = b.readLine();
        	if (s == null) {
        		b.close();
        		return;
        	}
        	
        	// "STOP" recomeça a partir da primeira coluna
        	if ( s.trim().equals("STOP")) {
        		c = 0;
        		continue;
        	}
        	
        	    ((ArrayList) l.get(c)).add(s.trim());
        	    c++;
        	
            }
         } catch (IOException ex) {
         // nothing        
        } 	
    }
    
    /**
     * The extras argument only decides whether dataOficial replaces the current time. Returns
     * [departures, arrivals] from getHorarios.
     */
    public List trataPedido(int direcao, int origem, int destino, int dia, String extras) {    
    	
    	ArrayList m = null;
    	
        Date finale = new Date();
    	if (extras.length() > 0) finale = dataOficial;   // Se extras vem com o length > 0 usa a data do intent
    	
         // Para o dia seguinte ajusta a data para +1 dia as 4:00
         Calendar c = Calendar.getInstance();    
         // The device's time zone, so the 4:00 set below and the day checks are local.
         c.setTimeZone(TimeZone.getDefault());
            	c.setTime(finale);
            	
            	if (dia > 0) { 
            			c.add(Calendar.DATE, 1);
            			c.set(Calendar.HOUR_OF_DAY, 4);
            			c.set(Calendar.MINUTE, 0);
            			}
        
       	boolean lerdados = false;	 
       	// lerdados is set to true unconditionally, so the body runs exactly once.
       	while (!lerdados) {  
    	   	m = getHorariosFuncDia(c, direcao);
    	    	
          			// Between 0:00 and 3:00 (of the intent's date when there is one, else of now),
          			// the previous day's timetable is used, because its late trains run past
          			// midnight. If that day's last train at the origin is "-" or already gone, c
          			// moves back to the original date at 4:00. For example, at 1:30 on the 10th,
          			// the 9th's table is checked, and if its last train has left, c becomes the
          			// 10th at 4:00.
          			if ( (upperTreshold("0:00")) && (!upperTreshold("3:00")) && (dia < 0))
           	{
         			c.add(Calendar.DATE, -1); // de madrugada usa os horarios do dia anterior
         					
         			m = getHorariosFuncDia(c, direcao);
         					
     				// se o ultimo horario for um traco ou ja tiver passado, passa para o dia seguinte as 4:00
         					
         			String ultimoHorario = getLastElement(m, origem);
         					 if (ultimoHorario.equals("-")) {
         		                     c.set(Calendar.HOUR_OF_DAY, 4);
       	        		               c.set(Calendar.MINUTE, 00);
       	        			       c.add(Calendar.DATE, 1);
      	
       	        			   m = getHorariosFuncDia(c, direcao); // le o primeiro comboio + tarde
         					 
         					 }
         					 else if (upperTreshold(ultimoHorario)) {
         						     c.set(Calendar.HOUR_OF_DAY, 4);
       	        		             c.set(Calendar.MINUTE, 00);
       	        			     c.add(Calendar.DATE, 1);
      	
       	        			    m = getHorariosFuncDia(c, direcao);
         					 }
           				}
     				
            			lerdados = true;  
       	   }

      
        //confirma quais os comboios acima da hora de partida
       return getHorarios(m, origem, destino, c); 	// retorna listas de partida / chegada
    }
    
    /**
     * Returns the last row of the column. The column must not be empty.
     */
    private String getLastElement(List list, int column)
    {
        ArrayList col = (ArrayList) list.get(column);
        
       return (String) col.get(col.size() - 1);
    }
    
    /**
     * Expects "H:mm". Returns true when the current wall-clock time, or the intent's date when
     * there is one, is at or after that time on the same day.
     */
    private boolean upperTreshold(String t) {
    	
    	Date d  = new Date();
    	Date timeToCompare = new Date();
    	if (dateIntent.length() > 0) { d = dataOficial; timeToCompare.setTime(d.getTime()); }
    	
    	String[] data = t.split(":");
    	int hora = Integer.parseInt(data[0]);
    	int min  = Integer.parseInt(data[1]);
    	
    	timeToCompare.setHours(hora);
    	timeToCompare.setMinutes(min);
    	
    	if (d.after(timeToCompare)||d.equals(timeToCompare)) 
    		return true;
    	else
    		return false;
    }
  
    /**
     * The holiday check comes first, so a holiday on a weekday uses the Sunday/holiday timetable.
     * direcao 0 is Setúbal to Lisboa. The other direction shares one non-weekday list for Saturday
     * and Sunday.
     */
    private ArrayList getHorariosFuncDia(Calendar c, int direcao) {
	   
           int mes,dia;
        String currentDate = null;
           
           dia = c.get(Calendar.DAY_OF_MONTH);
           mes = c.get(Calendar.MONTH);
           mes = mes+1;    // derivado q o mes 0 e janeiro
           
           currentDate = dia+"-"+mes;
            
            if (vwd.isFeriado(currentDate)) {  
            	if (direcao == 0) 
            		return SLNWDDO; 
            		else             		
            		return LSNWD;  
            	} 
           
           if (vwd.isWeekDay(c)) {
           	if (direcao == 0) 
         		return SLWD; 
         		else             		
         		return LSWD; 
           }
           else if (vwd.isSaturday(c)) {  
        	  	if (direcao == 0) 
        	   		return SLNWDSA; 
        	   		else             		
        	   		return LSNWD;  
        	   }
           else  {
           		if (direcao == 0) 
        	   		return SLNWDDO; 
        	   		else             		
        	       	return LSNWD;  
        	   } 
         
           }
      
    // retorna o index numa lista de horarios
	private int findIndex(String texto) {
		ArrayList temp;
		if (direcao == 0) temp = (ArrayList) viagem.getSetLis();
    	else  temp = (ArrayList) viagem.getLisSet();
    	
    	for (int i = 0; i < temp.size(); i++) {
    		if (((String) temp.get(i)).equalsIgnoreCase(texto))
    			return i;
    	}
		   return -1;
	} 
    
	private void startTimerThread() {
		final Handler handler = new Handler();

		// A background thread refreshes the clock roughly once per second. The text is posted
		// through a Handler created on the UI thread, because views may only be touched there. The
		// loop ends once the activity is destroyed.
		Runnable timer = new Runnable() {
			private long startTime = System.currentTimeMillis();

			@Override
			public void run() {

				while (!isDestroyed()) {
					try {
						Thread.sleep(950);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// actualiza a textView no thread da UI
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							 horaActual.setText(getTime());							
						}
					});
				}
			}
		};

		new Thread(timer).start();
		
	}
	
	private String getTime() {
		Date d = new Date();
		// se dateIntent tiver length usa a data do intent
		if ((dateIntent.length()) > 0)
			d = dataOficial;
		SimpleDateFormat t = new SimpleDateFormat("dd / MM / yyyy -  HH:mm:ss");
		return t.format(d)+" H";
	}
	
	private void makeLinhaHorario(String part, String cheg) {
    	
    	View linhaView = ((LayoutInflater) this.getSystemService(
    		    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.linha_horario_view, null);
    	 
    	TextView horaPartida = linhaView.findViewById(R.id.newTextoPartida);
    	TextView horaChegada = linhaView.findViewById(R.id.newTextoChegada);
		
    	horaPartida.setText(part);
		horaChegada.setText(cheg);
        
		linhaHorarioTableLayout.addView(linhaView);
    }
    
	private void showToast(String texto) {
    	Toast t = Toast.makeText(getBaseContext(), texto, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
		t.show();
    }
	
    /**
     * Finds the first non-"-" departure at pos1 that is not earlier than c's time, then returns
     * every later row with a departure. Each arrival is taken from the same row at pos2. If no
     * train qualifies, index stays at size and both lists are empty.
     */
    public List getHorarios(ArrayList m, int pos1, int pos2, Calendar c) {
    	ArrayList<String> tempPart = new ArrayList<String>();    	// tempo de partida final
   		ArrayList<String> tempArri = new ArrayList<String>();	// tempo de chegada final
   		
   		List res = new ArrayList();
   		    res.add(tempPart);
   		    res.add(tempArri);

    	ArrayList<String> comboios1 = (ArrayList<String>) m.get(pos1);
    	ArrayList<String> comboios2 = (ArrayList<String>) m.get(pos2);

    	int index = comboios1.size(); 			// evitar erros onde nao encontre nenhum comboio acima da hora do dia final
    	
    	// determina o proximo comboio a partir da hora indicada
        for (int i = 0; i < comboios1.size(); i++) {
       	    String horario = comboios1.get(i);
       	    if ( !(horario.trim().equals("-")) ) {		// ignora horas com um traco "-"
       	    	if (validaTempo(horario, c)) {
       	    		index = i;
       	    		break;
       			      }
       	    	}
      	  }
        
      for (int x = index; x < comboios1.size(); x++) {	// evitar comboios com traco
    	  String horarioTrace = comboios1.get(x);
    	  if ( !(horarioTrace.trim().equals("-")) ) {
    		  tempPart.add(comboios1.get(x));				// horários de partida finais
    		  tempArri.add(comboios2.get(x));				// horários de chegada finais
    	  }  
    	  }
	   
      return res;
    }

	/**
	 * Compares the train's time, placed on c's date, with c. From 3:00, a train before 3:00 counts
	 * because it leaves after midnight: clock 22:40 with a 0:15 train gives true. Other trains
	 * count from 3:00 if they are at or after the clock. Before 3:00, only trains before 3:00
	 * count: clock 1:00 with a 6:00 train gives false.
	 */
	public boolean validaTempo(String comboio, Calendar data) {

		// manuseamento dos dados do comboio a comparar
		String[] dados = comboio.split(":");
		int hora = Integer.parseInt(dados[0]);
		int min = Integer.parseInt(dados[1]);

		// manuseamento do data
		int horaRelogio = data.getTime().getHours();

		// criação de data max = hora + minutos a analisar
		Date max = data.getTime();
		max.setHours(hora);
		max.setMinutes(min);
		
		if  ( (hora < 3) && (horaRelogio >= 3) ) {
			if (max.before(data.getTime())||(max.equals(data.getTime())))
					return true;
		}
		else if (horaRelogio >= 3) {	// hora >=3h do relogio
			if (max.after(data.getTime())||max.equals(data.getTime())) 
				return true;
		}
		else if (hora < 3) { 		// hora <3h do relogio
			if (max.after(data.getTime())||max.equals(data.getTime())) 
				return true;	
		}
		return false;
	}
	
    
    protected void onStop() {
    	super.onStop();
    	
    }
   
    protected void onPause() {
    	super.onPause();
    	// define a null
    	viagem = null;
    	tempcheg = null;
    	temppart = null;
    	
    }
    
    /**
     * dateIntent holds five colon-separated integers: year, month, day, hour, minute. The month
     * goes straight into Calendar.MONTH, so it is zero-based. Seconds are zeroed, and milliseconds
     * keep the current value.
     */
    private Date trataDataIntent() {
    	Calendar cal = Calendar.getInstance();
    	cal.get(Calendar.HOUR);

    	String[] data = dateIntent.split(":");
    	
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE,Integer.parseInt(data[4]));
        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(data[3]));
        cal.set(Calendar.DATE, Integer.parseInt(data[2]));
        cal.set(Calendar.MONTH, Integer.parseInt(data[1]));
        cal.set(Calendar.YEAR, Integer.parseInt(data[0]));

        return cal.getTime();
    }
    
    private void setOcultar() {
    	ocultar = true;
    	return;
    }
   
    private CharSequence[] getCharSequence() {
    	
    	CharSequence i1[] = {"Não mostrar novamente"};
    	CharSequence i2[] = {"Don't show again"};
    	
		if (Locale.getDefault().getLanguage().equals("en")) 
    		return i2;
		
		return i1;
    }
    
    @Override public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu_back, menu);
    	return true;
    	
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       int id = item.getItemId();
       
       if (id == R.id.voltar) {
          finish();
          
          return true;
       }

       return super.onOptionsItemSelected(item);
    }
    
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
    
    }

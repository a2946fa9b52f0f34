/*
 * Lets the user pick a route in three linked spinners and opens the timetable screen with the
 * chosen origin, destination, direction and an optional planned date. A background thread wakes
 * about every 950 ms and posts to the main thread an update of the clock label. The label shows
 * either the live time or the date returned by SetDateTime, chosen by the currentSource flag.
 * onActivityResult sets that flag together with the dateIntent string sent to VerHorarios, and the
 * menurepor item, onPause and initComponents reset both to live time. The options menu also opens
 * the nearest-station screen once location permission is held, plus share, donation, about and
 * store links, while onResume sizes the table to the screen.
 */
package com.zalderio.fertagus;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FertagusActivity extends AppCompatActivity {
	private boolean			   deuErroAoIniciar;
	private Spinner             spinner1, spinner2, spinner3;
	private Button verHorarios;
	private Viagem viagem;
	private TextView horaActual;
	/**
	 * postedDate is the formatted planned date shown while currentSource is false; dateIntent is
	 * "ano:mes:dia:hora:minuto" for a planned trip, or an empty string meaning the current time.
	 */
	private  String postedDate,dateIntent;
	/**
	 * True makes the timer show the live clock; false makes it show postedDate.
	 */
	private  boolean currentSource;
	private TableLayout tabela;
	/**
	 * Kept as a field so the button listeners created in LancaDoacao can dismiss the same popup.
	 */
	private  PopupWindow mpopup;


    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        // The layout must be set before initComponents, since every findViewById there looks up
        // views in it.
        setContentView(R.layout.pesquisa3);  
       
        
        /*
         * Responsável por fazer a lamada à classe criada, e que exibe a nota de
         * rodapé da aplicação
         */
        SimpleEula eula = new SimpleEula(this);
		eula.show();

		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		// viagem must exist before initComponents, because the spinner listeners get this same
		// object and the timetable button later reads its direction from it.
		viagem = new Viagem();
		initComponents();
		// The timer starts after initComponents, since its posted updates write to horaActual and
		// read currentSource and postedDate, which initComponents sets.
		startTimerThread();
		
		// para sinalizar se algo correu mal ao iniciar!
			   	    	   
		
		 deuErroAoIniciar = false;


	}


	public void LancaDoacao(){
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		View view = inflater.inflate(R.layout.janelacompra,null);

		// The popup wraps its content and is focusable (last argument true), so it takes touch and
		// back events until one of its buttons dismisses it.
		mpopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mpopup.setAnimationStyle(android.R.style.Animation_Activity);
		mpopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		TextView titulo = (TextView) view.findViewById(R.id.textView1);
		TextView mensagem = (TextView) view.findViewById(R.id.textView2);
		Button btcomprar = (Button) view.findViewById(R.id.buttoncomprar);
		titulo.setText("Todas as funcionalidades somente por 0.75€");
		mensagem.setText("Tenha acesso às funcionalidades de consultar horários futuros, estação mais próxima e consulta dos valores de tarifas Fertagus e SulFertagus, somente por 0.75€");
		btcomprar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The buy button reads the device's ANDROID_ID through getId and then closes the
				// popup.
				getId();
				mpopup.dismiss();
			}
		});



		Button btcancelar = (Button) view.findViewById(R.id.buttoncancelar);
		btcancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopup.dismiss();
			}
		});


	}


	/*
     * Actualiza periodicamente a data e hora mostradas.
     */
	private void startTimerThread(){
        // The Handler is created on the main thread in onCreate, so runnables posted to it run on
        // the UI thread, the only thread allowed to change horaActual.
        final Handler  handler  =  new  Handler();
        final Runnable timerRunnable  =  new  Runnable() {
                public void run() {
                    // The loop ends once the activity is destroyed. An interrupt only prints the
                    // stack trace, and the loop then carries on.
                    while  ( !isDestroyed() )  {
                        try  {
                        	// A sleep a little under one second lets the seconds field change on
                        	// about every tick.
                        	Thread.sleep(950);
                        }  catch  (InterruptedException e)  {
                        	e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                            	// This runs on the UI thread, the same thread where the menu,
                            	// onActivityResult and onPause change currentSource and
                            	// postedDate.
                            	if(currentSource)                                   	
                                	horaActual.setText(getTime());
                                else
                                	horaActual.setText(postedDate );

                            }
                        });
                    }
                }
            };

            // Start the Thread
            new Thread(timerRunnable).start();

	}

    /*
     * Cria o menu e fornece as respectivas opcoes ao utlizador
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.teste_fertagus, menu);
    	return true;
    }
    
    /*
     * Accoes efectuadas ao sercolhida uma determinada opcao do menu quando
     * o botao menu do equipamento eh pressionado
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	Intent intent;
    	/*
    	 * Switch que permite efectuar alguns "clicks" mais uteis ao utilizador
    	 */
        switch(item.getItemId()){ 
            case R.id.menuproximo:  
            	// If fine location is missing, a request is issued. The request is asynchronous, so
            	// EstacaoProxima is started by onRequestPermissionsResult once it is granted.
            	if(ContextCompat.checkSelfPermission(FertagusActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// Request code 200 is the value onRequestPermissionsResult checks before
					// opening EstacaoProxima.
					ActivityCompat.requestPermissions(FertagusActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);

				}
            	else if(ContextCompat.checkSelfPermission(FertagusActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(FertagusActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
					intent = new Intent(this, EstacaoProxima.class );
					startActivity(intent);
				}
				else
					Toast.makeText(this,"Funcionalidade temporariamente desactivada", Toast.LENGTH_LONG).show();

         		return true;	
            case R.id.menurepor:  
            	// Returns the clock to live time; the empty dateIntent makes the next timetable
            	// request use the current time.
            	currentSource = true;     
            	dateIntent = "";		
          		return true;	
            case R.id.menuplanear:
            	Intent i = new Intent(this, SetDateTime.class);
        		// Request code 0; onActivityResult does not test the request code, only that the
        		// result code is 0 and data came back.
        		startActivityForResult(i, 0);
            	return true;
            case R.id.share_facebook:
            	 final Intent shareIntent= new Intent(android.content.Intent.ACTION_SEND); 
                 shareIntent.setType("text/plain");
                 shareIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
                 shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.hello)+" "+getResources().getString(R.string.app_name));
                  // The chooser gets an empty title and lists every app that accepts plain text.
                  startActivity(Intent.createChooser(shareIntent, ""));  
            	
            	  return true;
            	                
            case R.id.coins:
            	Intent j = new Intent(this, Donate.class );
    			startActivity(j);             
            	
            	return true;
            case R.id.menuinfo:
	            	Intent sl = new Intent(this, About.class );
	    			startActivity(sl);
	 
            	  return true;
            case R.id.menumoreapp:
               	try {
        			// If no app handles the market scheme, the exception is swallowed and the item
        			// simply does nothing.
        			Uri uri = Uri.parse("market://search?q=pub:Example+Developer");
        			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(goToMarket);
        		} catch (ActivityNotFoundException e) {
        		}         	
               	  return true;
            case R.id.menuvotar:
            	try {
        			// Opens this app's own store page, built from its package name.
        			Uri uri = Uri.parse("market://details?id="	+ getPackageName());
        			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(goToMarket);
        		} catch (ActivityNotFoundException e) {
        		}
            	  return true;     
            default:
            	// Items not handled above, such as the action bar's home button, go to the
            	// superclass.
            	return super.onOptionsItemSelected(item);
        }  
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// The location asked for by menuproximo was granted: the nearest stations open now.
    	if(requestCode == 200 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(this, EstacaoProxima.class );
			startActivity(intent);
		}
    }

    /*
     * Metodo que funciona como um callback ao se pretender alterar a hora e data da Fertagus
     */
    @Override
    protected void onActivityResult(int request, int result, final Intent intento) {
    	super.onActivityResult(request, result, intento);
    	         
         // Missing extras default to 0 through getIntExtra, so a result without MINUTO gives
         // minute 0.
         if  (result == 0 && intento != null)  {  
        	 final Calendar calendar = Calendar.getInstance();            
        	 final SimpleDateFormat format = new SimpleDateFormat("dd / MM / yyyy -  HH:mm:ss");
        	 final int ano = intento.getIntExtra("ANO",0);
        	 final int mes = intento.getIntExtra("MES",0);
        	 final int dia = intento.getIntExtra("DIA",0);
        	 final int hora = intento.getIntExtra("HORA",0);
        	 final int minuto = intento.getIntExtra("MINUTO",0);
        	 calendar.set(Calendar.YEAR, ano);
        	 // MES goes straight into Calendar.MONTH, which counts from 0, and the same raw number
        	 // goes into dateIntent; MES 2 shows as month 03 in postedDate but "2" in dateIntent.
        	 calendar.set(Calendar.MONTH,mes);
        	 calendar.set(Calendar.DAY_OF_MONTH,dia);
        	 calendar.set(Calendar.MINUTE,minuto);
        	 calendar.set(Calendar.HOUR_OF_DAY,hora);
        	 // Seconds are zeroed so the planned time shows as :00.
        	 calendar.set(Calendar.SECOND, 0);
        	 currentSource = false;
        	 final Date date = calendar.getTime();        	      	
        	 // Fields are joined without zero padding, e.g. hora 9 and minuto 5 end in ":9:5".
        	 dateIntent=ano+":"+mes+":"+dia+":"+hora+":"+minuto;        	    
        	 // The " H" suffix matches getTime, so both clock sources look the same on screen.
        	 postedDate = format.format(date)+" H";        	  
    		
    	}
    }
 
    /*
     * Inicia os components da GUI da aplicacao
     */
    private void initComponents()
    {
    	spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);
        horaActual = findViewById(R.id.hora_actual_value);
        // The spinners are chained: spinner1's listener gets spinner2, spinner3 and viagem, and
        // spinner2's gets spinner3 and viagem.
        spinner1.setOnItemSelectedListener(new Spinner1CustomListener(this, spinner2, spinner3, viagem));
        spinner2.setOnItemSelectedListener(new Spinner2CustomListener(this, spinner3, viagem));
        verHorarios = findViewById(R.id.ver_horarios);
        View.OnClickListener onClickListener = new View.OnClickListener(){

			public void onClick(View v) {
		    	Intent intent = new Intent(FertagusActivity.this, VerHorarios.class );
		    	
		    	 	int posicaoOrigem = spinner2.getSelectedItemPosition();
		    		
		    		int posicaoDestino = spinner3.getSelectedItemPosition();
		      
			    	// The empty-string concatenation turns the selected item into text; a null
			    	// item becomes "null".
			    	intent.putExtra("ORIGEM", ""+spinner2.getItemAtPosition(posicaoOrigem));
			    	intent.putExtra("DESTINO", ""+spinner3.getItemAtPosition(posicaoDestino));
			    	intent.putExtra("SENTIDO_VIAGEM", viagem.getSentido());
			    	// An empty DATE tells VerHorarios to use the current time; otherwise it
			    	// carries the "ano:mes:dia:hora:minuto" string built in onActivityResult.
			    	intent.putExtra("DATE",dateIntent);
			      
			    	 startActivity(intent);
					
				
			}
        	
        };
        verHorarios.setOnClickListener(onClickListener);      
        // These defaults give the first timer tick the live clock and keep an empty date in the
        // timetable request until a date is planned.
        currentSource = true;
         postedDate = "";
         dateIntent = "";
	
    }
    
    /*
     * Obtem a data e hora min, hor, seg
     */
    private String getTime() {
    	 Date data = new Date();
    	 // The pattern matches the one in onActivityResult; the device's default locale and time
    	 // zone apply.
    	 SimpleDateFormat dataFormat = new SimpleDateFormat("dd / MM / yyyy -  HH:mm:ss");
    	 return dataFormat.format(data)+" H";
     }
  

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen drops any planned date, so on return the clock and the timetable
		// request both use the current time.
		dateIntent ="";
		currentSource = true;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		tabela = findViewById(R.id.tabela);
		WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    windowManager.getDefaultDisplay().getMetrics(metrics);
	    // For a 1080 x 1920 screen this block gives a centred table 980 px wide and 500 px high.
	    // The width test below then replaces those params with height 1820 and width 980, since
	    // both blocks set tabela's params and the later one wins.
	    if(metrics.heightPixels>700){
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				    FrameLayout.LayoutParams.WRAP_CONTENT,
				    500);
				   	    
		    if(metrics.widthPixels>420){
		    	 params.gravity = Gravity.CENTER;
		    	 params.width = metrics.widthPixels-100;
		    }
		    
		    tabela.setLayoutParams(params);
	    }
	    
	    // Wide screens, such as landscape, get wrapped content, widened to the screen minus 100 px
	    // each way when the height is over 420.
	    if(metrics.widthPixels>700){
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				    FrameLayout.LayoutParams.WRAP_CONTENT,
				    FrameLayout.LayoutParams.WRAP_CONTENT);
				   	    
		    if(metrics.heightPixels>420){
		    		params.gravity = Gravity.CENTER;
				    params.width = metrics.widthPixels-100;
				    params.height = metrics.heightPixels-100;
		    }
		   
		    tabela.setLayoutParams(params);
	    }		
	}
	
	private String getId() {
		// ANDROID_ID is read from Settings.Secure through the content resolver.
		String id = Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return id;  
		}

	/*
	 * Metodo que fecha a ativitdade quando a respectiva aplicacao eh fechada
	 */
    @Override
    public void onDestroy() {
        // The timer thread ends on its own here, since its loop checks isDestroyed after each
        // sleep.
        super.onDestroy();
      			
    } 
    
}

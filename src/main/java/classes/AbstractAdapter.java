package classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe é um adapter abstrato que funciona de forma semelhante a uma Padrão
 * @class AbstractAdapter.java
 *
 */
public class AbstractAdapter extends ArrayAdapter<Object>
{
	private Activity context;   // Nossa activity hospedeira...
	private String metodo;      // O metodo que ira ser chamado para gerar a view que cada item sera...

	/**
	 * Construtor padrão para o abstract adapter...
	 * @param context Um contexto
	 * @param lista    Uma lista qualquer de onde o adaptador retirará as informações
	 * @param activity A activity hospedeira, que possui o método para gerar a view
	 * @param metodo O método para gerar a view que se repetira para adiconar o elemento a lista...
	 */
	public AbstractAdapter(Activity context, List<Object> lista, Activity activity, String metodo)
	{
		// Resource id 0 is fine because this adapter never inflates a layout itself. Every row
		// view comes from the host method.
		super(context, 0, lista);

		this.context = activity;
		this.metodo = metodo;
	}

	@Override
	/**
	 * É através deste método que será possível utilizar um método da activity para gerar
	 * cada elemento da lista
	 * @param posicao A posição do Objeto na lista para construção da view
	 * @param convertView A view convertida para este item
	 * @param parent O 'superpai'
	 * @return Uma view para um objeto
	 */
	public View getView(int posicao, View convertView, ViewGroup parent)
	{
		// Recupera o LayoutInflater da Activity atual
		Activity activity = (Activity)getContext();
		LayoutInflater inflater = activity.getLayoutInflater();

		// Monta o ArrayList que conterá a lista de parâmetros pro método...
		ArrayList<Object> params = new ArrayList<Object>();
		// The order is the contract with the host method. It gets one ArrayList holding inflater,
		// activity, position, convertView, parent and this adapter, at indices 0 to 5.
		params.add(inflater);
		params.add(activity);
		params.add(posicao);
		params.add(convertView);
		params.add(parent);
		params.add(this);

		// Monta a materialização do método cuja váriavel método traz consigo
		Class<?> classeActivity = null;

		try
		{
			// This only resolves when the activity class sits inside the application package.
			classeActivity = Class.forName(context.getPackageName()+"." + context.getLocalClassName());
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		Method method = null;

		try
		{
			// getDeclaredMethod sees only methods declared on that exact class, not inherited
			// ones. The signature must be a single ArrayList parameter.
			method = classeActivity.getDeclaredMethod(metodo, ArrayList.class);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}

		// Build And returning the declared view of class
		View view = null;

		try
		{
			// The host must return a View. Exceptions thrown inside the host method arrive wrapped
			// in InvocationTargetException. The class and method are looked up again on every
			// getView call.
			view = (View) method.invoke(context, params);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

		return view;
	}
}

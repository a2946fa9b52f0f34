package classes;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

// Classe para lidar com métodos reutilizáveis...
public class AbstractUtil
{
	private Activity activity;

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 *  É usado a partir de um layout
	 * @param txtId
	 * @param txtCont
	 * @param view
	 */
	public void createTextView(int txtId, String txtCont, View view)
	{
		// The view must contain txtId, and it must be a TextView.
		TextView texto = view.findViewById(txtId);
		texto.setText(txtCont);
	}

	/**
	 * Este método é de grande utilidade, pois, constroi de elementos TextView html a partir de um layout
	 * @param txtId O id do textview
	 * @param txtCont
	 * @param view
	 */
	public void createHtmlView(int txtId, String txtCont, View view)
	{
		TextView texto = view.findViewById(txtId);
		// txtCont is parsed as HTML, so its tags become styled spans.
		Spanned html = Html.fromHtml(txtCont);
		texto.setText(html);
	}

	/**
	 *  Forma simples de criar Textviews
	 * @param txtCont
	 * @param txtId
	 * @param textColor
	 */
	public void createText(String txtCont, int txtId, String textColor)
	{
		// setActivity must run first.
		TextView texto = activity.findViewById(txtId);
		// An empty textColor keeps the current colour. textColor must not be null and must be a
		// format Color.parseColor accepts.
		if(!textColor.equals(""))
		{
			texto.setTextColor(Color.parseColor(textColor));
		}
		texto.setText(txtCont);
	}

	/**
	 *  Formata o valor como moeda brasileira (pt-BR)
	 * @param valor
	 */
	public String formatNumber(double valor)
	{
		// For example, 1234.5 becomes "R$ 1.234,50".
		Locale currency = new Locale("pt","BR");
		return NumberFormat.getCurrencyInstance(currency).format(valor);
	}

	/**
	 *  Coloca o primeiro caracter em maiscula
	 * @param string
	 * @return
	 */
	public String getFirstUpper(String string)
	{
		// The string must be non-empty. For example, "lisboa" becomes "Lisboa".
		return string.substring(0,1).toUpperCase()+string.substring(1);
	}

	/**
	 * Define a imagem de um ImageView a partir de um recurso drawable
	 * @param imgId
	 * @param drawableImg
	 * @param view
	 */
	public void CreateImage(int imgId,int drawableImg,View view)
	{
		ImageView img = view.findViewById(imgId);
		img.setImageResource(drawableImg);
	}
}

/*
 * Robolectric tests of the helpers in the classes package, run inside Host, a bare activity whose
 * LinearLayout root holds views found by id. They cover the adapter that builds rows through a
 * method named on its host, the text, HTML, image and number utilities, text colour, and the slide
 * animation that disables its button while it runs.
 */
package com.zalderio.fertagus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classes.AbstractAdapter;
import classes.AbstractUtil;
import classes.AnimationListeners;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/** A caller's activity, in the app's package, with the row method AbstractAdapter calls. */
	public static class Host extends Activity {
		ArrayList<Object> params;
		LinearLayout root;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			root = new LinearLayout(this);
			setContentView(root);
		}

		/**
		 * AbstractAdapter is given this method's name and calls it for each row. The method keeps
		 * the argument list for the test and labels the row with its third element, the position.
		 */
		public View linha(ArrayList<Object> params) {
			this.params = params;
			TextView view = new TextView(this);
			view.setText("linha " + params.get(2));
			return view;
		}

		<T extends View> T add(T view, int id) {
			view.setId(id);
			// Fixed 200 by 100 layout sizes give each view a known width once laid out.
			root.addView(view, 200, 100);
			return view;
		}
	}

	private static Host host() {
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	@Test
	public void abstractAdapterBuildsEachRowWithTheHostsMethod() {
		Host host = host();
		AbstractAdapter adapter = new AbstractAdapter(host, Arrays.<Object>asList("Setúbal", "Lisboa"), host, "linha");
		ListView parent = new ListView(host);
		TextView row = (TextView) adapter.getView(1, null, parent);
		assertEquals("linha 1", row.getText().toString());
		// The arguments arrive as inflater, host, position, the recycled view (null here), the
		// parent and the adapter itself.
		assertTrue(host.params.get(0) instanceof LayoutInflater);
		assertEquals(Arrays.asList(host, 1, null, parent, adapter), host.params.subList(1, 6));
	}

	@Test
	public void abstractUtilWritesTextHtmlImagesAndNumbers() {
		Host host = host();
		TextView texto = host.add(new TextView(host), 1);
		ImageView imagem = host.add(new ImageView(host), 2);
		AbstractUtil util = new AbstractUtil();

		util.createTextView(1, "Pragal", host.root);
		assertEquals("Pragal", texto.getText().toString());
		util.createHtmlView(1, "<b>Coina</b>", host.root);
		Spanned html = (Spanned) texto.getText();
		assertEquals("Coina", html.toString());
		// The bold tag becomes a BOLD StyleSpan over the five characters of the text.
		assertEquals(Typeface.BOLD, html.getSpans(0, 5, StyleSpan.class)[0].getStyle());
		util.CreateImage(2, R.drawable.p1, host.root);
		assertEquals(R.drawable.p1, shadowOf(imagem.getDrawable()).getCreatedFromResId());

		// Thousands take a dot and decimals a comma, padded to two places. The replace turns the
		// no-break space after the symbol into a plain one so the comparison holds.
		assertEquals("R$ 1.234,50", util.formatNumber(1234.5).replace('\u00a0', ' '));
		assertEquals("Lisboa", util.getFirstUpper("lisboa"));
	}

	@Test
	public void createTextSetsTheColourAndAnEmptyOneKeepsIt() {
		Host host = host();
		TextView texto = host.add(new TextView(host), 1);
		AbstractUtil util = new AbstractUtil();
		util.setActivity(host);
		util.createText("Palmela", 1, "#FF0000");
		assertEquals("Palmela", texto.getText().toString());
		assertEquals(Color.RED, texto.getCurrentTextColor());
		util.createText("Penalva", 1, "");
		assertEquals("Penalva", texto.getText().toString());
		assertEquals(Color.RED, texto.getCurrentTextColor());
	}

	/** A button that remembers having been disabled. */
	static class Botao extends Button {
		/**
		 * Once set it stays true, so the test can still see that the button was disabled after it
		 * is enabled again.
		 */
		boolean desligado;

		Botao(Activity activity) {
			super(activity);
		}

		@Override
		public void setEnabled(boolean enabled) {
			desligado |= !enabled;
			super.setEnabled(enabled);
		}
	}

	@Test
	public void animationSlidesTheViewWithItsButtonDisabledUntilTheEnd() {
		Host host = host();
		View painel = host.add(new TextView(host), 1);
		Botao botao = host.add(new Botao(host), 2);
		// Idling lets the views be laid out before the animation reads their positions.
		shadowOf(Looper.getMainLooper()).idle();
		AnimationListeners slide = new AnimationListeners();
		slide.setView(painel);
		slide.setButton(botao);
		// The view is sent to x 150 and should end with left 150 and right 350, which is its
		// 200-pixel width.
		slide.setTox(150);
		slide.setLeft(150);
		slide.setRight(350);

		slide.startAnimation();
		// 500 ms of looper time lets the animation finish and re-enable the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(botao.desligado);
		assertTrue(botao.isEnabled());
		assertEquals(150, painel.getLeft());
		assertEquals(350, painel.getRight());
	}
}

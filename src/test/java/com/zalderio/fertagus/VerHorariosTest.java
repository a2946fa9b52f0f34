/*
 * Robolectric tests of the timetable screen, which reads origin, destination, direction and a DATE
 * extra from its intent and lists departure and arrival times in a TableLayout. They open it from
 * the main screen's button and directly. They check that a date set in the picker drives both the
 * clock and the timetable until reset, which daily table each kind of day uses, and how the next
 * day's trains fill a short list.
 */
package com.zalderio.fertagus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VerHorariosTest {

	private static VerHorarios open(Intent intent) {
		return Robolectric.buildActivity(VerHorarios.class, intent).setup().get();
	}

	private static VerHorarios setubalPalmela(String date) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerHorarios.class);
		intent.putExtra("ORIGEM", "Setúbal");
		intent.putExtra("DESTINO", "Palmela");
		// Direction 0 is the one whose first origin is Setúbal, the main screen's first spinner
		// entry.
		intent.putExtra("SENTIDO_VIAGEM", 0);
		// DATE joins year, month, day, hour and minute with colons and no padding.
		intent.putExtra("DATE", date);
		return open(intent);
	}

	/** Each train row as "departure - arrival", the header row left out. */
	private static List<String> comboios(VerHorarios horarios) {
		TableLayout linhas = horarios.findViewById(R.id.linhaHorarioLayout);
		List<String> res = new ArrayList<String>();
		for (int i = 1; i < linhas.getChildCount(); i++) {
			res.add(((TextView) linhas.getChildAt(i).findViewById(R.id.newTextoPartida)).getText() + " - "
					+ ((TextView) linhas.getChildAt(i).findViewById(R.id.newTextoChegada)).getText());
		}
		return res;
	}

	private static String clock(Activity activity) throws InterruptedException {
		// Sleeps past a second for the screen's clock to tick, then idles the looper so the posted
		// text is applied.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(R.id.hora_actual_value)).getText().toString();
	}

	@Test
	public void timetableListsTheNextTrainsAndBackCloses() throws Exception {
		FertagusActivity main = FertagusActivityTest.startAccepted();
		Spinner destino = main.findViewById(R.id.spinner3);
		// The last destination in the first direction is the far end of the line, Roma - Areeiro,
		// as the extras confirm.
		destino.setSelection(destino.getCount() - 1);
		main.findViewById(R.id.ver_horarios).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("Setúbal", intent.getStringExtra("ORIGEM"));
		assertEquals("Roma - Areeiro", intent.getStringExtra("DESTINO"));

		Set<Thread> antes = FertagusActivityTest.threadsOf(VerHorarios.class);
		ActivityController<VerHorarios> tela = Robolectric.buildActivity(VerHorarios.class, intent).setup();
		VerHorarios horarios = tela.get();
		assertEquals("Next Trains\n(Setúbal - Roma - Areeiro)",
				((TextView) horarios.findViewById(R.id.textoViagem)).getText().toString());
		List<String> comboios = comboios(horarios);
		// The screen lists at least five trains, adding the next day's when fewer are left.
		assertTrue(comboios.toString(), comboios.size() >= 5);
		assertTrue(comboios.get(0), comboios.get(0).matches("\\d?\\d:\\d\\d H - \\d?\\d:\\d\\d H"));

		shadowOf(horarios).clickMenuItem(R.id.voltar);
		assertTrue(horarios.isFinishing());
		// The timetable screen runs its own threads, and they must stop when it is destroyed.
		FertagusActivityTest.threadsEndWith(tela, antes);
	}

	/** Picks 16 December 2026, 4:10 in SetDateTime, leaves it with the button and hands its result back. */
	private static SetDateTime plan(FertagusActivity main, int button) {
		shadowOf(main).clickMenuItem(R.id.menuplanear);
		ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
		SetDateTime picker = Robolectric.buildActivity(SetDateTime.class, pedido.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2026, 11, 16);
		TimePicker hora = picker.findViewById(R.id.time_picker);
		hora.setHour(4);
		hora.setMinute(10);
		picker.findViewById(button).performClick();
		// The result is passed to the main screen by hand, because the two activities were built
		// separately and nothing delivers it between them.
		shadowOf(main).receiveResult(pedido.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	@Test
	public void plannedDateSetsTheClockAndTheTimetableUntilReset() throws Exception {
		FertagusActivity main = FertagusActivityTest.startAccepted();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plan(main, R.id.definir_tempo)).getResultCode());
		// The planned time replaces the live clock, with the seconds at zero.
		assertEquals("16 / 12 / 2026 -  04:10:00 H", clock(main));

		main.findViewById(R.id.ver_horarios).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The clock shows 12 but the extra holds 11, because DATE keeps the picker's zero-based
		// month.
		assertEquals("2026:11:16:4:10", intent.getStringExtra("DATE"));
		assertEquals("5:30 H - 5:35 H", comboios(open(intent)).get(0));

		shadowOf(main).clickMenuItem(R.id.menurepor);
		assertNotEquals("16 / 12 / 2026 -  04:10:00 H", clock(main));
		main.findViewById(R.id.ver_horarios).performClick();
		// After reset the extra is present but empty, not absent.
		assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("DATE"));
	}

	@Test
	public void cancellingThePickerKeepsTheLiveClock() throws Exception {
		FertagusActivity main = FertagusActivityTest.startAccepted();
		assertEquals(Activity.RESULT_OK, shadowOf(plan(main, R.id.cancelar)).getResultCode());
		// The clock still starts with today's date, so the picked day did not replace it.
		assertTrue(clock(main).startsWith(new SimpleDateFormat("dd / MM / yyyy").format(new Date())));
	}

	@Test
	public void tableFollowsWeekdaySaturdayAndSundayOrHoliday() {
		// Wednesday, 16 December 2026: weekday table; the 6:00 train does not stop at Setúbal
		List<String> quarta = comboios(setubalPalmela("2026:11:16:4:10"));
		assertEquals("5:30 H - 5:35 H", quarta.get(0));
		assertEquals("6:30 H - 6:35 H", quarta.get(1));
		// Saturday, 19 December
		assertEquals("6:00 H - 6:05 H", comboios(setubalPalmela("2026:11:19:4:10")).get(0));
		// 8 December, a holiday on a Tuesday: the Sunday and holiday table
		assertEquals("8:00 H - 8:05 H", comboios(setubalPalmela("2026:11:8:4:10")).get(0));
		// Sunday, 20 December
		assertEquals("8:00 H - 8:05 H", comboios(setubalPalmela("2026:11:20:4:10")).get(0));
		// Saturday, 20 June, 0:30 of summer time in Lisbon: Friday's last train is gone, so
		// Saturday's table from 4:00
		TimeZone zona = TimeZone.getDefault();
		// The default zone is set to Lisbon and restored in finally, so later tests keep their own
		// zone even if the assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
		try {
			assertEquals("6:00 H - 6:05 H", comboios(setubalPalmela("2026:5:20:0:30")).get(0));
		} finally {
			TimeZone.setDefault(zona);
		}
	}

	@Test
	public void fewerThanFiveLeftAddsTheNextDaysTrains() {
		// Friday, 18 December, 23:50: no train left at Setúbal; Saturday's first six from 4:00
		List<String> comboios = comboios(setubalPalmela("2026:11:18:23:50"));
		assertEquals(6, comboios.size());
		assertEquals("6:00 H - 6:05 H", comboios.get(0));
		assertEquals("11:00 H - 11:05 H", comboios.get(5));
	}
}

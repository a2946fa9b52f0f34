/*
 * Keeps map points in a list that osmdroid's ItemizedOverlay reads back through size and
 * createItem, each with the marker given to the constructor, and turns off snapping to items.
 */
package classes;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.ArrayList;

/**
 * Overlay de pontos no mapa, todos desenhados com o marcador dado no construtor.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable pDefaultMarker)
	{
		super(pDefaultMarker);
	}

	public void addItem(GeoPoint p, String title, String snippet)
	{
		overlayItemList.add(new OverlayItem(title, snippet, p));
		// populate makes the base class read size and createItem again, which is how the item just
		// added joins the overlay.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return overlayItemList.get(i);
	}

	@Override
	public int size()
	{
		return overlayItemList.size();
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView)
	{
		return false;
	}
}

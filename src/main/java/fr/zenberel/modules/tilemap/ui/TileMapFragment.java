/*
 * Draws a colored path over a runway map. Once the views exist, it initialises the map with the
 * fragment's MapData. It then adds one two-point segment for each consecutive pair of path nodes,
 * painted with the color of the segment's first node. Both inputs are fragment arguments, set on
 * the fields by the subclass before afterViews is called.
 */
package fr.zenberel.modules.tilemap.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SparseArray;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.core.model.MapPathNodeItem;
import fr.zenberel.components.runwaymap.ui.RunwayMapView;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.tilemap.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@EFragment(R.layout.tile_map_fragment)
public class TileMapFragment extends AbstractModuleFragment {

    @FragmentArg
    MapData mapData;
    @ViewById(R.id.map)
    RunwayMapView map;

    @FragmentArg
    ArrayList<MapPathNodeItem> nodeItems;

    @AfterViews
    void afterViews() {

        // Init map
        if (mapData == null) {
            // Without map data nothing is initialised or drawn, whatever nodeItems holds.
            return;
        }

        map.init(mapData, null);


        // A null node list is treated as empty, so no segment is drawn.
        if (nodeItems == null) {
            nodeItems = new ArrayList<MapPathNodeItem>();
        }

        // extract colors then bind
        final Set<Integer> colors = new TreeSet<>();
        for (MapPathNodeItem nodeItem : nodeItems) {
            colors.add(nodeItem.getColor());
        }

        final SparseArray<Paint> paints = new SparseArray<>();
        for (Integer color : colors) {
            final Paint paint = new Paint();
            paint.setColor(color);
            paints.append(color, paint);
        }

        final List<PointF> path = new ArrayList<>();
        // The loop stops one short of the end, so n nodes give n-1 segments: nodes A, B, C yield
        // A-B and B-C, and a list of zero or one node draws nothing.
        for (int nodeIndex = 0; nodeIndex < nodeItems.size() - 1; nodeIndex++) {
            // The same list is cleared and refilled for each segment instead of being reallocated.
            path.clear();

            final MapPathNodeItem nodeItem = nodeItems.get(nodeIndex);
            final float[] position = nodeItem.getPosition();
            path.add(new PointF(position[0], position[1]));

            final float[] nextPosition = nodeItems.get(nodeIndex + 1).getPosition();
            path.add(new PointF(nextPosition[0], nextPosition[1]));

            map.getTileView().addPath(path, paints.get(nodeItem.getColor()));

        }

    }


}

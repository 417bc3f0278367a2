package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.ContentLoader;
import com.mw.nice.entity.Wallpaper;
import com.mw.nice.ui.activity.WallpaperPreviewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the wallpapers ContentLoader holds; a tap opens the wallpaper's preview.
 */
public class WallpaperListFragment extends Fragment {

    /**
     * 0 recent, 1 popular, 2 regional. ContentLoader holds a single wallpaper list, so each of
     * them shows that list.
     */
    public static WallpaperListFragment newInstance(int listType) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle args = new Bundle();
        args.putInt("type", listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_wallpaper_grid, container, false);
        // A copy, so that a reload of ContentLoader's list does not change the grid under it.
        final List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
        if (ContentLoader.wallpapers != null) {
            wallpapers.addAll(ContentLoader.wallpapers);
        }
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return wallpapers.size();
            }

            @Override
            public Object getItem(int position) {
                return wallpapers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
                }
                Picasso.with(parent.getContext()).load(wallpapers.get(position).previewUrl).fit().centerCrop().into(view);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WallpaperPreviewActivity.class);
                intent.putExtra("wallpaper", (Wallpaper) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        return grid;
    }
}
